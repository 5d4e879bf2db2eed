/*
 * Holds one consultation waiting to be seen in the cloud clinic: who it is for, the department and
 * doctor, the appointment slot and queue numbers, and a current-date string. It is a plain mutable
 * bean. Each field has a getter and setter that store and return the value as given, with no
 * checks, parsing or conversion, so any formatting or comparison of the dates and numbers is left
 * to the caller.
 */
package com.dallavan.hcn.pub.activity.home.model.cloud;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 云诊室待看诊的问诊
 */
public class CloudWaitClinicBeanVo extends BaseVo {
    private String consultId;
    private String consultType;
    /**
     * Kept as an int, so a status never set reads as 0, the same as a status sent as 0; nothing
     * here tells those two cases apart.
     */
    private int consultStatus;
    private String personName;
    private String deptName;
    private String doctorId;
    private String doctorName;
    /**
     * appointmentDate, appointmentTimes and nowDate are plain text; no date parsing or format
     * check happens in this class.
     */
    private String appointmentDate;
    private String appointmentTimes;
    /**
     * appointmentNumber and currentNumber are ints stored as given, with no range enforced and
     * never set reading as 0; comparing them, for example 5 against 3, is left to the caller.
     */
    private int appointmentNumber;
    private int currentNumber;
    private String nowDate;

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public String getConsultType() {
        return consultType;
    }

    public void setConsultType(String consultType) {
        this.consultType = consultType;
    }

    public int getConsultStatus() {
        return consultStatus;
    }

    public void setConsultStatus(int consultStatus) {
        this.consultStatus = consultStatus;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public String getAppointmentTimes() {
        return appointmentTimes;
    }

    public void setAppointmentTimes(String appointmentTimes) {
        this.appointmentTimes = appointmentTimes;
    }

    public int getAppointmentNumber() {
        return appointmentNumber;
    }

    public void setAppointmentNumber(int appointmentNumber) {
        this.appointmentNumber = appointmentNumber;
    }

    public int getCurrentNumber() {
        return currentNumber;
    }

    public void setCurrentNumber(int currentNumber) {
        this.currentNumber = currentNumber;
    }

    public String getNowDate() {
        return nowDate;
    }

    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
    }
}
