package com.dallavan.hcn.pub.activity.service.cyclopedia.drug;

import com.dallavan.hcn.pub.activity.base.TitleOnlyActivity;

/** 药品详情 (a DrugVo as "vo"): a screen outside the first commit that shows its title only. */
public class CycloDrugDetailActivity extends TitleOnlyActivity {

    @Override
    protected String title() {
        return "药品详情";
    }
}
