/*
 * Shows a fixed payment-failed screen for the discharge settlement: a failure icon, the title
 * "支付失败" and a message saying the payment hit an error and that money already paid is refunded at
 * the hospital window. It reuses the pay-result layout, hides that layout's result button and
 * sends the user back to MainTabActivity through the back link.
 */
package com.dallavan.hcn.pub.activity.home.activity.OutHospital;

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

public class OutHosSelementFailActivity extends BaseActivity implements View.OnClickListener {

    private RoundImageView imageview;
    private TextView tv_title;
    private TextView tv_content;
    private Button bt_result;
    private TextView tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_out_hos_selement_result);

        // initView must run first because findView writes into the views it looks up.
        initView();
        findView();
        setClick();
    }

    private void setClick() {

    }

    @Override
    public void findView() {
        tv_title.setText("支付失败");

        tv_content.setText(new SpanUtils()
                .append("支付异常，与医院失联了!")
                .append("\n已支付金额，请到医院窗口办理退款")
                .setForegroundColor(baseContext.getResources().getColor(R.color.gray_99)).create());

        imageview.setImageResource(R.drawable.icon_common_fail);
        // The shared layout's result button is hidden on this page.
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
                Intent intent1 = new Intent(baseContext, NewChooseResidentActivity.class);
                startActivity(intent1);
                finish();
                break;
            case R.id.tv_back:
                Intent intent2 = new Intent(baseContext, MainTabActivity.class);
                // A broadcast with this action goes out first, then MainTabActivity is opened and
                // this page closes.
                Intent intent = new Intent("com.dallavan.hcn.pub.sign.action");
                sendBroadcast(intent);
                startActivity(intent2);
                finish();
                break;
        }
    }

}
