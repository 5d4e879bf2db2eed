/*
 * A family doctor service appointment: service, person and member names, appointment time and
 * status, pack and team. All are strings.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.dallavan.hcn.pub.model.BaseVo;

/** A family doctor service appointment. */
public class ServiceAppointRecordVo extends BaseVo {
    public String serviceName;
    public String personName;
    public String memberName;
    public String apptDt;
    public String apptStatus;
    public String packName;
    public String teamName;
}
