/*
 * A bottom popup with three action buttons and a cancel button. It reports the chosen action
 * through EpidemicPopupWindowCallBack and then closes itself. The owner decides what each action
 * does; this class only sets the button labels and routes clicks.
 */
package com.dallavan.hcn.pub.activity.epidemic;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;

import razerdp.basepopup.BasePopupWindow;

public class EpidemicSYPopupWindow extends BasePopupWindow implements View.OnClickListener{
    private TextView tv_appleForCode;
    private TextView tv_cancel;
    private EpidemicPopupWindowCallBack epidemicPopupWindowCallBack;
    private TextView tv_showCord;
    private TextView tv_report;
    /**
     * The callback is stored before initView. It is only invoked from onClick, so it must be
     * non-null by the time a button is tapped.
     */
    public EpidemicSYPopupWindow(Context context, EpidemicPopupWindowCallBack epidemicPopupWindowCallBack) {
        super(context);
        this.epidemicPopupWindowCallBack=epidemicPopupWindowCallBack;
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
        // These labels replace whatever text the layout gives the buttons. The button ids, not the
        // texts, decide which callback runs.
        tv_appleForCode.setText("鼠疫防控健康信息申报");
        tv_showCord.setText("鼠疫防控健康码出示");
        tv_report.setText("鼠疫防控疫情上报");
    }

    @Override
    protected Animation initShowAnimation() {
        // Show and exit use mirrored arguments (1 to 0, then 0 to 1) with the same 200 value, so
        // the panel leaves along the path it entered.
        return getTranslateVerticalAnimation(1, 0, 200);
    }

    @Override
    protected Animation initExitAnimation() {
        return getTranslateVerticalAnimation(0, 1, 200);
    }

    @Override
    public View getClickToDismissView() {
        // The whole popup view is returned as the click-to-dismiss area.
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.epidemic_popup);
    }

    @Override
    public View initAnimaView() {
        // Only lin_anim is animated, not the whole popup view.
        return findViewById(R.id.lin_anim);
    }

    @Override
    public void onClick(View view) {
        // Each action button calls the callback before dismiss(), so the owner's handler runs
        // while the popup is still showing. Cancel only dismisses.
        switch (view.getId()){
            case R.id.tv_appleForCode:
                epidemicPopupWindowCallBack.appleForCode();
                dismiss();
                break;
            case R.id.tv_showCord:
                epidemicPopupWindowCallBack.showCord();
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_report:
                epidemicPopupWindowCallBack.report();
                dismiss();
                break;
        }
    }

    /**
     * One hook per action button. EpidemicActivity maps each hook to one of its own stored URLs.
     */
    public interface EpidemicPopupWindowCallBack{
        void appleForCode();
        void report();
        void showCord();
    }
}
