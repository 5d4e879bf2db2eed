/*
 * Builds a bottom-anchored dialog that lists a doctor's three consultation types (text and image,
 * anonymous phone, video) and shows it as soon as the object is constructed. Each row has fixed
 * highlighted description text, and its icon, enabled state and price texts depend on whether that
 * type's flag equals 1. When the discount price matches the original price, the original price is
 * hidden; otherwise it is struck through. Tapping an enabled row opens the matching apply screen
 * with the doctor details and closes the dialog. `doubleTrans` formats prices so whole numbers
 * lose their trailing ".0".
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.AppContext;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLinePhoneApplyActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineTextApplyActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineVideoApplyActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowConsultBottomDialog {
    private List<String> imageUrls = new ArrayList<>();

    /**
     * The dialog is shown from inside the constructor. No reference to it is kept on this object,
     * so only its own back button and row clicks can dismiss it.
     */
    public ShowConsultBottomDialog(Context context, ConsultDocDetailVo mConsultDocDetailVo) {
        this.showBottomDialog(context, mConsultDocDetailVo);
    }

    public void showBottomDialog(final Context context, final ConsultDocDetailVo item) {
        final Dialog dialog = new Dialog(context, R.style.alertDialogTheme3);
        View view = View.inflate(context, R.layout.cloud_dialog_consult_item, null);
        // The content is as wide as the screen width reported by `AppApplication`, and its height
        // wraps the content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                AppApplication.getWidthPixels(), LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, lp);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.main_menu_animStyle); // 添加动画
        dialog.show();

        // The views are looked up on the inflated view rather than through the dialog. That is why
        // binding them after `show()` still works.
        RoundImageView iv_tuwen = (RoundImageView) view.findViewById(R.id.iv_tuwen);
        RoundImageView iv_dianhua = (RoundImageView) view.findViewById(R.id.iv_dianhua);
        RoundImageView iv_shipin = (RoundImageView) view.findViewById(R.id.iv_sp);

        ImageView iv_back = (ImageView) view.findViewById(R.id.iv_back);


        LinearLayout ll_tw = (LinearLayout) view.findViewById(R.id.ll_tw);
        TextView tv_tw_content1 = (TextView) view.findViewById(R.id.tv_tw_content1);
        TextView tv_tw_content2 = (TextView) view.findViewById(R.id.tv_tw_content2);
        TextView tv_tw_state = (TextView) view.findViewById(R.id.tv_tw_state);
        TextView tv_tw_discount_price = (TextView) view.findViewById(R.id.tv_tw_discount_price);//折扣价
        TextView tv_tw_price = (TextView) view.findViewById(R.id.tv_tw_price);//原价

        LinearLayout ll_dh = (LinearLayout) view.findViewById(R.id.ll_dh);
        TextView tv_dianhua_content1 = (TextView) view.findViewById(R.id.tv_dianhua_content1);
        TextView tv_dianhua_content2 = (TextView) view.findViewById(R.id.tv_dianhua_content2);
        TextView tv_dianhua_state = (TextView) view.findViewById(R.id.tv_dianhua_state);
        TextView tv_dianhua_discount_price = (TextView) view.findViewById(R.id.tv_dianhua_discount_price);
        TextView tv_dianhua_price = (TextView) view.findViewById(R.id.tv_dianhua_price);

        LinearLayout ll_sp = (LinearLayout) view.findViewById(R.id.ll_sp);
        TextView tv_sp_content1 = (TextView) view.findViewById(R.id.tv_sp_content1);
        TextView tv_sp_content2 = (TextView) view.findViewById(R.id.tv_sp_content2);
        TextView tv_sp_state = (TextView) view.findViewById(R.id.tv_sp_state);
        TextView tv_sp_discount_price = (TextView) view.findViewById(R.id.tv_sp_discount_price);
        TextView tv_sp_price = (TextView) view.findViewById(R.id.tv_sp_price);


        //设置显示样式
        tv_tw_content1.setText(new SpanUtils().append("通过").append("文字、图片")
                .setForegroundColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg))
                .append("与医生交流").create());
        // The middle segment, such as the hour or minute count, is the only part coloured with
        // `actionbar_bg`. The text around it keeps the default colour.
        tv_tw_content2.setText(new SpanUtils().append("医生不定时回复，限时").append("25")
                .setForegroundColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg))
                .append("小时").create());

        tv_dianhua_content1.setText(new SpanUtils().append("通过").append("匿名电话")
                .setForegroundColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg))
                .append("与医生交流").create());
        tv_dianhua_content2.setText(new SpanUtils().append("指定时间段，每次约").append("15")
                .setForegroundColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg))
                .append("分钟").create());

        tv_sp_content1.setText(new SpanUtils().append("通过").append("手机视频")
                .setForegroundColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg))
                .append("与医生交流").create());
        tv_sp_content2.setText(new SpanUtils().append("指定时间段，每次约").append("25")
                .setForegroundColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg))
                .append("分钟").create());

        //价格
        tv_tw_price.setText(item.getImageConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(item.getImageConsultPrice()) + "元/次") : "");
        // When a type's flag is not 1, both of its price texts are empty. Otherwise a price of
        // 30.0 becomes "30元/次" and 29.5 becomes "29.5元/次". The string passed to
        // `StringUtil.notNull` comes from concatenation, so it is never null.
        tv_dianhua_price.setText(item.getPhoneConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(item.getPhoneConsultPrice()) + "元/次") : "");
        tv_sp_price.setText(item.getVideoConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(item.getVideoConsultPrice()) + "元/次") : "");

        tv_tw_discount_price.setText(item.getImageConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(item.getImageConsultDiscountPrice()) + "元/次") : "");
        tv_dianhua_discount_price.setText(item.getPhoneConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(item.getPhoneConsultDiscountPrice()) + "元/次") : "");
        tv_sp_discount_price.setText(item.getVideoConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(item.getVideoConsultDiscountPrice()) + "元/次") : "");


        // 无折扣时隐藏原价，否则给原价加删除线
        if (item.getImageConsultPrice() == item.getImageConsultDiscountPrice())
            tv_tw_price.setVisibility(View.GONE);
        else
            tv_tw_price.getPaint().setFlags(tv_tw_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The prices are compared with exact double equality. For example, 50.0 against 40.0 keeps
        // the original price visible and struck through, while 40.0 against 40.0 hides it. The
        // strike flag is ORed into the existing paint flags so the other flags are kept. This
        // check runs whatever the flag's value.
        if (item.getPhoneConsultPrice() == item.getPhoneConsultDiscountPrice())
            tv_dianhua_price.setVisibility(View.GONE);
        else
            tv_dianhua_price.getPaint().setFlags(tv_dianhua_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        if (item.getVideoConsultPrice() == item.getVideoConsultDiscountPrice())
            tv_sp_price.setVisibility(View.GONE);
        else
            tv_sp_price.getPaint().setFlags(tv_sp_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // A flag equal to 1 picks the normal icon. Any other value picks the alternate drawable
        // for that type.
        iv_tuwen.setImageResource(item.getImageConsultFlag() == 1 ? R.drawable.ysxq_icon_twzx : R.drawable.ysxq_icon_twzx2);
        iv_dianhua.setImageResource(item.getPhoneConsultFlag() == 1 ? R.drawable.ysxq_icon_dhzx : R.drawable.ysxq_icon_dhzx2);
        iv_shipin.setImageResource(item.getVideoConsultFlag() == 1 ? R.drawable.ysxq_icon_spzx : R.drawable.ysxq_icon_spzx2);
        // A disabled row does not fire its click listener, so the unavailable types cannot open an
        // apply screen. The listeners set below do not re-enable them.
        ll_tw.setEnabled(item.getImageConsultFlag() == 1);
        ll_dh.setEnabled(item.getPhoneConsultFlag() == 1);
        ll_sp.setEnabled(item.getVideoConsultFlag() == 1);

        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // `EffectUtil` adds its click effect to the row before the listener is attached. The phone
        // and video rows do the same.
        EffectUtil.addClickEffect(ll_tw);
        ll_tw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole doctor detail object goes to the text consultation screen under the
                // "docInfo" key. `putExtra` only accepts it as a `Serializable` or `Parcelable`
                // value. The dialog is dismissed after the activity is started.
                Intent intent = new Intent(context, OnLineTextApplyActivity.class);
                intent.putExtra("docInfo", item);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });

        EffectUtil.addClickEffect(ll_dh);
        ll_dh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This follows the same path as the text row but opens the phone consultation
                // apply screen.
                Intent intent = new Intent(context, OnLinePhoneApplyActivity.class);
                intent.putExtra("docInfo", item);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });

        EffectUtil.addClickEffect(ll_sp);
        ll_sp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This follows the same path as the text row but opens the video consultation
                // apply screen.
                Intent intent = new Intent(context, OnLineVideoApplyActivity.class);
                intent.putExtra("docInfo", item);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * If rounding leaves the value unchanged, it prints as a `long` without a decimal part. For
     * example, 30.0 gives round 30 − 30.0 = 0, so the result is "30". For 29.5 the difference is
     * 0.5, so the result is "29.5". NaN never equals zero after the subtraction, so it prints as
     * "NaN".
     */
    public static String doubleTrans(double num) {
        if (Math.round(num) - num == 0) {
            return String.valueOf((long) num);
        }
        return String.valueOf(num);
    }

    /**
     * Returns the field's own list, so callers that change it change the dialog's list.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }
}
