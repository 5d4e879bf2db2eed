package com.dallavan.hcn.pub.activity.home.model.inhospayfee;

import com.dallavan.hcn.pub.model.BaseVo;

/** The deposit record the hospital opens before a deposit is paid; its id is the order's external trade number. */
public class RecordIdVo extends BaseVo {
    private String odsInpatientRecordId;

    public String getOdsInpatientRecordId() {
        return odsInpatientRecordId;
    }

    public void setOdsInpatientRecordId(String odsInpatientRecordId) {
        this.odsInpatientRecordId = odsInpatientRecordId;
    }
}
