package com.dallavan.hcn.pub.activity.my.family;

import com.dallavan.hcn.pub.activity.base.TitleOnlyActivity;
import com.dallavan.hcn.pub.model.my.VaccineInfo;

/**
 * One vaccine of a child's schedule, handed in as "data": a screen outside the first commit that
 * shows the vaccine's name only.
 */
public class VaccineInfoActivity extends TitleOnlyActivity {

    @Override
    protected String title() {
        VaccineInfo vo = (VaccineInfo) getIntent().getSerializableExtra("data");
        return vo == null ? "" : vo.name;
    }
}
