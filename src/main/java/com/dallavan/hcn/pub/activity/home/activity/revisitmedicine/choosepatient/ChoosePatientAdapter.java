/*
 * Binds each PatientVo row of a patient picker: avatar, name, verification badge, a masked or
 * plain ID number, and then either a tap handler for the whole row or one sub-row per card with a
 * choose button. In support mode the row tap goes to mOnItemClickListener; otherwise choosing a
 * card posts an EventBus event, stores the card number under cardNum in preferences and finishes
 * the host activity. setAuth decides which event is posted and whether verification is enforced.
 * Card sub-rows are rebuilt on every bind.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.choosepatient;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.TPreferences;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.authentication.AuthenticationActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.cache.CardDictionaryCache;
import com.dallavan.hcn.pub.model.my.CardsInfoVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DensityUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.noober.background.drawable.DrawableCreator;

import org.greenrobot.eventbus.EventBus;

public class ChoosePatientAdapter extends CommonAdapter<PatientVo> {
    XBaseActivity context;
    /**
     * When true, whole-row taps go to the item click listener and no card sub-rows are built.
     */
    boolean mSupport;
    /**
     * False until setAuth is called; it is read when a choose button is tapped, not at bind time,
     * so a later setAuth affects rows already bound.
     */
    boolean isNeedAuth;
    /**
     * layoutId is handed to the base adapter as the row layout; context is used for image loading,
     * inflating card rows, dialogs and finishing the picker.
     */
    public ChoosePatientAdapter(XBaseActivity context,boolean support,int layoutId) {
        super(layoutId);
        this.context = context;
        mSupport = support;
    }

    @Override
    protected void convert(ViewHolder viewHolder, PatientVo item, int position) {

        RoundImageView iv_avatar = viewHolder.getView(R.id.iv_avatar);
        TextView tvName = viewHolder.getView(R.id.tvName);
        TextView tvAuth = viewHolder.getView(R.id.tvAuth);
        TextView tvIdCardNum = viewHolder.getView(R.id.tvIdCardNum);
        TextView tvType = viewHolder.getView(R.id.tvType);

        LinearLineWrapLayout layItem = viewHolder.getView(R.id.layItem);
        BitmapUtil.showNetWorkImage(context, iv_avatar, "https://app.example/hcn-web/upload/" + item.getAvatar(), R.drawable.avatar_none);
        tvName.setText(StringUtil.notNull(item.getPersonName()));

        // Certified "1" gets a grey outlined "verified" badge; "2" and every other value,
        // including null or empty, get an orange outlined one, differing only in the label between
        // "2" and the rest.
        if(!StringUtil.isEmpty(item.getCertified()) && item.getCertified().equals("1")){//已认证
            tvAuth.setText("已实名");
            tvAuth.setTextColor(Color.parseColor("#cccccc"));
            Drawable drawable = new DrawableCreator.Builder()
                    .setCornersRadius(DensityUtil.dip2px(20))
                    .setSolidColor(Color.parseColor("#FFFFFF"))
                    .setStrokeColor(Color.parseColor("#cccccc"))
                    .setStrokeWidth(DensityUtil.dip2px(1))
                    .build();
            tvAuth.setBackground(drawable);
        }else if(!StringUtil.isEmpty(item.getCertified()) && item.getCertified().equals("2")){//待审核
            tvAuth.setText("待审核");
            tvAuth.setTextColor(Color.parseColor("#ff6c0a"));
            Drawable drawable = new DrawableCreator.Builder()
                    .setCornersRadius(DensityUtil.dip2px(20))
                    .setSolidColor(Color.parseColor("#FFFFFF"))
                    .setStrokeColor(Color.parseColor("#ff6c0a"))
                    .setStrokeWidth(DensityUtil.dip2px(1))
                    .build();
            tvAuth.setBackground(drawable);
        }else {
            tvAuth.setText("未实名");
            tvAuth.setTextColor(Color.parseColor("#ff6c0a"));
            Drawable drawable = new DrawableCreator.Builder()
                    .setCornersRadius(DensityUtil.dip2px(20))
                    .setSolidColor(Color.parseColor("#FFFFFF"))
                    .setStrokeColor(Color.parseColor("#ff6c0a"))
                    .setStrokeWidth(DensityUtil.dip2px(1))
                    .build();
            tvAuth.setBackground(drawable);
        }
        // Certificate type "01" is masked through CommonUtil.getCardStrToHide; other types show
        // the number as stored.
        if ("01".equals(item.getCertificate().certificateType)) {
            tvIdCardNum.setText(CommonUtil.getCardStrToHide(item.getCertificate().certificateNo));
        } else {
            tvIdCardNum.setText(item.getCertificate().certificateNo);
        }

        // isVisible only toggles the type tag and does not change click behaviour.
        if (item.isVisible) {
            tvType.setVisibility(View.VISIBLE);
        } else {
            tvType.setVisibility(View.GONE);
        }
        if (mSupport) {//选人模式
            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is passed as both position arguments of the listener.
                    mOnItemClickListener.onItemViewClick(view, viewHolder, item, position, position);
                }
            });
        } else {//选人+选卡
            if (item.getCards() != null && item.getCards().size() > 0) {
                // Rows are recycled, so previous card views are removed first; otherwise a reused
                // row would keep the earlier patient's cards next to the new ones.
                layItem.removeAllViews();
                for (CardsInfoVo vo : item.getCards()) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_choose_patient_card, null);
                    TextView tvCardType = view.findViewById(R.id.tvCardType);
                    TextView tvCardNum = view.findViewById(R.id.tvCardNum);
                    TextView tvChildType = view.findViewById(R.id.tvChildType);
                    TextView tvChoose = view.findViewById(R.id.tvChoose);
                    // The card type code is turned into a label through the card dictionary cache,
                    // and the card number is masked before display.
                    tvCardType.setText(StringUtil.notNull(CardDictionaryCache.getInstance().getSupportCardTypeStr(vo.getCardType())));
                    tvCardNum.setText(" - " + StringUtil.notNull(CommonUtil.getCardStrToHide(vo.getCardNo())));
                    if (vo.isChildVisible) {
                        tvChildType.setVisibility(View.VISIBLE);
                    } else {
                        tvChildType.setVisibility(View.GONE);
                    }
                    tvChoose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isNeedAuth) {
                                // With authentication required, null, "0" and "3" count as unverified
                                // and lead to the verification prompt. "1" selects the card, and
                                // any other value, such as "2", only shows a toast.
                                if(item.getCertified() != null && !item.getCertified().equals("0") && !item.getCertified().equals("3")) {//非未实名
                                    if (item.getCertified().equals("1")) {//已实名
                                        // A verified patient posts ReVisitPatientEvent with
                                        // patient and card, stores the card number, records the
                                        // patient as the latest one, then closes the picker.
                                        EventBus.getDefault().post(new ReVisitPatientEvent(item, vo));
                                        TPreferences.getInstance().setStringData("cardNum", vo.getCardNo());
                                        LocalDataUtil.getInstance().setLatestPatient(item);
                                        context.finish();
                                    } else {//认证中
                                        Toast.makeText(context, "认证中，请选择已认证家庭成员", Toast.LENGTH_SHORT).show();
                                    }
                                }else {
                                    context.showDialog(null, "该服务需要实名认证才可以使用", "去认证", "取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The prompt's confirm button opens verification for
                                            // this patient's family record with type true and
                                            // closes the picker.
                                            FamilyVo familyVo = item.getFamily();

                                            Intent intent = new Intent(context, AuthenticationActivity.class);
                                            intent.putExtra("family",familyVo);//待认证的家庭成员信息
                                            intent.putExtra("type",true);
                                            context.startActivity(intent);
                                            context.finish();
                                        }
                                    }, null);
                                }
                            } else {
                                // Without the auth requirement any patient may choose a card; a
                                // PatientEvent is posted instead, and the latest patient is not
                                // recorded.
                                EventBus.getDefault().post(new PatientEvent(item, vo));
                                TPreferences.getInstance().setStringData("cardNum", vo.getCardNo());
                                context.finish();
                            }
                        }
                    });
                    layItem.addView(view);
                }
            } else {
                // A patient with null or empty cards gets one placeholder row whose choose button
                // is invisible, so no card can be chosen from it.
                layItem.removeAllViews();
                View view = LayoutInflater.from(context).inflate(R.layout.item_choose_patient_card, null);
                TextView tvCardType = view.findViewById(R.id.tvCardType);
                TextView tvCardNum = view.findViewById(R.id.tvCardNum);
                TextView tvChildType = view.findViewById(R.id.tvChildType);
                TextView tvChoose = view.findViewById(R.id.tvChoose);
                tvCardType.setText("暂无卡信息");
                tvCardType.setTextColor(context.getResources().getColor(R.color.gray_text_6));
                tvChildType.setVisibility(View.INVISIBLE);
                tvCardNum.setVisibility(View.INVISIBLE);
                tvChoose.setVisibility(View.INVISIBLE);
                layItem.addView(view);
            }
        }

    }

    /**
     * Call before the user taps a card; true enables the verification checks and
     * ReVisitPatientEvent, false posts PatientEvent for any patient.
     */
    public void setAuth(boolean isNeedAuth){
        this.isNeedAuth = isNeedAuth;
    }
}
