package com.dallavan.hcn.pub.activity.service.cyclopedia.disease;

import com.dallavan.hcn.pub.activity.base.TitleOnlyActivity;

/** 疾病详情 (a DiseaseVo as "vo"): a screen outside the first commit that shows its title only. */
public class CycloDiseaseDetailActivity extends TitleOnlyActivity {

    @Override
    protected String title() {
        return "疾病详情";
    }
}
