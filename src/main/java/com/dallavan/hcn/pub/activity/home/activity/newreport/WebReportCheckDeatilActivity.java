package com.dallavan.hcn.pub.activity.home.activity.newreport;

import com.dallavan.hcn.pub.activity.epidemic.EpidemicWebActivity;

/**
 * A report's detail: the platform's web page ("url") under "title".
 */
public class WebReportCheckDeatilActivity extends EpidemicWebActivity {
}
