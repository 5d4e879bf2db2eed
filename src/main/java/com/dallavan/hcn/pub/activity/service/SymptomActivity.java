package com.dallavan.hcn.pub.activity.service;

import com.dallavan.hcn.pub.activity.base.TitleOnlyActivity;

/** 症状自查: a screen outside the first commit that shows its title only. */
public class SymptomActivity extends TitleOnlyActivity {

    @Override
    protected String title() {
        return "症状自查";
    }
}
