package com.dallavan.hcn.pub.activity.service;

import com.dallavan.hcn.pub.activity.base.TitleOnlyActivity;

/** 糖友圈: a screen outside the first commit that shows its title only. */
public class DiabetesActivity extends TitleOnlyActivity {

    @Override
    protected String title() {
        return "糖友圈";
    }
}
