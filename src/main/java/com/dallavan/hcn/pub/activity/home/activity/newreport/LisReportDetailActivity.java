/*
 * Inflates the activity_report_lis_detail layout on creation; findView is empty, so no views are
 * bound and no data is loaded.
 */
package com.dallavan.hcn.pub.activity.home.activity.newreport;

import android.os.Bundle;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.newbase.XBaseActivity;

public class LisReportDetailActivity extends XBaseActivity {
    @Override
    public void findView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_lis_detail);
    }
}
