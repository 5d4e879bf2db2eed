package com.dallavan.hcn.pub.activity.service.cyclopedia.testorcheck;

import com.dallavan.hcn.pub.activity.base.TitleOnlyActivity;

/**
 * 检验详情 ("type" 0) or 检查详情 ("type" 1) of a TestOrCheckItemVo ("data"): a screen outside the
 * first commit that shows its title only.
 */
public class TestItemDetailActivity extends TitleOnlyActivity {

    @Override
    protected String title() {
        return getIntent().getIntExtra("type", 0) == 1 ? "检查详情" : "检验详情";
    }
}
