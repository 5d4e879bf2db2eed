package com.dallavan.hcn.pub.activity.home;

import com.dallavan.hcn.pub.activity.epidemic.EpidemicWebActivity;

/** The 体检预约 page: the app's web screen on the "url" and "title" its callers give. */
public class PysicalAppointActivity extends EpidemicWebActivity {
}
