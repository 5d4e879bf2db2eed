/*
 * Holds a patient's payment history for one hospital stay: the patient name, the stay's record
 * code and a list of PaymentRecordBean entries. The getter returns the stored list itself, and
 * that list is null until set, so callers must check for null before iterating.
 */
package com.dallavan.hcn.pub.activity.home.model.inhospayfee;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class PayFeeHistoryVo extends BaseVo {
    private String patientName;
    private String inHospitalRecordCode;
    private List<PaymentRecordBean> paymentRecord;

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getInHospitalRecordCode() {
        return inHospitalRecordCode;
    }

    public void setInHospitalRecordCode(String inHospitalRecordCode) {
        this.inHospitalRecordCode = inHospitalRecordCode;
    }

    public List<PaymentRecordBean> getPaymentRecord() {
        return paymentRecord;
    }

    public void setPaymentRecord(List<PaymentRecordBean> paymentRecord) {
        this.paymentRecord = paymentRecord;
    }
}
