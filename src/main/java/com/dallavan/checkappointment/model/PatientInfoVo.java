/*
 * The patient the host's picker returns. CheckAppointConfig holds the chosen one and the home
 * screen shows its name, while the other fields are only stored and returned here.
 */
package com.dallavan.checkappointment.model;

public class PatientInfoVo {
    private String mpiId;
    private String patientName;
    private String patientIdCardNumber;
    /**
     * Held as one String; nothing here splits it.
     */
    private String patientCodeList;
    /**
     * A plain int, so 0 when never set.
     */
    private int patientIdCardType;

    public String getMpiId() {
        return mpiId;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientIdCardNumber() {
        return patientIdCardNumber;
    }

    public void setPatientIdCardNumber(String patientIdCardNumber) {
        this.patientIdCardNumber = patientIdCardNumber;
    }

    public String getPatientCodeList() {
        return patientCodeList;
    }

    public void setPatientCodeList(String patientCodeList) {
        this.patientCodeList = patientCodeList;
    }

    public int getPatientIdCardType() {
        return patientIdCardType;
    }

    public void setPatientIdCardType(int patientIdCardType) {
        this.patientIdCardType = patientIdCardType;
    }
}
