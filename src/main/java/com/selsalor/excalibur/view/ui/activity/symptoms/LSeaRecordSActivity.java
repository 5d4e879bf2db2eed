package com.selsalor.excalibur.view.ui.activity.symptoms;

import com.dallavan.hcn.pub.activity.base.TitleOnlyActivity;

/** 记录症状: a page of the H5 module outside the first commit that shows its title only. */
public class LSeaRecordSActivity extends TitleOnlyActivity {

    @Override
    protected String title() {
        return "记录症状";
    }
}
