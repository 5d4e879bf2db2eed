package com.dallavan.hcn.pub.activity.app.report;

import com.dallavan.hcn.pub.activity.base.TitleOnlyActivity;

/**
 * A microbiology test report ("listVo"): a screen outside the first commit that shows its title
 * only.
 */
public class LisMicroReportActivity extends TitleOnlyActivity {

    @Override
    protected String title() {
        return "微生物检验";
    }
}
