/*
 * Shows a bottom-anchored dialog that offers a doctor's two visit services, each as a card whose
 * icon, enabled state, status label and prices are chosen from that service's flag in the doctor
 * details object. The constructor builds and shows the dialog at once, so callers only need to
 * create the object. Choosing a card starts the next screen with the doctor details and then
 * dismisses the dialog. doubleTrans formats each price before "元/次" is appended.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.AppContext;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.cloud.CloudNeedKnowActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitMedicineListActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowFzpyBottomDialog {

    private List<String> imageUrls = new ArrayList<>();

    /**
     * Showing happens inside construction, so each new instance opens a separate dialog with no
     * extra call.
     */
    public ShowFzpyBottomDialog(Context context, ConsultDocDetailVo mConsultDocDetailVo) {
        showBottomDialog(context,mConsultDocDetailVo);
    }

    /**
     * Looks up every view from the inflated layout, shows the dialog, then fills the views. The
     * later steps run on the same thread right after show(), so the dialog's first draw already
     * reflects them.
     */
    public void showBottomDialog(Context context,ConsultDocDetailVo mConsultDocDetailVo) {
        final Dialog dialog = new Dialog(context,R.style.alertDialogTheme3);
        View view = View.inflate(context, R.layout.cloud_dialog_fzpy_item, null);
        TextView tv_fzpy_content1;
        TextView tv_fzpy_content2;
        TextView tv_fzpy_state;
        TextView tv_fzpy_discount_price;
        TextView tv_fzpy_price;
        TextView tv_yzs_content1;
        TextView tv_yzs_content2;
        TextView tv_yzs_content3;
        TextView tv_yzs_state;
        TextView tv_yzs_discount_price;
        TextView tv_yzs_price;
        LinearLayout ll_fzpy;
        LinearLayout ll_yzs;
        RoundImageView iv_fzpy,iv_yzs;
        ImageView iv_back;
        iv_fzpy = (RoundImageView) view.findViewById(R.id.iv_fzpy);
        iv_yzs = (RoundImageView) view.findViewById(R.id.iv_yzs);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        ll_fzpy = (LinearLayout) view.findViewById(R.id.ll_fzpy);
        tv_fzpy_content1 = (TextView) view.findViewById(R.id.tv_fzpy_content1);
        tv_fzpy_content2 = (TextView) view.findViewById(R.id.tv_fzpy_content2);
        tv_fzpy_state = (TextView) view.findViewById(R.id.tv_fzpy_state);
        tv_fzpy_discount_price = (TextView) view.findViewById(R.id.tv_fzpy_discount_price);
        tv_fzpy_price = (TextView) view.findViewById(R.id.tv_fzpy_price);
        ll_yzs = (LinearLayout) view.findViewById(R.id.ll_yzs);
        tv_yzs_content1 = (TextView) view.findViewById(R.id.tv_yzs_content1);
        tv_yzs_content2 = (TextView) view.findViewById(R.id.tv_yzs_content2);
        tv_yzs_content3 = (TextView) view.findViewById(R.id.tv_yzs_content3);
        tv_yzs_state = (TextView) view.findViewById(R.id.tv_yzs_state);
        tv_yzs_discount_price = (TextView) view.findViewById(R.id.tv_yzs_discount_price);
        tv_yzs_price = (TextView) view.findViewById(R.id.tv_yzs_price);
        // Uses the width from AppApplication.getWidthPixels() and the content's own height; with
        // BOTTOM gravity below, the panel sits at the foot of the window.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, lp);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        dialog.show();

        // A flag equal to 1 marks that service as offered. Any other value selects the alternate
        // icon, disables the card, shows the status label and hides both prices.
        iv_fzpy.setImageResource(mConsultDocDetailVo.getReturnVisitFlag() == 1 ? R.drawable.ysxq_icon_fzpy : R.drawable.ysxq_icon_fzpy2);
        iv_yzs.setImageResource(mConsultDocDetailVo.getCloudClinicFlag() == 1 ? R.drawable.ysxq_icon_yzs : R.drawable.ysxq_icon_yzs2);

        tv_fzpy_content1.setText(new SpanUtils()
                .append("通过")
                .append("文字、图片").setForegroundColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg))
                .append("与医生交流")
                .create());
        tv_yzs_content1.setText(new SpanUtils()
                .append("通过")
                .append("手机视频").setForegroundColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg))
                .append("与医生交流")
                .create());
        // Only the "15" is coloured; the sentence around it is plain text.
        tv_yzs_content2.setText(new SpanUtils()
                .append("指定时间段，每次约")
                .append("15").setForegroundColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg))
                .append("分钟")
                .create());

        // A disabled card does not take clicks, so the listeners below only start screens for
        // offered services.
        ll_fzpy.setEnabled(mConsultDocDetailVo.getReturnVisitFlag() == 1);
        ll_yzs.setEnabled(mConsultDocDetailVo.getCloudClinicFlag() == 1);

        tv_fzpy_state.setVisibility(mConsultDocDetailVo.getReturnVisitFlag() == 1 ? View.GONE : View.VISIBLE);
        tv_yzs_state.setVisibility(mConsultDocDetailVo.getCloudClinicFlag() == 1 ? View.GONE : View.VISIBLE);

        tv_fzpy_price.setVisibility(mConsultDocDetailVo.getReturnVisitFlag() == 1 ? View.VISIBLE : View.GONE);
        tv_fzpy_discount_price.setVisibility(mConsultDocDetailVo.getReturnVisitFlag() == 1 ? View.VISIBLE : View.GONE);
        tv_yzs_price.setVisibility(mConsultDocDetailVo.getCloudClinicFlag() == 1 ? View.VISIBLE : View.GONE);
        tv_yzs_discount_price.setVisibility(mConsultDocDetailVo.getCloudClinicFlag() == 1 ? View.VISIBLE : View.GONE);

        // The price text is filled only for offered services; otherwise it is set to "" and stays
        // hidden from the visibility steps above.
        tv_fzpy_price.setText(mConsultDocDetailVo.getReturnVisitFlag() == 1 ? StringUtil.notNull(doubleTrans(mConsultDocDetailVo.getReturnVisitPrice()) + "元/次") : "");
        tv_yzs_price.setText(mConsultDocDetailVo.getCloudClinicFlag() == 1 ? StringUtil.notNull(doubleTrans(mConsultDocDetailVo.getCloudClinicPrice()) + "元/次") : "");
        tv_fzpy_discount_price.setText(mConsultDocDetailVo.getReturnVisitFlag() == 1 ? StringUtil.notNull(doubleTrans(mConsultDocDetailVo.getReturnVisitDiscountPrice()) + "元/次") : "");
        tv_yzs_discount_price.setText(mConsultDocDetailVo.getCloudClinicFlag() == 1 ? StringUtil.notNull(doubleTrans(mConsultDocDetailVo.getCloudClinicDiscountPrice()) + "元/次") : "");

        // When the list price equals the discount price, only one price is shown. Otherwise the
        // list price stays visible with a strike-through. The strike-through flag is added to the
        // paint's existing flags.
        if (mConsultDocDetailVo.getReturnVisitPrice() == mConsultDocDetailVo.getReturnVisitDiscountPrice()){
            // Hiding runs after the flag-based visibility above, so when the two prices match, a
            // visible list price is hidden again.
            tv_fzpy_price.setVisibility(View.GONE);
        }else {
            tv_fzpy_price.getPaint().setFlags(tv_fzpy_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        if (mConsultDocDetailVo.getCloudClinicPrice() == mConsultDocDetailVo.getCloudClinicDiscountPrice()){
            tv_yzs_price.setVisibility(View.GONE);
        }else {
            tv_yzs_price.getPaint().setFlags(tv_yzs_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // The back icon only closes the dialog and starts no screen.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        EffectUtil.addClickEffect(ll_fzpy);
        ll_fzpy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored latest patient lets the flow skip patient selection. The list screen
                // then gets that patient, the doctor details and route "1". Without one, the
                // chooser is opened with "support" set to true and the same route, but no doctor
                // details.
                if (LocalDataUtil.getInstance().getLatestPatient() != null) {
                    PatientVo mPatientVo = LocalDataUtil.getInstance().getLatestPatient();
                    Intent intent = new Intent(context, ReVisitMedicineListActivity.class);
                    intent.putExtra("choosePatient", mPatientVo);
                    intent.putExtra("doc", mConsultDocDetailVo);
                    intent.putExtra("route", "1");
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ChoosePatientPersonActivity.class);
                    intent.putExtra("support", true);
                    intent.putExtra("route", "1");
                    context.startActivity(intent);
                }
                // Dismissal follows startActivity in both branches, so the dialog closes whichever
                // screen is opened.
                dialog.dismiss();
            }
        });
        EffectUtil.addClickEffect(ll_yzs);
        ll_yzs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This card has no patient check; it always opens CloudNeedKnowActivity with the
                // doctor details under "docInfo".
                Intent intent = new Intent(context, CloudNeedKnowActivity.class);
                intent.putExtra("docInfo", mConsultDocDetailVo);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * Drops the fraction from whole amounts. For 30.0, Math.round gives 30, the difference is 0,
     * and the result is "30". For 29.5, Math.round gives 30, the difference is 0.5, and
     * String.valueOf gives "29.5".
     */
    public static String doubleTrans(double num) {
        if (Math.round(num) - num == 0) {
            return String.valueOf((long) num);
        }
        return String.valueOf(num);
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }
}
