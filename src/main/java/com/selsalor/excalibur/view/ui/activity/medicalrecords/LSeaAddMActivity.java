package com.selsalor.excalibur.view.ui.activity.medicalrecords;

import com.dallavan.hcn.pub.activity.base.TitleOnlyActivity;

/** 添加病历: a page of the H5 module outside the first commit that shows its title only. */
public class LSeaAddMActivity extends TitleOnlyActivity {

    @Override
    protected String title() {
        return "添加病历";
    }
}
