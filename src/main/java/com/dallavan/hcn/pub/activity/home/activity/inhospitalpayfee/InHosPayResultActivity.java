/*
 * Shows the outcome of an inpatient fee payment from the "resultCode" extra: "1" means success,
 * "2" means paid but still being confirmed by the hospital, and "0" means failure. findView sets
 * the title, message, icon and button text for each code. onClick sends the main button to payment
 * history for "1" and "2", closes the screen for "0", and sends the back text to the main tab
 * screen. The hospital, family and record extras are only carried forward into
 * PayFeeHistoryActivity.
 */
package com.dallavan.hcn.pub.activity.home.activity.inhospitalpayfee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.model.inhospayfee.InHosRecardVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;

/**
 * 住院缴费 缴费记录页面 支付结果
 */
public class InHosPayResultActivity extends BaseActivity implements View.OnClickListener {

    private RoundImageView imageview;
    private TextView tv_title;
    private TextView tv_content;
    private Button bt_result;
    /**
     * Codes other than "0", "1" and "2" leave the layout's own texts and image unchanged.
     */
    private String resultCode;
    private TextView tv_back ;
    private PMSelectHospitalVo pmSelectHospitalVo;
    private FamilyVo family;
    private InHosRecardVo mInHosRecardVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_pm_pay_result_new);

        resultCode = getIntent().getStringExtra("resultCode");
        pmSelectHospitalVo=(PMSelectHospitalVo)getIntent().getSerializableExtra("hos");
        family=(FamilyVo)getIntent().getSerializableExtra("family");
        mInHosRecardVo=(InHosRecardVo)getIntent().getSerializableExtra("mInHosRecardVo");

        // initView must run before findView, because findView writes into the views that initView
        // looks up.
        initView();
        findView();
        setClick();
    }

    /**
     * Empty; both click listeners are attached in initView.
     */
    private void setClick() {
    }

    @Override
    public void findView() {
        if(resultCode!=null){
            if(resultCode.equals("2")){
                tv_title.setText("交易处理中");
                tv_content.setText("支付成功，医院系统确认处理中...");
                imageview.setImageResource(R.drawable.icon_common_inhand);
                bt_result.setText("查看交易记录");
            }else if(resultCode.equals("1")){
                tv_title.setText("交易成功");
                tv_content.setText("恭喜，交易成功");
                imageview.setImageResource(R.drawable.icon_common_success);
                bt_result.setText("查看交易记录");
            }else if(resultCode.equals("0")){
                tv_title.setText("支付失败");
                tv_content.setText("支付失败，请重新支付");
                imageview.setImageResource(R.drawable.icon_common_fail);
                bt_result.setText("重新支付");
            }
        }
    }


    private void initView(){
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
                // Codes "1" and "2" both open the history with the same three extras and then
                // finish this screen, so pressing back does not return to the result. Code "0"
                // only finishes, which returns to the previous screen so the user can pay again.
                if(resultCode.equals("1")){
                    Intent intentSel = new Intent(baseContext, PayFeeHistoryActivity.class);
                    intentSel.putExtra("hos",pmSelectHospitalVo);
                    intentSel.putExtra("family",family);
                    intentSel.putExtra("mInHosRecardVo",mInHosRecardVo);
                    startActivity(intentSel);
                    finish();
                }else if(resultCode.equals("2")){
                    Intent intentSel = new Intent(baseContext, PayFeeHistoryActivity.class);
                    intentSel.putExtra("hos",pmSelectHospitalVo);
                    intentSel.putExtra("family",family);
                    intentSel.putExtra("mInHosRecardVo",mInHosRecardVo);
                    startActivity(intentSel);
                    finish();
                }else if(resultCode.equals("0")){
                    finish();
                }
                break;
            case R.id.tv_back:
                Intent intent = new Intent(baseContext, MainTabActivity.class);
                // Broadcasts the sign action before opening MainTabActivity, then finishes; any
                // receiver registered for that action is notified.
                Intent intent2 = new Intent("com.dallavan.hcn.pub.sign.action");
                sendBroadcast(intent2);
                startActivity(intent);
                finish();

                break;
        }
    }
}
