/*
 * Holds a patient's identity, certificate, contact details and card list behind getters and
 * setters. From those values it derives an age, a sex label and a reduced FamilyVo. getAge and
 * getSexValue work the same way as their UserInfoVo counterparts.
 */
package com.dallavan.hcn.pub.model.my;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PatientVo extends BaseVo {
    private CertificateVo certificate;
    private String personName;
    private String mpiId;
    private String dob;
    private String sex;
    /**
     * A primitive, so it reads false until setRegistered is called.
     */
    private boolean registered;
    private String certified;
    private Object avatar;
    private String phoneNo;
    private String relation;
    /**
     * Stays null until setCards is called, and getCards returns the stored list reference itself.
     */
    private List<CardsInfoVo> cards;
    public boolean isVisible;

    public CertificateVo getCertificate() {
        return certificate;
    }

    public void setCertificate(CertificateVo certificate) {
        this.certificate = certificate;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getMpiId() {
        return mpiId;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public String getCertified() {
        return certified;
    }

    public void setCertified(String certified) {
        this.certified = certified;
    }

    public Object getAvatar() {
        return avatar;
    }

    public void setAvatar(Object avatar) {
        this.avatar = avatar;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public List<CardsInfoVo> getCards() {
        return cards;
    }

    public void setCards(List<CardsInfoVo> cards) {
        this.cards = cards;
    }

    /**
     * Copies only the name, mpiId and certificate, so every other FamilyVo field keeps its
     * UserInfoVo default. The certificate is the same object, so edits made through either record
     * show in the other.
     */
    public FamilyVo getFamily() {
        FamilyVo family = new FamilyVo();
        family.personName = getPersonName();
        family.mpiId = getMpiId();
        family.certificate = getCertificate();
        return family;
    }

    /**
     * Counts whole calendar years only. A birth year 30 years before the current year gives 30,
     * even on the day before the birthday. An empty dob gives 0.
     */
    public int getAge() {
        int age = 0;
        SimpleDateFormat sdf1 = new SimpleDateFormat(
                "yyyy-MM-dd");
        Date dt = new Date(System.currentTimeMillis());
        if (!StringUtil.isEmpty(dob)) {
            long dob2 = DateUtil.getTimeByString(DateUtil.format3, dob);
            // Today is formatted as yyyy-MM-dd and then parsed back with the same DateUtil.format3
            // pattern used for dob, so both times come from one parser.
            long now = DateUtil.getTimeByString(DateUtil.format3, String.valueOf(sdf1.format(dt)));
            Calendar c1 = Calendar.getInstance();
            c1.setTime(new Date(dob2));
            Calendar c2 = Calendar.getInstance();
            c2.setTime(new Date(now));
            //age
            age = c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
        }
        return age;
    }

    /**
     * A code ending in 1 gives "男" and one ending in 2 gives "女"; anything else, a null sex
     * included, gives empty text.
     */
    public String getSexValue() {
        // The local sex hides the field, so the stored code is read as this.sex.
        String sex = "";
        if (this.sex != null && this.sex.endsWith("1")) {
            sex = "男";
        } else if (this.sex != null && this.sex.endsWith("2")) {
            sex = "女";
        }
        return sex;
    }
}
