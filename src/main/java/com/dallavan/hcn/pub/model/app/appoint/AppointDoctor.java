/*
 * Describes a doctor for booking: ids, name, level, photo file id, introduction, disease name,
 * hospital and department, the doctor's schedules and evaluations.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

/** A doctor with his hospital, department and schedules. */
public class AppointDoctor extends BaseVo {
    public String doctorId;
    public String localDoctorId;
    public String doctorName;
    public String dlevel;
    public String fileId;
    public String introduce;
    public String diseaseName;
    public String orgId;
    public String fullName;
    public String regDeptId;
    public String regDeptName;
    public String localDeptId;
    /**
     * The schedules use the Schedule type of the appiont package, written out in full here.
     */
    public List<com.dallavan.hcn.pub.model.appiont.Schedule> regplans;
    /**
     * The evaluations come as a list; the average score sits in each element's avglevel.
     */
    public List<Evaluation> doctorEvaluation;

    /** The doctor's evaluation summary: the average score. */
    public static class Evaluation extends BaseVo {
        /**
         * A float that reads 0.0 when no score was set.
         */
        public float avglevel;
    }

}
