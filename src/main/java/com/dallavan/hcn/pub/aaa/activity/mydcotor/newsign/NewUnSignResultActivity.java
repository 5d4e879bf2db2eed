/*
 * Shows the outcome of a cancellation request, choosing the title, message and icon from the
 * "status" extra. It then offers a return to the main tab or a move to resident choice. onCreate
 * reads status before calling initView, because initView uses it to fill the views before
 * attaching the click listeners.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

public class NewUnSignResultActivity extends BaseActivity implements View.OnClickListener {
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
    private TextView tv_content;
    private Button bt_continue;
    private Button bt_sign_his;
    private TextView tv_title;
    private String status;//签约状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_unsignresult_new);
        // Read before initView; when the extra is missing, status is null and none of the checks
        // below match, so the layout's own texts and image stay.
        status = getIntent().getStringExtra("status");
        initView();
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
        tv_content = (TextView) findViewById(R.id.tv_content);
        bt_continue = (Button) findViewById(R.id.bt_continue);
        bt_sign_his = (Button) findViewById(R.id.bt_sign_his);
        tv_title = (TextView) findViewById(R.id.tv_title);

        // "0" marks a failed request; this check stands apart from the chain below, but status can
        // equal only one of the three values, so at most one branch applies.
        if (!StringUtil.isEmpty(status) && status.equals("0")) {
            //0 解约申请失败
            tv_title.setText("提交失败");
            tv_content.setText("解约申请失败");
            imageview.setImageResource(R.drawable.icon_common_fail);
        }
        // "1" means the request awaits the doctor's review and "2" means it succeeded; any other
        // value changes nothing on screen.
        if (!StringUtil.isEmpty(status) && status.equals("1")) {
            //1 解约待审核
            tv_title.setText("解约审核中");
            tv_content.setText("请耐心等待医生审核");
            imageview.setImageResource(R.drawable.icon_common_inhand);
        } else if (!StringUtil.isEmpty(status) && status.equals("2")) {
            //2 解约申请成功
            tv_title.setText("解约成功");
            tv_content.setText("您已成功解约");
            imageview.setImageResource(R.drawable.icon_common_success);
        }
        // Only these two buttons get the listener here; each handled branch starts its target
        // screen and finishes this one.
        bt_continue.setOnClickListener(this);
        bt_sign_his.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.bt_continue:
                // Continuing leads back to the main tab.
                intent = new Intent(baseContext, MainTabActivity.class);
                startActivity(intent);
                finish();
                finish();
                break;
            case R.id.bt_sign_his:
                // This button leads to resident choice, where a new request can be started.
                intent = new Intent(baseContext, NewChooseResidentActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_back:
                Intent intent2 = new Intent(baseContext,
                        MainTabActivity.class);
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
