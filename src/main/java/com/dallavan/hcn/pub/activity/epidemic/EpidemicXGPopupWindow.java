/*
 * Shows a bottom popup with three action rows and a cancel row, built from the epidemic_popup
 * layout, that slides in and out vertically over 200 ms. Every click goes through onClick, which
 * calls the matching method of the EpidemicPopupWindowCallBack passed to the constructor. After a
 * recognised row is handled, the popup dismisses itself. getClickToDismissView gives the base
 * class the whole popup view as its tap-to-dismiss area.
 */
package com.dallavan.hcn.pub.activity.epidemic;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;

import razerdp.basepopup.BasePopupWindow;

public class EpidemicXGPopupWindow extends BasePopupWindow implements View.OnClickListener {

    private TextView tv_appleForCode;
    private TextView tv_cancel;//取消
    private TextView tv_report;
    private TextView tv_showCord;

    private EpidemicPopupWindowCallBack epidemicPopupWindowCallBack;

    public EpidemicXGPopupWindow(Context context, EpidemicPopupWindowCallBack epidemicPopupWindowCallBack) {
        super(context);
        this.epidemicPopupWindowCallBack = epidemicPopupWindowCallBack;
        // initView runs only after the callback is stored, because every listener it installs
        // calls into that callback. Its findViewById lookups rely on the popup view the base class
        // already built from onCreatePopupView.
        initView();
    }


    private void initView() {
        tv_appleForCode = (TextView) findViewById(R.id.tv_appleForCode);
        tv_showCord = (TextView) findViewById(R.id.tv_showCord);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        tv_appleForCode.setOnClickListener(this);
        tv_showCord.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_report = (TextView) findViewById(R.id.tv_report);
        tv_report.setOnClickListener(this);
        // These texts are set in code, so they replace whatever text the layout gives these rows.
        tv_appleForCode.setText("健康码申领");
        tv_showCord.setText("新冠肺炎健康信息申报");
        tv_report.setText("新冠肺炎健康码出示");
    }

    @Override
    protected Animation initShowAnimation() {

        // Moves vertically from offset 1 to 0 in 200 ms; initExitAnimation runs the same range
        // backwards with the same duration.
        return getTranslateVerticalAnimation(1f, 0f, 200);
    }

    @Override
    protected Animation initExitAnimation() {
        return getTranslateVerticalAnimation(0f, 1f, 200);
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.epidemic_popup);
    }

    @Override
    public View initAnimaView() {
        // The show and exit animations are applied to lin_anim, not to the whole popup view.
        return findViewById(R.id.lin_anim);
    }

    @Override
    public void onClick(View v) {
        // tv_report and tv_cancel break out to the shared dismiss() below; tv_cancel fires no
        // callback. The other two rows call their callback, dismiss and return themselves, and an
        // unknown id returns without dismissing.
        switch (v.getId()) {
            case R.id.tv_report:
                epidemicPopupWindowCallBack.report();
                break;
            case R.id.tv_cancel:
                break;
            case R.id.tv_appleForCode:
                epidemicPopupWindowCallBack.appleForCode();
                dismiss();
                return;
            case R.id.tv_showCord:
                epidemicPopupWindowCallBack.showCord();
                dismiss();
                return;
            default:
                return;
        }
        dismiss();
    }

    /**
     * Implemented by the caller; each method is invoked before the popup dismisses.
     */
    public interface EpidemicPopupWindowCallBack {

        void appleForCode();

        void showCord();

        void report();
    }
}
