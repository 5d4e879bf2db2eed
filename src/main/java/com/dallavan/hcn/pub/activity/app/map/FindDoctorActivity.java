package com.dallavan.hcn.pub.activity.app.map;

import com.dallavan.hcn.pub.activity.app.appoint.area.AppointByHosActivity1;

/** 找医生 and 便捷寻医: the hospitals with their search, AppointByHosActivity1 under the name that the home tabs open. */
public class FindDoctorActivity extends AppointByHosActivity1 {
}
