package com.dallavan.hcn.pub.activity.service;

import com.dallavan.hcn.pub.activity.base.TitleOnlyActivity;

/** 云就医及医保: a screen outside the first commit that shows its title only. */
public class CloudMedicineInsuranceActivity extends TitleOnlyActivity {

    @Override
    protected String title() {
        return "云就医及医保";
    }
}
