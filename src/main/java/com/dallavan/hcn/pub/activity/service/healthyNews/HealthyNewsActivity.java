package com.dallavan.hcn.pub.activity.service.healthyNews;

import com.dallavan.hcn.pub.activity.base.TitleOnlyActivity;

/**
 * Health news (key1 701) and health activities (key1 702): a screen outside the first commit that
 * shows its title only.
 */
public class HealthyNewsActivity extends TitleOnlyActivity {

    @Override
    protected String title() {
        return getIntent().getIntExtra("key1", 701) == 702 ? "健康活动" : "健康资讯";
    }
}
