package com.dallavan.hcn.pub.qdqh.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.app.sign.SignOrderListVo;

/**
 * The registration slip of a signed-in appointment whose number was taken (opened right after
 * taking it, or from a row that shows it taken): hospital ("hospitalName"), patient, department,
 * doctor, time and order number of the "vo" extra.
 */
public class GhdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ghd);
        addActionBar("挂号单");
        SignOrderListVo vo = (SignOrderListVo) getIntent().getSerializableExtra("vo");
        ((TextView) findViewById(R.id.tv_hospital_name)).setText(getIntent().getStringExtra("hospitalName"));
        if (vo == null) return;
        ((TextView) findViewById(R.id.tv_name)).setText(vo.name);
        ((TextView) findViewById(R.id.tv_department)).setText(vo.regDeptName != null ? vo.regDeptName : vo.deptName);
        ((TextView) findViewById(R.id.tv_doctor_name)).setText(vo.doctorName);
        ((TextView) findViewById(R.id.tv_time)).setText(vo.startDt + " - " + vo.endDt);
        ((TextView) findViewById(R.id.tv_order_number)).setText(vo.hisOrderNumber);
        ((TextView) findViewById(R.id.tv_status)).setText("已取号");
    }
}
