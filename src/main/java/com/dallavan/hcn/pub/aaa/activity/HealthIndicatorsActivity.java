package com.dallavan.hcn.pub.aaa.activity;

import com.dallavan.hcn.pub.activity.base.TitleOnlyActivity;

/** 健康指标: a screen outside the first commit that shows its title only. */
public class HealthIndicatorsActivity extends TitleOnlyActivity {

    @Override
    protected String title() {
        return "健康指标";
    }
}
