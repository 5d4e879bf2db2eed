/*
 * Groups a patient's code, medical card number and numeric card type with a list of
 * MedicalInformationBeanVo entries. Each accessor stores and returns its value exactly as given,
 * with no checks.
 */
package com.dallavan.hcn.pub.activity.home.model.newpmpay;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class WaitPayMianVo extends BaseVo {
    private String patientCode;
    private String patientMedicalCardNumber;
    private int patientMedicalCardType;
    /**
     * Stays null until setMedicalInformation runs. The getter then hands back the same list that
     * was set, not a copy, so callers should check for null and should expect any edits to be
     * shared.
     */
    private List<MedicalInformationBeanVo> medicalInformation;

    public String getPatientCode() {
        return patientCode;
    }

    public void setPatientCode(String patientCode) {
        this.patientCode = patientCode;
    }

    public String getPatientMedicalCardNumber() {
        return patientMedicalCardNumber;
    }

    public void setPatientMedicalCardNumber(String patientMedicalCardNumber) {
        this.patientMedicalCardNumber = patientMedicalCardNumber;
    }

    public int getPatientMedicalCardType() {
        return patientMedicalCardType;
    }

    public void setPatientMedicalCardType(int patientMedicalCardType) {
        this.patientMedicalCardType = patientMedicalCardType;
    }

    public List<MedicalInformationBeanVo> getMedicalInformation() {
        return medicalInformation;
    }

    public void setMedicalInformation(List<MedicalInformationBeanVo> medicalInformation) {
        this.medicalInformation = medicalInformation;
    }
}
