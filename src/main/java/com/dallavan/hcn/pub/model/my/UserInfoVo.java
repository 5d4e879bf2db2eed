/*
 * Holds a user's full profile as public fields: identity, birth and native place, current and
 * registered address, body measures, habits and health card numbers. Most string fields start as
 * empty text. The native place, birth place, registered address, workPlace and tenantId fields
 * start as null. certified and relation sit behind accessors, and getAge, getSexValue and
 * getRelationText derive display values from the stored codes.
 */
package com.dallavan.hcn.pub.model.my;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserInfoVo extends BaseVo {
    public String personName = "";
    public String mpiId = "";
    public String sex = "";
    public String dob = "";
    public String phoneNo = "";
    public String avatar = "";
    public String nation = "";
    public String nationText = "";
    public String nationality = "";
    public String nativePlaceProvince;
    public String nativePlaceCity;
    public String nativePlaceCityText;
    public String nativePlaceProvinceText;
    public String birthProvince;
    public String birthCity;
    public String birthDistrict;
    public String birthProvinceText;
    public String birthCityText;
    public String birthDistrictText;
    public String tenantId;
    public String education = "";
    public String income = "";
    public String bloodType = "";
    public String rhBloodType = "";
    public String maritalStatus = "";
    public String insuranceType = "";
    public String houseHold = "";
    public String province = "";
    public String city = "";
    public String district = "";
    public String street = "";
    public String address = "";
    public String provinceText = "";
    public String cityText = "";
    public String districtText = "";
    public String streetText = "";

    /**
     * These fields have no initializer, so they are null until assigned, unlike the
     * current-address fields above, which start as empty text.
     */
    public String registeredProvince;
    public String registeredCity;
    public String registeredDistrict;
    public String registeredStreet;
    public String registeredAddress;
    public String registeredProvinceText;
    public String registeredCityText;
    public String registeredDistrictText;
    public String registeredStreetText;

    public String weight = "";
    public String height = "";
    public String profession = "";
    public String exerciseHabits = "";
    public String drinkingHabits = "";
    public String smokingHabits = "";
    public String dietHabits = "";
    public String workPlace;
    public String workaddress = "";
    public String healthCard = "";
    public String alterNo = "";
    /**
     * A boxed Boolean set to false, so it is not null on a fresh object. FamilyVo declares a field
     * of the same name that hides this one.
     */
    public Boolean registered = false;
    private String certified;
    private String relation;
    /**
     * Created eagerly so callers can set certificateNo and certificateType directly, as the
     * FamilyVo constructor does.
     */
    public CertificateVo certificate = new CertificateVo();

    public String getCertified() {
        return certified;
    }

    public void setCertified(String certified) {
        this.certified = certified;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    /**
     * Uses the same whole-year count as PatientVo.getAge: only the YEAR fields of the two
     * calendars are subtracted. An empty dob gives 0, and a birth year 30 years back gives 30 even
     * before the birthday.
     */
    public int getAge() {
        int age = 0;
        SimpleDateFormat sdf1 = new SimpleDateFormat(
                "yyyy-MM-dd");
        Date dt = new Date(System.currentTimeMillis());
        if (!StringUtil.isEmpty(dob)) {
            long dob2 = DateUtil.getTimeByString(DateUtil.format3, dob);
            // The current time comes from formatting today as yyyy-MM-dd and parsing it with
            // DateUtil.format3, the pattern dob is parsed with.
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
     * Only the last character is checked: a code ending in 1 maps to "男", one ending in 2 to "女",
     * and anything else, a null sex included, to empty text.
     */
    public String getSexValue() {
        // Named like the field it hides, so the code reads the stored code as this.sex.
        String sex = "";
        if (this.sex != null && this.sex.endsWith("1")) {
            sex = "男";
        } else if (this.sex != null && this.sex.endsWith("2")) {
            sex = "女";
        }
        return sex;
    }

    /**
     * Returns empty text for an empty relation before the switch runs. Codes "0" to "8" map to
     * their labels, for example "5" gives "父母", and any other code gives empty text.
     */
    public String getRelationText() {
        if (StringUtil.isEmpty(relation)) {
            return "";
        }
        String result;
        switch (relation) {
            case "0":// 本人
                result = "本人";
                break;
            case "1":// 配偶
                result = "配偶";
                break;
            case "2":// 子
                result = "子";
                break;
            case "3":// 女
                result = "女";
                break;
            case "4":// 孙
                result = "孙";
                break;
            case "5":// 父母
                result = "父母";
                break;
            case "6":// 祖辈
                result = "祖辈";
                break;
            case "7":// 兄弟姐妹
                result = "兄弟姐妹";
                break;
            case "8":// 其他
                result = "其他";
                break;
            default:
                result = "";
                break;
        }
        return result;
    }
}
