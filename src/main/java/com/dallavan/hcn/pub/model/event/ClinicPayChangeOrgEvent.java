/*
 * Event object that carries one selected hospital. The reference is fixed at construction and has
 * no setter.
 */
package com.dallavan.hcn.pub.model.event;

import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;

public class ClinicPayChangeOrgEvent {

    private PMSelectHospitalVo orgVo;

    public ClinicPayChangeOrgEvent(PMSelectHospitalVo orgVo) {
        this.orgVo = orgVo;
    }

    public PMSelectHospitalVo getOrgVo() {
        return orgVo;
    }
}
