package com.dallavan.hcn.pub.activity.service.body;

import com.dallavan.hcn.pub.activity.base.TitleOnlyActivity;

/** 中医体质: a screen outside the first commit that shows its title only. */
public class BodyTestMainActivity extends TitleOnlyActivity {

    @Override
    protected String title() {
        return "中医体质";
    }
}
