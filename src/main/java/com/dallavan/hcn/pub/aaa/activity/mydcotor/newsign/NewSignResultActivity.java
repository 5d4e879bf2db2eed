/*
 * Confirms a submitted sign request and offers three ways on: sign for another resident, view the
 * sign history, or return to the main tab. initView binds the views and routes all three clicks to
 * onClick. Every branch finishes this screen after starting the next one, so the screen does not
 * stay on the back stack.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

public class NewSignResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 返回继续
     */
    Button btContinue;
    TextView tvDoctor;
    String doctorname;
    /**
     * 返回
     */
    Button btBack;
    private RoundImageView imageview;
    private TextView tv_doctor;
    private Button bt_continue;
    private Button bt_sign_his;
    private TextView tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_signresult_new);
        // initView runs right after setContentView because it looks up views in that layout and
        // attaches the click listeners.
        initView();
        doctorname = getIntent().getStringExtra("doctorname");
        findView();
        setClick();
    }

    private void setClick() {

    }

    @Override
    public void findView() {

    }

    private void initView() {
        imageview = (RoundImageView) findViewById(R.id.imageview);
        tv_doctor = (TextView) findViewById(R.id.tv_doctor);
        bt_continue = (Button) findViewById(R.id.bt_continue);
        bt_sign_his = (Button) findViewById(R.id.bt_sign_his);
        tv_back = (TextView) findViewById(R.id.tv_back);

        bt_continue.setOnClickListener(this);
        bt_sign_his.setOnClickListener(this);
        tv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.bt_continue:
                // Continuing starts resident choice again for a new sign request.
                intent = new Intent(baseContext, NewChooseResidentActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.bt_sign_his:
                intent = new Intent(baseContext, NewSignHistoryListActivity.class);
                // flag true tells the history list that its back button should go on to the main
                // tab, since this screen is already finished and cannot be returned to.
                intent.putExtra("flag", true);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_back:
                Intent intent2 = new Intent(baseContext, MainTabActivity.class);
                // The broadcast goes out before the main tab is started, the same pattern the
                // history list follows with its own action.
                Intent mIntent = new Intent("com.dallavan.hcn.pub.sign.action");
                sendBroadcast(mIntent);
                startActivity(intent2);
                finish();
                break;

            default:
                break;
        }
    }
}
