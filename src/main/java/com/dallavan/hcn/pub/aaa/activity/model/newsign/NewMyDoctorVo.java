/*
 * Gathers a person's identity, address and sign state, plus a nested doctor bean and a
 * cancel-check bean, into one BaseVo bean. Each of its twenty-two private fields has a getter and
 * setter that only store and return the value or reference, so all read null until set and nothing
 * is validated or copied.
 */
package com.dallavan.hcn.pub.aaa.activity.model.newsign;

import com.dallavan.hcn.pub.aaa.activity.model.QuerySignInfoVo;
import com.dallavan.hcn.pub.model.BaseVo;

public class NewMyDoctorVo extends BaseVo {
    /**
     * Boxed Integer, so a missing id is null, and unboxing it unchecked throws
     * NullPointerException.
     */
    private Integer applyId;
    private String mpiId;
    private String personName;
    private String sex;
    private String dob;
    private String avatar;
    /**
     * Free text with no format check.
     */
    private String phoneNo;
    private String idCard;
    /**
     * idCard and idCardType are separate strings; nothing here checks the number against the type.
     */
    private String idCardType;
    private String address;
    private String province;
    private String city;
    private String district;
    private String street;
    /**
     * status and signStatus are stored independently; neither is derived from the other or limited
     * to a set of values.
     */
    private String status;
    private String signStatus;
    private String applyDt;
    /**
     * nowDate and endDate are both text, so comparing them needs parsing by the caller; string
     * order matches date order only when both share one fixed-width format.
     */
    private String nowDate;
    private String endDate;
    /**
     * A String, not a boolean, so the values that mark it on or off are not defined here.
     */
    private String returnVisitFlag;
    /**
     * Typed as the nested DocInfoBean of QuerySignInfoVo, so changes to that class change what
     * this bean holds.
     */
    private QuerySignInfoVo.DocInfoBean docInfo;
    /**
     * The same PcnSignCancelCheckVoBean type that SignHistoryDetailVo holds, so its four int
     * fields are read the same way in both.
     */
    private PcnSignCancelCheckVoBean pcnSignCancelCheckVo;

    public Integer getApplyId() {
        return applyId;
    }

    public void setApplyId(Integer applyId) {
        this.applyId = applyId;
    }

    public String getMpiId() {
        return mpiId;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdCardType() {
        return idCardType;
    }

    public void setIdCardType(String idCardType) {
        this.idCardType = idCardType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(String signStatus) {
        this.signStatus = signStatus;
    }

    public String getApplyDt() {
        return applyDt;
    }

    public void setApplyDt(String applyDt) {
        this.applyDt = applyDt;
    }

    public String getNowDate() {
        return nowDate;
    }

    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getReturnVisitFlag() {
        return returnVisitFlag;
    }

    public void setReturnVisitFlag(String returnVisitFlag) {
        this.returnVisitFlag = returnVisitFlag;
    }

    public QuerySignInfoVo.DocInfoBean getDocInfo() {
        return docInfo;
    }

    public void setDocInfo(QuerySignInfoVo.DocInfoBean docInfo) {
        this.docInfo = docInfo;
    }

    public PcnSignCancelCheckVoBean getPcnSignCancelCheckVo() {
        return pcnSignCancelCheckVo;
    }

    public void setPcnSignCancelCheckVo(PcnSignCancelCheckVoBean pcnSignCancelCheckVo) {
        this.pcnSignCancelCheckVo = pcnSignCancelCheckVo;
    }
}
