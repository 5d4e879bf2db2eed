/*
 * Holds one hospital stay's discharge-settlement summary as a plain bean: patient identity,
 * admission and discharge dates and diagnoses, department and ward, and four money totals. Every
 * field is set and read through a matching getter and setter with no checks or conversion, so
 * values keep whatever form the caller supplies, such as dates and ages as strings. The only
 * derived value is getSexText, which turns the coded patientSex into a display label. It reads the
 * field at call time, so setPatientSex must run first for a non-empty result.
 */
package com.dallavan.hcn.pub.activity.home.model.outHospital;

import android.text.TextUtils;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.model.BaseVo;

public class OutHosSeletmentVo extends BaseVo {
    private String inHospitalRecordCode;//住院记录编号
    private String patientCode;//就诊卡号
    private String patientName;//病人姓名
    private String inHospitalRecordNumber;//住院号
    private String patientAge;//年龄
    private String patientSex;//性别
    private String costType;//费用类别
    private String hospitalizedDate;//入院日期
    private String leaveHospitalDate;//出院日期
    /**
     * Stay length is kept as the supplied string. Nothing here computes it from hospitalizedDate
     * and leaveHospitalDate, so the three can disagree if they are set separately.
     */
    private String days;//住院天数
    private String departmentCode;//科室代码
    private String departmentName;//科室名称
    private String wardNumber;//病房编号
    private String hospitalizedDiagnosis;//入院诊断
    private String leaveHospitalDiagnosis;//出院诊断


    /**
     * The four amounts are primitive doubles, so an amount never set reads as 0.0 rather than null
     * and cannot be told apart from a real zero.
     */
    private double totalCost;//费用合计
    private double depositCost;//预交金额
    private double paymentPendingCost;//待付款额
    private double medicalExpensesCost;//医保实付

    public String getInHospitalRecordCode() {
        return inHospitalRecordCode;
    }

    public void setInHospitalRecordCode(String inHospitalRecordCode) {
        this.inHospitalRecordCode = inHospitalRecordCode;
    }

    public String getPatientCode() {
        return patientCode;
    }

    public void setPatientCode(String patientCode) {
        this.patientCode = patientCode;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getInHospitalRecordNumber() {
        return inHospitalRecordNumber;
    }

    public void setInHospitalRecordNumber(String inHospitalRecordNumber) {
        this.inHospitalRecordNumber = inHospitalRecordNumber;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public String getCostType() {
        return costType;
    }

    public void setCostType(String costType) {
        this.costType = costType;
    }

    public String getHospitalizedDate() {
        return hospitalizedDate;
    }

    public void setHospitalizedDate(String hospitalizedDate) {
        this.hospitalizedDate = hospitalizedDate;
    }

    public String getLeaveHospitalDate() {
        return leaveHospitalDate;
    }

    public void setLeaveHospitalDate(String leaveHospitalDate) {
        this.leaveHospitalDate = leaveHospitalDate;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getWardNumber() {
        return wardNumber;
    }

    public void setWardNumber(String wardNumber) {
        this.wardNumber = wardNumber;
    }

    public String getHospitalizedDiagnosis() {
        return hospitalizedDiagnosis;
    }

    public void setHospitalizedDiagnosis(String hospitalizedDiagnosis) {
        this.hospitalizedDiagnosis = hospitalizedDiagnosis;
    }

    public String getLeaveHospitalDiagnosis() {
        return leaveHospitalDiagnosis;
    }

    public void setLeaveHospitalDiagnosis(String leaveHospitalDiagnosis) {
        this.leaveHospitalDiagnosis = leaveHospitalDiagnosis;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public double getDepositCost() {
        return depositCost;
    }

    public void setDepositCost(double depositCost) {
        this.depositCost = depositCost;
    }

    public double getPaymentPendingCost() {
        return paymentPendingCost;
    }

    public void setPaymentPendingCost(double paymentPendingCost) {
        this.paymentPendingCost = paymentPendingCost;
    }

    public double getMedicalExpensesCost() {
        return medicalExpensesCost;
    }

    public void setMedicalExpensesCost(double medicalExpensesCost) {
        this.medicalExpensesCost = medicalExpensesCost;
    }

    /**
     * Maps the patientSex code to a label: "1" gives 男 (male), "2" gives 女 (female), and any other
     * code, such as "0" or "3", falls through to the empty string, as does an empty value.
     */
    public String getSexText() {
        String result = "";
        // Returns early when StringUtil reports the code empty, so the comparisons below only see
        // a non-empty value.
        if (StringUtil.isEmpty(patientSex)) {
            return result;
        }
        // TextUtils.equals compares by content and accepts null on either side, so the match is
        // exact: " 1" with a leading space is not recognised.
        if (TextUtils.equals(patientSex, "1")) {
            result = "男";
        } else if (TextUtils.equals(patientSex, "2")) {
            result = "女";
        }
        return result;
    }
}
