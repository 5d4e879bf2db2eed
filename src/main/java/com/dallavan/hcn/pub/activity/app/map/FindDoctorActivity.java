package com.dallavan.hcn.pub.activity.app.map;

import com.dallavan.hcn.pub.activity.base.TitleOnlyActivity;

/** 找医生: a screen outside the first commit that shows its title only. */
public class FindDoctorActivity extends TitleOnlyActivity {

    @Override
    protected String title() {
        return "找医生";
    }
}
