/*
 * Groups a patient name with that patient's list of FamilyQueueBean entries; the list is kept by
 * reference and is null if never set.
 */
package com.dallavan.hcn.pub.activity.home.model.newqueue;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class MyQueueMainVo extends BaseVo {
    private String patientName;
    private List<FamilyQueueBean> familyQueue;

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public List<FamilyQueueBean> getFamilyQueue() {
        return familyQueue;
    }

    public void setFamilyQueue(List<FamilyQueueBean> familyQueue) {
        this.familyQueue = familyQueue;
    }

}
