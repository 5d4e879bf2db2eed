package com.dallavan.hcn.pub.activity.my.evaluate;

import com.dallavan.hcn.pub.activity.base.TitleOnlyActivity;

/** 我的评价: a screen outside the first commit that shows its title only. */
public class EvaluateActivity extends TitleOnlyActivity {

    @Override
    protected String title() {
        return "我的评价";
    }
}
