package com.dallavan.hcn.pub.hospitalization.domain;

import com.dallavan.hcn.pub.model.my.UserInfoVo;

/** The inpatient: the user's own information with the relation and contact the admission names. */
public class HospitalizationAppointmentUserInfo extends UserInfoVo {
    public String relation;
    public String contacts;
    public String contactsPhone;
}
