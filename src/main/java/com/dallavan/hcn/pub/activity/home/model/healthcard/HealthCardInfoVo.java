/*
 * Carries one electronic health card holder's identity and contact details, plus the card and
 * patient ids, and converts itself into a FamilyVo through buildFamilyVo. All fields are text,
 * with getters and setters that store values as given. Codes such as gender, idType, nation and
 * verifyState are therefore kept raw and unchecked.
 */
package com.dallavan.hcn.pub.activity.home.model.healthcard;

import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;

public class HealthCardInfoVo extends BaseVo {
    private String ehealthCardId;
    private String mpiId;
    private String name;
    /**
     * gender/sexValue and nation/nationText are independent fields, so setting one of a pair does
     * not update the other.
     */
    private String gender;
    private String sexValue;
    /**
     * Text with no format check or parsing.
     */
    private String birthday;
    private String idType;
    private String idNo;
    private String nation;
    private String nationText;
    private String cellphone;
    private String address;
    private String unit;
    private String alterNo;
    /**
     * Kept as a string; nothing here compares it, so any meaning of its values lives in the
     * callers.
     */
    private String verifyState;

    /**
     * Each call builds a fresh FamilyVo by handing this object to its constructor. That
     * constructor decides which fields it takes and whether later changes here reach it.
     */
    public FamilyVo buildFamilyVo() {
        return new FamilyVo(this);
    }

    public String getEhealthCardId() {
        return ehealthCardId;
    }

    public void setEhealthCardId(String ehealthCardId) {
        this.ehealthCardId = ehealthCardId;
    }

    public String getMpiId() {
        return mpiId;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSexValue() {
        return sexValue;
    }

    public void setSexValue(String sexValue) {
        this.sexValue = sexValue;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getNationText() {
        return nationText;
    }

    public void setNationText(String nationText) {
        this.nationText = nationText;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getAlterNo() {
        return alterNo;
    }

    public void setAlterNo(String alterNo) {
        this.alterNo = alterNo;
    }

    public String getVerifyState() {
        return verifyState;
    }

    public void setVerifyState(String verifyState) {
        this.verifyState = verifyState;
    }
}
