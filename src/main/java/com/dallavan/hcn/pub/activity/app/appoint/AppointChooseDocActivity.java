package com.dallavan.hcn.pub.activity.app.appoint;

import android.os.Bundle;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;

/**
 * Choosing a doctor and day in a department: hosts the by-date doctor list for the department in
 * the "data" extra, titled by "title", at the hospital in "PMSelectHospitalVo".
 */
public class AppointChooseDocActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_choose_doc);
        String title = getIntent().getStringExtra("title");
        addActionBar(title == null ? "选择医生" : title);
        if (savedInstanceState == null) {
            PMSelectHospitalVo hospital = (PMSelectHospitalVo) getIntent().getSerializableExtra("PMSelectHospitalVo");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, AppointChooseDocByDateFragment.newInstance(hospital))
                    .commit();
        }
    }
}
