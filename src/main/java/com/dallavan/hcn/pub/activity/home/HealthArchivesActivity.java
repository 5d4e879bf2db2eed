package com.dallavan.hcn.pub.activity.home;

import com.dallavan.hcn.pub.activity.epidemic.EpidemicWebActivity;

/** The 健康档案（我的档案） page: the app's web screen on the "url" and "title" its callers give. */
public class HealthArchivesActivity extends EpidemicWebActivity {
}
