package com.selsalor.excalibur.view.ui.activity.indicators;

import com.dallavan.hcn.pub.activity.base.TitleOnlyActivity;

/** 记录指标: a page of the H5 module outside the first commit that shows its title only. */
public class LSeaRecordIActivity extends TitleOnlyActivity {

    @Override
    protected String title() {
        return "记录指标";
    }
}
