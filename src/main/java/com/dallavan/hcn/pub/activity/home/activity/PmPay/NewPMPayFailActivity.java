/*
 * Fixed screen for a payment whose outcome the hospital could not confirm. It reuses the payment
 * result layout, sets a title, a two-part message telling the user to get a refund at the hospital
 * window, and a failure icon, then hides the result button. The back link sends the sign action
 * broadcast and opens MainTabActivity.
 */
package com.dallavan.hcn.pub.activity.home.activity.PmPay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewChooseResidentActivity;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.util.SpanUtils;

/**
 * 支付失败
 */

public class NewPMPayFailActivity extends BaseActivity implements View.OnClickListener {
    private RoundImageView imageview;
    private TextView tv_title, tv_content, tv_back;
    private Button bt_result;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_pm_pay_result_new);
        initView();
        // initView must come first, because findView writes into the views it looks up.
        findView();
        setClick();
    }

    private void setClick() {


    }

    @Override
    public void findView() {
        tv_title.setText("支付异常");
        tv_content.setText(new SpanUtils().append("支付异常，与医院失联了!").
                append("\n已支付金额，请到医院窗口办理退款").
                setForegroundColor(baseContext.getResources().getColor(R.color.gray_99)).
                create());
        imageview.setImageResource(R.drawable.icon_common_fail);
        // With the result button hidden, the back link is the only exit offered. The bt_result
        // branch in onClick stays wired regardless.
        bt_result.setVisibility(View.GONE);
    }

    private void initView() {
        imageview = (RoundImageView) findViewById(R.id.imageview);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        bt_result = (Button) findViewById(R.id.bt_result);
        tv_back = (TextView) findViewById(R.id.tv_back);
        bt_result.setOnClickListener(this);
        tv_back.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_result:
                    Intent groupIntent=new Intent(baseContext, NewChooseResidentActivity.class);
                    startActivity(groupIntent);
                    finish();
                break;
            case R.id.tv_back:
                Intent mainIntent=new Intent(baseContext, MainTabActivity.class);
                // The broadcast is sent before the main tab starts, then this screen finishes.
                Intent intent_sign = new Intent("com.dallavan.hcn.pub.sign.action");
                sendBroadcast(intent_sign);
                startActivity(mainIntent);
                finish();
                break;
        }
    }
}
