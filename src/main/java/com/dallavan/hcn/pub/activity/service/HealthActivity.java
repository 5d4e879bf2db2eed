package com.dallavan.hcn.pub.activity.service;

import com.dallavan.hcn.pub.activity.base.TitleOnlyActivity;

/** 健康百科: a screen outside the first commit that shows its title only. */
public class HealthActivity extends TitleOnlyActivity {

    @Override
    protected String title() {
        return "健康百科";
    }
}
