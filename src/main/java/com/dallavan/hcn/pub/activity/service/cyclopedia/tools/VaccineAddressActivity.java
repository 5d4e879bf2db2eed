package com.dallavan.hcn.pub.activity.service.cyclopedia.tools;

import com.dallavan.hcn.pub.activity.base.TitleOnlyActivity;

/** 疫苗站点: a screen outside the first commit that shows its title only. */
public class VaccineAddressActivity extends TitleOnlyActivity {

    @Override
    protected String title() {
        return "疫苗站点";
    }
}
