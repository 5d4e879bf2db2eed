package com.selsalor.excalibur.view.ui.activity.friends;

import com.dallavan.hcn.pub.activity.base.TitleOnlyActivity;

/** 亲友: a page of the H5 module outside the first commit that shows its title only. */
public class LSeaRecordFActivity extends TitleOnlyActivity {

    @Override
    protected String title() {
        return "亲友";
    }
}
