/*
 * Wraps the nested appointment record together with org, doctor and area names, the evaluation id
 * and flags, and expiry. time is a long that reads 0 when unset.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.dallavan.hcn.pub.model.BaseVo;

/** An appointment's detail. */
public class AppointDetailVo extends BaseVo {
    public AppointChildDetailVo odsRegprepare;
    public String orgName;
    public String doctorName;
    public String doctorId;
    public String localDoctorId;
    public String area;
    public String evaluationId;
    /**
     * The three booleans default to false, so missing flags count as not evaluated, not added and
     * not expired.
     */
    public boolean evaluationFlag;
    public boolean addFlag;
    public boolean expire;
    public long time;
}
