/*
 * Binds each patient in a chooser list to a row showing the avatar, name, a real-name status badge
 * and a certificate number. In support mode (mSupport) a tap on the whole row is passed to the
 * adapter's item click listener. Otherwise the row lists the patient's cards, each with its own
 * choose button, and that button sends the chosen patient and card back to the caller. When
 * setAuth(true) has been called, the choice first depends on the patient's certification status.
 * Both the choice and the verify dialog finish the hosting activity.
 */
package com.dallavan.hcn.pub.activity.choosepatient;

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
    boolean mSupport;//整项可点击，不展示卡列表
    /**
     * The hosting activity, used to load images, inflate card rows, show the verify dialog, start
     * the verification screen and finish itself once a choice is made.
     */
    XBaseActivity context;
    /**
     * Defaults to false, so cards can be chosen without any certification check until
     * setAuth(true) is called.
     */
    boolean isNeedAuth;//是否需要认证

    /**
     * The layoutResId is passed up to CommonAdapter as the row layout, and that layout must
     * contain every view id that convert looks up.
     */
    public ChoosePatientAdapter(XBaseActivity context, boolean support, int layoutResId) {
        super(layoutResId);
        this.context = context;
        mSupport = support;
    }

    @Override
    protected void convert(ViewHolder viewHolder, final PatientVo item, final int position) {
        RoundImageView iv_avatar = (RoundImageView) viewHolder.getView(R.id.iv_avatar);
        TextView tvName = (TextView) viewHolder.getView(R.id.tvName);
        TextView tvAuth = (TextView) viewHolder.getView(R.id.tvAuth);
        TextView tvIdCardNum = (TextView) viewHolder.getView(R.id.tvIdCardNum);
        TextView tvType = (TextView) viewHolder.getView(R.id.tvType);
        LinearLineWrapLayout layItem = (LinearLineWrapLayout) viewHolder.getView(R.id.layItem);

        // The avatar is loaded from a fixed upload URL with the item's avatar value appended.
        // R.drawable.avatar_none is passed as the fallback image.
        BitmapUtil.showNetWorkImage(context, iv_avatar, "https://weixin.hospital.example/hcn-web/upload/" + item.getAvatar(), R.drawable.avatar_none);
        tvName.setText(StringUtil.notNull(item.getPersonName()));

        // The badge has three states: "1" gives a grey verified badge, "2" gives an orange
        // pending-review badge, and anything else gives an orange unverified badge. Anything else
        // includes null, empty and "0". Each state builds its own rounded white background with a
        // 1dp stroke in the same colour as the text.
        if (!StringUtil.isEmpty(item.getCertified()) && item.getCertified().equals("1")) {
            tvAuth.setText("已实名");
            tvAuth.setTextColor(Color.parseColor("#cccccc"));
            Drawable drawable2 = new DrawableCreator.Builder().setCornersRadius(DensityUtil.dip2px(20))
                    .setSolidColor(Color.parseColor("#FFFFFF"))
                    .setStrokeColor(Color.parseColor("#cccccc"))
                    .setStrokeWidth(DensityUtil.dip2px(1))
                    .build();
            tvAuth.setBackground(drawable2);
        } else if (!StringUtil.isEmpty(item.getCertified()) && item.getCertified().equals("2")) {
            tvAuth.setText("待审核");
            tvAuth.setTextColor(Color.parseColor("#ff6c0a"));
            Drawable drawable2 = new DrawableCreator.Builder().setCornersRadius(DensityUtil.dip2px(20))
                    .setSolidColor(Color.parseColor("#FFFFFF"))
                    .setStrokeColor(Color.parseColor("#ff6c0a"))
                    .setStrokeWidth(DensityUtil.dip2px(1))
                    .build();
            tvAuth.setBackground(drawable2);
        } else {
            tvAuth.setText("未实名");
            tvAuth.setTextColor(Color.parseColor("#ff6c0a"));
            Drawable drawable2 = new DrawableCreator.Builder().setCornersRadius(DensityUtil.dip2px(20))
                    .setSolidColor(Color.parseColor("#FFFFFF"))
                    .setStrokeColor(Color.parseColor("#ff6c0a"))
                    .setStrokeWidth(DensityUtil.dip2px(1))
                    .build();
            tvAuth.setBackground(drawable2);
        }
        // Only certificate type "01" is masked through CommonUtil.getCardStrToHide. Any other type
        // shows its number as stored.
        if ("01".equals(item.getCertificate().certificateType)) {
            tvIdCardNum.setText(CommonUtil.getCardStrToHide(item.getCertificate().certificateNo));
        } else {
            tvIdCardNum.setText(item.getCertificate().certificateNo);
        }
        // tvType is shown or removed per item, and with GONE it takes no space in the row.
        if (item.isVisible) {
            tvType.setVisibility(View.VISIBLE);
        } else {
            tvType.setVisibility(View.GONE);
        }

        // In support mode the row's card area is not rebuilt. The position is passed twice to
        // onItemViewClick.
        if (mSupport) {
            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
                }
            });
        } else {
            if (item.getCards() != null && item.getCards().size() > 0) {
                // The container is cleared before the cards are added, because holders are reused.
                // Without this, a rebound row would keep the cards of the patient it showed
                // before.
                layItem.removeAllViews();
                for (CardsInfoVo vo : item.getCards()) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_choose_patient_card, null);
                    TextView tvCardType = (TextView) view.findViewById(R.id.tvCardType);
                    TextView tvCardNum = (TextView) view.findViewById(R.id.tvCardNum);
                    TextView tvChildType = (TextView) view.findViewById(R.id.tvChildType);
                    TextView tvChoose = (TextView) view.findViewById(R.id.tvChoose);

                    // The card type code is turned into display text through CardDictionaryCache.
                    // The card number is always masked and shown after a " - " separator.
                    tvCardType.setText(StringUtil.notNull(CardDictionaryCache.getInstance().getSupportCardTypeStr(vo.getCardType())));
                    tvCardNum.setText(" - " + StringUtil.notNull(CommonUtil.getCardStrToHide(vo.getCardNo())));
                    // isChildVisible is set per card, so within one patient only some cards may
                    // show the child label.
                    if (vo.isChildVisible) {
                        tvChildType.setVisibility(View.VISIBLE);
                    } else {
                        tvChildType.setVisibility(View.GONE);
                    }

                    tvChoose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isNeedAuth is read when the button is tapped, so a later setAuth
                            // call changes rows that are already bound. Certified null (shown as
                            // unverified), "0" or "3" asks the user to verify, "1" returns the choice,
                            // and any other value only shows a toast.
                            if (isNeedAuth) {
                                //有认证需求
                                if (item.getCertified() == null || "0".equals(item.getCertified()) || "3".equals(item.getCertified())) {
                                    //未认证跳转
                                    context.showDialog(null, "该服务需要实名认证才可以使用", "去认证", "取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The family record is passed to
                                            // AuthenticationActivity with "type" set to true. The
                                            // chooser then finishes, so after verifying the user
                                            // returns to the screen before it, not to this list.
                                            FamilyVo familyVo = item.getFamily();
                                            Intent intent = new Intent(context, AuthenticationActivity.class);
                                            intent.putExtra("family", familyVo);
                                            intent.putExtra("type", true);
                                            context.startActivity(intent);
                                            context.finish();
                                        }
                                    }, null);
                                } else if ("1".equals(item.getCertified())) {
                                    //已认证返回
                                    EventBus.getDefault().post(new PatientEvent(item, vo));
                                    // The chosen card number is saved under the "cardNum"
                                    // preference key, overwriting any earlier choice. Only this
                                    // certified path also records the patient through
                                    // setLatestPatient; the path with no auth requirement does
                                    // not.
                                    TPreferences.getInstance().setStringData("cardNum", vo.getCardNo());
                                    LocalDataUtil.getInstance().setLatestPatient(item);
                                    context.finish();
                                } else {
                                    //认证中
                                    Toast.makeText(context, "认证中，请选择已认证家庭成员", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                //没有认证需求
                                EventBus.getDefault().post(new PatientEvent(item, vo));
                                // With no auth requirement, any patient's card can be chosen
                                // whatever its certification status. The same event is posted and
                                // "cardNum" saved before the activity finishes.
                                TPreferences.getInstance().setStringData("cardNum", vo.getCardNo());
                                context.finish();
                            }

                        }
                    });
                    // Each card row is inflated with a null parent, then attached here, so one
                    // choose button exists per card.
                    layItem.addView(view);
                }
            } else {
                // A patient with no cards gets a single placeholder row saying there is no card
                // information. The number, child label and choose button are set to INVISIBLE
                // rather than GONE, so they keep their space and the row lines up with real card
                // rows.
                layItem.removeAllViews();
                View view = LayoutInflater.from(context).inflate(R.layout.item_choose_patient_card, null);
                TextView tvCardType = (TextView) view.findViewById(R.id.tvCardType);
                TextView tvCardNum = (TextView) view.findViewById(R.id.tvCardNum);
                TextView tvChildType = (TextView) view.findViewById(R.id.tvChildType);
                TextView tvChoose = (TextView) view.findViewById(R.id.tvChoose);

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
     * The new value takes effect the next time a choose button is tapped. Rows do not need to be
     * bound again first.
     */
    public void setAuth(boolean auth) {
        isNeedAuth = auth;
    }
}
