package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.NewAddressVo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * Takes the resident's address for a signing ("item": the sign form). From the QR flow ("source",
 * team in "beam") it goes on to the sign detail, from the edit ("flag") it returns, else to the team chooser.
 */
public class NewMyInfoAddarssActivity extends BaseActivity {
    // by name: these screens and this one name each other
    private static final String SIGN_DETAIL = "com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewestSignDetailActivity";
    private static final String TEAM_CHOOSER = "com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.CHooseMyDoctorTeamActivity";
    private SignApplyVo signApplyVo;
    private EditText et_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_myinfo_address);
        addActionBar("居住地址");
        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("item");
        final FamilymenberVo vo = signApplyVo.getFamilymenberVo();
        ((TextView) findViewById(R.id.tv_name)).setText(vo.getPersonName());
        et_address = (EditText) findViewById(R.id.et_address);
        et_address.setText(vo.address);
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = et_address.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    showToast("请输入居住地址");
                    return;
                }
                vo.address = address;
                signApplyVo.setFamilymenberVo(vo);
                Intent intent;
                if ("intent.qrcode.sign".equals(getIntent().getStringExtra("source"))) {
                    intent = new Intent().setClassName(baseContext, SIGN_DETAIL);
                    intent.putExtra("item", getIntent().getSerializableExtra("beam"));
                } else if (getIntent().getBooleanExtra("flag", false)) {
                    finish();
                    return;
                } else {
                    NewAddressVo addressVo = new NewAddressVo();
                    addressVo.address = address;
                    addressVo.mpiId = vo.getMpiId();
                    intent = new Intent().setClassName(baseContext, TEAM_CHOOSER);
                    intent.putExtra("item", addressVo);
                }
                intent.putExtra("signVo", signApplyVo);
                startActivity(intent);
                finish();
            }
        });
    }
}
