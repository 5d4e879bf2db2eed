package com.selsalor.excalibur.view.ui.activity.problem;

import com.dallavan.hcn.pub.activity.base.TitleOnlyActivity;

/** 问题反馈: a page of the H5 module outside the first commit that shows its title only. */
public class LSeaProblemBackActivity extends TitleOnlyActivity {

    @Override
    protected String title() {
        return "问题反馈";
    }
}
