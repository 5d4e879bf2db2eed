package com.dallavan.hcn.pub.hospitalization.domain;

import com.dallavan.hcn.pub.model.BaseVo;

/** A ward type that the hospital offers: code 01 single, 02 normal, 03 VIP. */
public class HospitalizationAppointmentWardType extends BaseVo {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
