/*
 * Holds one family member's record: identity, contact, address parts and sign status, some as
 * public fields and the rest behind getters and setters. Only the age helpers derive anything.
 * getAge parses dob through the app's DateUtil and subtracts the birth year from the current year.
 * isChildren and isOlderPerson test that age against 6 and 65.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.util.DateUtil;
import java.util.Calendar;
import java.util.Date;

public class FamilymenberVo extends BaseVo {
    /**
     * Boxed, so it can be null when no apply id is set.
     */
    public Integer applyId;
    public String mpiId;
    public String phoneNo;
    public String address;
    public String province;
    public String city;
    public String district;
    public String street;
    private String personName;
    private String sex;
    private String dob;
    private String avatar;
    private String idType;
    private String idOrNo;
    private String status;
    private String applyDt;
    private String nowDate;
    private String endDate;
    /**
     * mySelf and signed are primitives and stay false until set.
     */
    private boolean mySelf;
    private boolean signed;
    /**
     * idCard and idCardType are kept apart from idType and idOrNo, and have no accessors here.
     */
    public String idCard;
    public String idCardType;
    public String signStatus;
    /**
     * The Text fields sit beside province, city, district and street; nothing in this class links
     * the two sets.
     */
    public String provinceText;
    public String cityText;
    public String districtText;
    public String streetText;
    /**
     * Defaults to false, has no accessor, and is read and written directly.
     */
    public boolean isCheck;

    /** Age in whole calendar years from dob (as PatientVo counts it); 0 when dob is empty. */
    public int getAge() {
        // An empty dob returns 0 without parsing anything.
        if (StringUtil.isEmpty(dob)) {
            return 0;
        }
        Calendar birth = Calendar.getInstance();
        // dob must match DateUtil.format3; DateUtil turns it into the time value that the Date is
        // built from.
        birth.setTime(new Date(DateUtil.getTimeByString(DateUtil.format3, dob)));
        // Only the years are compared and month and day are ignored. A dob in the last month of
        // one year gives 1 from the first day of the next year.
        return Calendar.getInstance().get(Calendar.YEAR) - birth.get(Calendar.YEAR);
    }

    public boolean isMan() {
        // Only the text "1" counts as a man; null or any other value gives false.
        return "1".equals(sex);
    }

    /** Children as the basic public health service counts them: 0 to 6 years. */
    public boolean isChildren() {
        // The dob check is needed because getAge returns 0 for an empty dob. On its own, 0 would
        // pass <= 6 and mark a person with no dob as a child.
        return !StringUtil.isEmpty(dob) && getAge() <= 6;
    }

    /** Older people as the basic public health service counts them: 65 and over. */
    public boolean isOlderPerson() {
        // For an empty dob, getAge's 0 would fail >= 65 anyway. The check changes nothing there
        // and mirrors isChildren.
        return !StringUtil.isEmpty(dob) && getAge() >= 65;
    }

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

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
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

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdOrNo() {
        return idOrNo;
    }

    public void setIdOrNo(String idOrNo) {
        this.idOrNo = idOrNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public boolean isMySelf() {
        return mySelf;
    }

    public void setMySelf(boolean mySelf) {
        this.mySelf = mySelf;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }
}
