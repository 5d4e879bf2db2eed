package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.content.Intent;
import android.os.Bundle;

import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * "我要住院", finding a hospital bed: the bed appointment (床位预约) under its service-page
 * name; opens HospitalizationAppointmentMainActivity with this screen's extras.
 */
public class BornBedFindActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(getIntent()).setClassName(this,
                "com.dallavan.hcn.pub.hospitalization.activity.HospitalizationAppointmentMainActivity"));
        finish();
    }
}
