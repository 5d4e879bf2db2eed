package com.dallavan.hcn.pub.activity.app.smart;

import com.dallavan.hcn.pub.activity.epidemic.EpidemicWebActivity;

/** The 智能导诊（半个医生） page: the app's web screen on the "url" and "title" its callers give. */
public class HalfDoctorH5Ac5 extends EpidemicWebActivity {
}
