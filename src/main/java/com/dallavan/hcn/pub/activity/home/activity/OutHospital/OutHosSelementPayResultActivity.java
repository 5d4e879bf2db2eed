/*
 * Shows the outcome of a discharge settlement payment from the "resultCode" extra sent by the pay
 * page: "2" processing, "1" success, "0" failure. findView sets the title, message, icon and
 * button label for the code, and onClick gives the button the matching action, so the two must
 * stay in step. Any other code leaves the layout defaults and a button that does nothing.
 */
package com.dallavan.hcn.pub.activity.home.activity.OutHospital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.ActivityManager;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.activity.InHosServiceMainActivity;
import com.dallavan.hcn.pub.activity.my.TransactionRecordActivity;

/**
 * 支付结果
 *
 */
public class OutHosSelementPayResultActivity extends BaseActivity implements View.OnClickListener {

    private RoundImageView imageview;
    private TextView tv_title;
    private TextView tv_content;
    private Button bt_result;
    private TextView tv_back;
    private String resultCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_out_hos_selement_result);
        // Kept as the raw string; findView and onClick both compare it to "0", "1" and "2".
        resultCode = getIntent().getStringExtra("resultCode");
        initView();
        findView();
        setClick();
    }

    private void setClick() {

    }

    @Override
    public void findView() {
        if (resultCode != null) {
            if (resultCode.equals("2")) {
                tv_title.setText("支付处理中");
                tv_content.setText("请稍后查询支付结果...");
                imageview.setImageResource(R.drawable.icon_common_inhand);
                bt_result.setText("查看交易记录");
            } else if (resultCode.equals("1")) {
                // On success the pay activity is finished through ActivityManager, so going back
                // from here does not return to the paid order.
                ActivityManager.getInstance().finish(NewOutHosSettlementPayActivity.class);
                tv_title.setText("交易成功");
                tv_content.setText("恭喜，交易成功");
                imageview.setImageResource(R.drawable.icon_common_success);
                bt_result.setText("返回住院服务主页");
            } else if (resultCode.equals("0")) {
                // On failure the pay page stays open, so the button's finish goes back to it for a
                // new attempt.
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
                // Same codes as findView: success opens a new InHosServiceMainActivity, processing
                // opens the transaction record, failure only closes this page.
                if (resultCode.equals("1")) {
                    //返回住院服务主页
                    Intent intent1 = new Intent(baseContext, InHosServiceMainActivity.class);
                    startActivity(intent1);
                    finish();
                } else if (resultCode.equals("2")) {
                    //跳转至交易记录
                    Intent intent1 = new Intent(baseContext, TransactionRecordActivity.class);
                    startActivity(intent1);
                    finish();
                } else if (resultCode.equals("0")) {
                    finish();
                }
                break;
            case R.id.tv_back:
                // Back closes only this page, whatever the result.
                finish();
                break;
        }
    }

}
