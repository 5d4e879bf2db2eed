/*
 * Shows the confirmation screen after an appointment is booked, filling labels from an
 * AppointSuccessVo and a card string passed in the starting Intent. onCreate binds the views in
 * findView, then initData fills them and wires the button that opens the appointment detail
 * screen. Both the action bar back button and the hardware back key open the main tab screen and
 * close this one. The lifecycle callbacks report page timing to Umeng analytics and pass activity
 * results to the Umeng share API.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.app.appoint.NewAppointDetailActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.app.appoint.AppointChildDetailVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointDetailVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointSuccessVo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

/**
 * 预约成功页面
 */
public class AppointSuccessActivity extends BaseActivity {

    private TextView tv_doctor, tv_dept, tv_price, tv_content, tv_time, tv_name, tv_pay_type;
    private TextView tv_hospital, tv_appoint_card;//地点，预约卡
    private LinearLayout ll_address;
    private TextView tv_address;
    private Button btn_share;
    private TextView tv_result;
    private AppointSuccessVo vo;
    private String payresult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_success);
        // findView must run before initData, because initData writes into the view fields that
        // findView assigns.
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("预约挂号");
        // The custom back action matches onKeyDown, so both ways out of this screen open
        // MainTabActivity.
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, MainTabActivity.class);
                startActivity(intent);
                back();
            }
        });
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        tv_dept = (TextView) findViewById(R.id.tv_dept);
        tv_doctor = (TextView) findViewById(R.id.tv_doctor);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_address = (TextView) findViewById(R.id.tv_address);
        btn_share = (Button) findViewById(R.id.btn_share);
        tv_appoint_card = (TextView) findViewById(R.id.tv_appoint_card);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_result = (TextView) findViewById(R.id.tv_result);
    }


    private void initData() {
        // Callers must put an AppointSuccessVo under "vo"; its fields are read below with no null
        // check, so a missing extra fails here.
        vo = (AppointSuccessVo) getIntent().getSerializableExtra("vo");
        payresult=getIntent().getStringExtra("payresult");
        tv_hospital.setText(vo.hospital);
        tv_price.setText(vo.price);
        tv_dept.setText(vo.dept);
        tv_doctor.setText(vo.doctor);
        tv_name.setText(vo.name);
        tv_pay_type.setText(vo.payType);
        tv_time.setText(vo.time);
        // An address counts as absent when it is empty or is the literal text "null"; for example,
        // an address of "null" clears the label and hides the whole address row instead of showing
        // the word.
        if (!TextUtils.isEmpty(vo.address) && !"null".equals(vo.address)) {
            tv_address.setText(vo.address);
        } else {
            tv_address.setText("");
            ll_address.setVisibility(View.GONE);
        }
        // The appointment card number comes from a separate "card" extra, not from the vo.
        tv_appoint_card.setText(getIntent().getStringExtra("card"));
        // Despite its share name, the button opens the appointment detail screen.
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDetailActivity();
            }
        });
    }

    /**
     * 跳转到详情页面
     */
    private void goToDetailActivity() {
        AppointDetailVo detailVo = new AppointDetailVo();
        AppointChildDetailVo childDetailVo = new AppointChildDetailVo();
        detailVo.odsRegprepare = childDetailVo;
        detailVo.orgName = vo.hospital;
        childDetailVo.payAmout = vo.amount;
        if ("到院支付".equals(vo.payType)) {
            childDetailVo.payType = "2";
        }
        detailVo.area = vo.address;
        detailVo.doctorName = vo.doctor;
        childDetailVo.regDeptName = vo.dept;
        childDetailVo.startDt = vo.startDt;
        childDetailVo.endDt = vo.endDt;
        childDetailVo.regName = vo.name;
        childDetailVo.identityType = vo.cardType;
        childDetailVo.identityNo = vo.cardNum;
        childDetailVo.regSeqNo = vo.invoiceNumber;
        childDetailVo.visitAddress = vo.address;
        childDetailVo.serialNumber = String.valueOf(vo.serialNumber);
        childDetailVo.status = "2";
        detailVo.expire = false;
        // The detail screen receives only the appointment id, converted to a string, under the
        // "id" extra.
        Intent intent = new Intent(this, NewAppointDetailActivity.class);
        intent.putExtra("id", String.valueOf(vo.id));
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key this opens the main tab screen and calls back() before the default
        // handling still runs through super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(baseContext, MainTabActivity.class);
            startActivity(intent);
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the Umeng share API, which needs these results to
        // finish its share callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 友盟统计
     * */
    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one given to onPageEnd in onPause, so Umeng can pair the
        // start and end and time this page.
        MobclickAgent.onPageStart("AppointSuccessActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AppointSuccessActivity");
        MobclickAgent.onPause(baseContext);
    }
}
