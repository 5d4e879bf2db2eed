/*
 * Plain bean of the patient picked in the host app, handed back through SelectPatientCallback and
 * kept by DisChargeMedicationConfig. It carries the patient's name, codes, an ID card and a
 * medical card, each card with a number and a type. The setters store values as given, with no
 * check or trimming.
 */
package com.dallavan.dischargemedication.model;

public class PatientInfoVo {
    private String mpiId;
    private String patientName;
    /**
     * Card numbers are kept as text, so leading zeros and letters stay exactly as given.
     */
    private String patientIdCardNumber;
    private String patientCode;
    private String patientCodeList;
    private String patientMedicalCardNumber;
    /**
     * Both card types are ints, so each reads 0 until it is set, and a 0 can't be told apart from
     * an unset type.
     */
    private int patientIdCardType;
    private int patientMedicalCardType;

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

    public String getPatientCode() {
        return patientCode;
    }

    public void setPatientCode(String patientCode) {
        this.patientCode = patientCode;
    }

    public String getPatientCodeList() {
        return patientCodeList;
    }

    public void setPatientCodeList(String patientCodeList) {
        this.patientCodeList = patientCodeList;
    }

    public String getPatientMedicalCardNumber() {
        return patientMedicalCardNumber;
    }

    public void setPatientMedicalCardNumber(String patientMedicalCardNumber) {
        this.patientMedicalCardNumber = patientMedicalCardNumber;
    }

    public int getPatientIdCardType() {
        return patientIdCardType;
    }

    public void setPatientIdCardType(int patientIdCardType) {
        this.patientIdCardType = patientIdCardType;
    }

    public int getPatientMedicalCardType() {
        return patientMedicalCardType;
    }

    public void setPatientMedicalCardType(int patientMedicalCardType) {
        this.patientMedicalCardType = patientMedicalCardType;
    }
}
