/*
 * One appointment record with public fields and read-only getters. Being Serializable, it travels
 * as the "appointmentItem" extra from the list to the cancel and change screens.
 */
package com.dallavan.checkappointment.model;

import java.io.Serializable;

/**
 * 检查预约记录：申请单号、患者、检查项目、预约时段与地点、注意事项，是否已签到（signInSign 1），
 * 是否已缴费（feeStatus 1）及未缴费时距自动取消的秒数
 */
public class PatientAppointmentVo implements Serializable {
    /**
     * Sent as appointmentRecordId in the cancel request.
     */
    public String appointmentRecordId;
    public String checkRequestNumber;
    public String patientName;
    public String patientSex;
    public String patientAge;
    public String checkItemName;
    public String timePeriod;
    public String appointmentDateTime;
    public String checkAddress;
    public String mattersNeedingAttention;
    /**
     * Plain ints read 0 when unset, so an absent flag reads as not signed in or not paid.
     */
    public int signInSign;
    public int feeStatus;
    /**
     * Kept boxed, unlike the flags, so an absent value can be told from 0 here.
     */
    public Long automaticCancellationRemainingSeconds;

    public String getAppointmentRecordId() {
        return appointmentRecordId;
    }

    public String getCheckRequestNumber() {
        return checkRequestNumber;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public String getCheckItemName() {
        return checkItemName;
    }

    public String getTimePeriod() {
        return timePeriod;
    }

    public String getAppointmentDateTime() {
        return appointmentDateTime;
    }

    public String getCheckAddress() {
        return checkAddress;
    }

    public String getMattersNeedingAttention() {
        return mattersNeedingAttention;
    }

    public int getSignInSign() {
        return signInSign;
    }

    public int getFeeStatus() {
        return feeStatus;
    }

    /** 0 when the reply gives none. */
    public Long getAutomaticCancellationRemainingSeconds() {
        return automaticCancellationRemainingSeconds == null ? 0L : automaticCancellationRemainingSeconds;
    }
}
