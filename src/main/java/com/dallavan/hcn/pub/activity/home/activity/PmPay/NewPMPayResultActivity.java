/*
 * Shows the outcome of a payment from the resultCode extra set by
 * NewPMPayActivity.handleTradeState. findView maps "2", "1" and "0" to processing, success and
 * failure texts, icons and button labels. onClick picks the result button's action from the same
 * code. The back link sends the sign action broadcast and returns to MainTabActivity. A null or
 * unmatched code leaves the layout's own text, and the result button then does nothing.
 */
package com.dallavan.hcn.pub.activity.home.activity.PmPay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.ActivityManager;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.TransactionRecordActivity;

/**
 * 支付结果页
 */

public class NewPMPayResultActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title, tv_content, tv_back;
    private RoundImageView imageview;
    private Button bt_result;
    private String resultCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_pm_pay_result_new);
        // Read before initView and findView, because findView's choice of texts depends on it.
        resultCode = getIntent().getStringExtra("resultCode");
        initView();
        findView();
        setClick();

    }

    private void setClick() {


    }

    @Override
    public void findView() {
        // The null check comes first because equals is called on resultCode itself. Any other
        // value skips every branch.
        if (resultCode != null) {
            if (resultCode.equals("2")) {
                tv_title.setText("交易处理中");
                tv_content.setText("支付成功，医院系统确认处理中...");
                imageview.setImageResource(R.drawable.icon_common_inhand);
                bt_result.setText("查看交易记录");
            } else if (resultCode.equals("1")) {
                tv_title.setText("交易成功");
                tv_content.setText("恭喜，交易成功");
                imageview.setImageResource(R.drawable.icon_common_success);
                bt_result.setText("查看详情");
            } else if (resultCode.equals("0")) {
                tv_title.setText("支付失败");
                tv_content.setText("支付失败，请重新支付");
                imageview.setImageResource(R.drawable.icon_common_fail);
                bt_result.setText("重新支付");

            }
        }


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

                // "1".equals stays false for a null code. On success this opens PmPayMainActivity
                // and also closes NewPMPayActivity through ActivityManager, so the paid bill is
                // not left underneath.
                if ("1".equals(resultCode)) {
                    Intent pmpIntent = new Intent(baseContext, PmPayMainActivity.class);
                    startActivity(pmpIntent);
                    ActivityManager.getInstance().finish(NewPMPayActivity.class);
                    finish();
                } else if ("2".equals(resultCode)) {
                    Intent intent = new Intent(baseContext, TransactionRecordActivity.class);
                    startActivity(intent);
                    ActivityManager.getInstance().finish(NewPMPayActivity.class);
                    finish();
                } else if ("0".equals(resultCode)) {
                    finish();
                }

                break;
            case R.id.tv_back:
                // Same exit as the failure screen: broadcast the sign action, open the main tab,
                // then finish.
                Intent mainIntent=new Intent(baseContext, MainTabActivity.class);
                Intent intent_sign = new Intent("com.dallavan.hcn.pub.sign.action");
                sendBroadcast(intent_sign);
                startActivity(mainIntent);
                finish();
                break;
        }
    }
}
