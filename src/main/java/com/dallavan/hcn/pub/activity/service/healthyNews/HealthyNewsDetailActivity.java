package com.dallavan.hcn.pub.activity.service.healthyNews;

import com.dallavan.hcn.pub.activity.base.TitleOnlyActivity;
import com.dallavan.hcn.pub.model.service.HealthyActivitiesVo;

/**
 * One health activity (key1 702) or news item, handed in as key2: a screen outside the first
 * commit that shows the item's title only.
 */
public class HealthyNewsDetailActivity extends TitleOnlyActivity {

    @Override
    protected String title() {
        HealthyActivitiesVo vo = (HealthyActivitiesVo) getIntent().getSerializableExtra("key2");
        return vo == null ? "" : vo.title;
    }
}
