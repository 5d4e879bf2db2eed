/*
 * Holds the detailed settlement for one hospital stay: patient identity including ID card number
 * and type, the campus code, three amounts, and a list of MainCostListBean entries for the cost
 * breakdown. Fields pass through plain getters and setters without validation, and the list setter
 * stores the given reference, so the caller and this bean share the same List instance. getSexText
 * derives a display label from patientSex the same way the summary settlement bean does.
 */
package com.dallavan.hcn.pub.activity.home.model.outHospital;

import android.text.TextUtils;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class OutHospitalSelementDetailVo extends BaseVo {
    private String inHospitalRecordCode;//住院记录编号
    private String hospitalCode;//院区编号
    private String inHospitalRecordNumber;//住院号
    /**
     * medicalExpensesCost, ownExpenseCost and totalCost are separate doubles. Nothing here checks
     * that the insured and self-paid parts add up to the total, and an unset amount reads 0.0.
     */
    private double medicalExpensesCost;//医保实付
    private double ownExpenseCost;//自付金额
    private String patientAge;//年龄
    private String patientIdentityCardNumber;//身份证号
    private String patientIdentityCardType;//身份证类型
    private String patientName;//姓名
    private String patientSex;//性别
    private double totalCost;//费用合计
    /**
     * This list is null until it is set, and the getter returns the field as is, so callers that
     * iterate it need their own null check.
     */
    private List<MainCostListBean> mainCostList;

    public String getInHospitalRecordCode() {
        return inHospitalRecordCode;
    }

    public void setInHospitalRecordCode(String inHospitalRecordCode) {
        this.inHospitalRecordCode = inHospitalRecordCode;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public String getInHospitalRecordNumber() {
        return inHospitalRecordNumber;
    }

    public void setInHospitalRecordNumber(String inHospitalRecordNumber) {
        this.inHospitalRecordNumber = inHospitalRecordNumber;
    }

    public double getMedicalExpensesCost() {
        return medicalExpensesCost;
    }

    public void setMedicalExpensesCost(double medicalExpensesCost) {
        this.medicalExpensesCost = medicalExpensesCost;
    }

    public double getOwnExpenseCost() {
        return ownExpenseCost;
    }

    public void setOwnExpenseCost(double ownExpenseCost) {
        this.ownExpenseCost = ownExpenseCost;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public String getPatientIdentityCardNumber() {
        return patientIdentityCardNumber;
    }

    public void setPatientIdentityCardNumber(String patientIdentityCardNumber) {
        this.patientIdentityCardNumber = patientIdentityCardNumber;
    }

    public String getPatientIdentityCardType() {
        return patientIdentityCardType;
    }

    public void setPatientIdentityCardType(String patientIdentityCardType) {
        this.patientIdentityCardType = patientIdentityCardType;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public List<MainCostListBean> getMainCostList() {
        return mainCostList;
    }

    public void setMainCostList(List<MainCostListBean> mainCostList) {
        this.mainCostList = mainCostList;
    }

    /**
     * Returns 男 for code "1", 女 for "2", and the empty string for an empty code or any other
     * value; for example, "9" yields "".
     */
    public String getSexText() {
        String result = "";
        if (StringUtil.isEmpty(patientSex)) {
            return result;
        }
        // Uses exact, null-tolerant string comparison via TextUtils.equals, so codes are not
        // trimmed or case-folded.
        if (TextUtils.equals(patientSex, "1")) {
            result = "男";
        } else if (TextUtils.equals(patientSex, "2")) {
            result = "女";
        }
        return result;
    }

}
