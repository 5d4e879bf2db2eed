/*
 * Holds only a list of schedule details from the appiont package; it stays null until set.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class AppointDoctorDetail extends BaseVo {
    public List<com.dallavan.hcn.pub.model.appiont.ScheduleDetailBean> regplans;
}
