package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 处方笺
 */
public class PrescriptionNotesVo extends BaseVo {
    /**
     * Patient, visit and organisation fields are kept as the strings received; birthday and
     * clinicTime are not parsed here.
     */
    private String mpiid;// 用户id
    private String personName;// 姓名
    private String sexCode;// 性别
    private String birthday;// 出生日期
    private String clinicTime;// 就诊时间
    private String clinicSymp;// 就诊症状
    private String clinicDept;// 就诊科室
    private String clinicDoc;// 就诊医生
    /**
     * Both drug lists may be null until set. Getters return the stored list itself, so changes a
     * caller makes to it change this object.
     */
    private List<PrescriptionNotesDrugListVo> drugList;// 西药
    private List<ChineseMedicineListBean> chineseMedicineList;//中药
    private String localOrgId;// 机构内部编码
    private String orgId;// 所在机构
    private String orgName;// 所在机构名称
    /**
     * Amounts are doubles, so sums can carry binary rounding. For example, 0.1 + 0.2 gives
     * 0.30000000000000004, so format the value before showing it.
     */
    private double drugTotalFee;//药费总计
    private double totalPay;// 合计
    private double selfPay;// 自费金额
    private double expensePay;// 自付金额
    private String address;//机构地址

    public double getDrugTotalFee() {
        return drugTotalFee;
    }

    public void setDrugTotalFee(double drugTotalFee) {
        this.drugTotalFee = drugTotalFee;
    }

    public List<ChineseMedicineListBean> getChineseMedicineList() {
        return chineseMedicineList;
    }

    public void setChineseMedicineList(List<ChineseMedicineListBean> chineseMedicineList) {
        this.chineseMedicineList = chineseMedicineList;
    }

    public List<PrescriptionNotesDrugListVo> getDrugList() {
        return drugList;
    }

    public void setDrugList(List<PrescriptionNotesDrugListVo> drugList) {
        this.drugList = drugList;
    }

    public String getMpiid() {
        return mpiid;
    }

    public void setMpiid(String mpiid) {
        this.mpiid = mpiid;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getSexCode() {
        return sexCode;
    }

    public void setSexCode(String sexCode) {
        this.sexCode = sexCode;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getClinicTime() {
        return clinicTime;
    }

    public void setClinicTime(String clinicTime) {
        this.clinicTime = clinicTime;
    }

    public String getClinicSymp() {
        return clinicSymp;
    }

    public void setClinicSymp(String clinicSymp) {
        this.clinicSymp = clinicSymp;
    }

    public String getClinicDept() {
        return clinicDept;
    }

    public void setClinicDept(String clinicDept) {
        this.clinicDept = clinicDept;
    }

    public String getClinicDoc() {
        return clinicDoc;
    }

    public void setClinicDoc(String clinicDoc) {
        this.clinicDoc = clinicDoc;
    }

    public String getLocalOrgId() {
        return localOrgId;
    }

    public void setLocalOrgId(String localOrgId) {
        this.localOrgId = localOrgId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public double getTotalPay() {
        return totalPay;
    }

    public void setTotalPay(double totalPay) {
        this.totalPay = totalPay;
    }

    public double getSelfPay() {
        return selfPay;
    }

    public void setSelfPay(int selfPay) {
        this.selfPay = selfPay;
    }

    public double getExpensePay() {
        return expensePay;
    }

    public void setExpensePay(double expensePay) {
        this.expensePay = expensePay;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
