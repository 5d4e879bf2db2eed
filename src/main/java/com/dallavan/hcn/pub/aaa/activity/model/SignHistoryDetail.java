/*
 * Holds one sign-up history record as string fields covering the applicant, team, doctor, person,
 * address, check, cancel, drop and payment details, and derives display values from some of them.
 * getAge computes a year difference from dob and nowDate, which DateUtil parses with two different
 * formats, so both fields must be filled in the patterns those calls expect. getPayTypeText and
 * the static getDoctorType turn code strings into Chinese labels for display. Private fields with
 * getter/setter pairs sit beside public fields, some of which have no accessors here and are read
 * or written directly.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 签约历史
 */
public class SignHistoryDetail extends BaseVo {
    private String applyId;
    private String applyDt;
    /**
     * contactName, contactPhone and several other public fields have no getters or setters in this
     * class, so callers set and read them directly.
     */
    public String contactName;
    public String contactPhone;
    /**
     * 签约申请人（签约的时候谁申请的）
     */
    private String applyUser;
    /**
     * 签约周期
     */
    private String signCycle;
    private String protocolId;
    public String changeReason;
    public String migrationStatus;
    public String signId;
    public String reason;
    public String countdown;
    private String status;
    private String orgId;
    /**
     * Reference date for getAge, parsed with DateUtil.format; age is measured against this stored
     * value, not against the current clock.
     */
    private String nowDate;
    private String teamName;
    private String teamId;
    private String personGroup;
    /**
     * 医生id
     */
    private String doctorId;
    private String doctorName;
    /**
     * 出生日期
     */
    private String dob;
    /**
     * 取消日期
     */
    public String cancelDt;
    public String cancelUser;
    public String beginDate;
    public String changeDate;
    public String dropDate;
    public String dropReason;
    private String avatar;
    private String sex;
    private String checkWay;
    private String address;
    private String checkResult;
    private String isCancel;
    private String resultDesc;
    private String checkDt;
    private String tel;
    private String orgName;
    private String mpiId;
    private String personName;
    private String idCard;
    public String idCardType;
    /**
     * 地址
     */
    private String province;
    private String city;
    private String district;
    private String street;
    private String file_path;
    public String lastmodifyDt;
    public String lastmodifyUser;
    public String operateUser;
    public String cityOrgName;
    public String districtOrgName;
    /**
     * A primitive double, so it reads 0.0 when never assigned, unlike the String fields, which
     * stay null until set.
     */
    public double extraMoney;
public String getApplyId() {
    return applyId;
}

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    /**
     * Declared after its accessors, which Java allows; the position changes nothing at runtime.
     */
    private String idType;
    public String totalFee; //签约总费用（支付中）
    public String payType; //支付方式 1 到院支付；2 在线支付

    /**
     * Maps the payment code to a label: "1" gives 到院支付 and "2" gives 在线支付. An empty payType or any
     * other code returns the empty string, never null, so callers can display the result without a
     * check.
     */
    public String getPayTypeText() {
        String text = "";
        if (!StringUtil.isEmpty(payType)) {
            if (payType.equals("1")) {
                text = "到院支付";
            } else if (payType.equals("2")) {
                text = "在线支付";
            }
        }

        return text;
    }

    /**
     * Returns 0 when dob is empty; otherwise returns the difference between calendar years, not
     * completed years of life.
     */
    public int getAge() {
        int age = 0;
        if (!StringUtil.isEmpty(dob)) {
            // dob is parsed with format3 but nowDate with format, so each must be stored in the
            // pattern its own call expects. nowDate is not checked for emptiness here, so it must
            // be set whenever dob is.
            long dobtime = DateUtil.getTimeByString(DateUtil.format3, dob);
            long nowtime = DateUtil.getTimeByString(DateUtil.format, nowDate);
            // Calendar.getInstance uses the default time zone, so the year read from each instant
            // follows that zone.
            Calendar calendardob = Calendar.getInstance();
            calendardob.setTime(new Date(dobtime));
            Calendar calendarnow = Calendar.getInstance();
            calendarnow.setTime(new Date(nowtime));
            // Only the YEAR fields are subtracted, ignoring month and day. A dob in December 2000
            // and a nowDate in January 2001 give 1, though less than a month has passed; a dob in
            // January 2000 and a nowDate in December 2000 give 0.
            age = calendarnow.get(Calendar.YEAR) - calendardob.get(Calendar.YEAR);
        }

        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCheckWay() {
        return checkWay;
    }

    public void setCheckWay(String checkWay) {
        this.checkWay = checkWay;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getSignCycle() {
        return signCycle;
    }

    public void setSignCycle(String signCycle) {
        this.signCycle = signCycle;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getNowDate() {
        return nowDate;
    }

    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getPersonGroup() {
        return personGroup;
    }

    public void setPersonGroup(String personGroup) {
        this.personGroup = personGroup;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getMpiId() {
        return mpiId;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public String getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(String isCancel) {
        this.isCancel = isCancel;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public String getCheckDt() {
        return checkDt;
    }

    public void setCheckDt(String checkDt) {
        this.checkDt = checkDt;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getApplyDt() {
        return applyDt;
    }

    public void setApplyDt(String applyDt) {
        this.applyDt = applyDt;
    }

    public String getApplyUser() {
        return applyUser;
    }

    public void setApplyUser(String applyUser) {
        this.applyUser = applyUser;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getCancelDt() {
        return cancelDt;
    }

    public void setCancelDt(String cancelDt) {
        this.cancelDt = cancelDt;
    }

    public String getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    public String getSocialSecurityNo() {
        return socialSecurityNo;
    }

    public void setSocialSecurityNo(String socialSecurityNo) {
        this.socialSecurityNo = socialSecurityNo;
    }

    private String socialSecurityNo;

    /**
     * 获取签约状态文字描述
     */
    public static String getDoctorType(String status) {
        // Static, so a status code can be labelled without an instance. A null code returns the
        // empty string, while an unknown code falls through to 暂无分类, so the two cases can be told
        // apart.
        if (status == null) {
            return "";
        }
        String str;
        // A switch on a String compares with equals, so codes must match exactly; for example,
        // "13" with a leading space or "013" lands in the default branch.
        switch (status) {
            case "41":
                str = "续约待确认";
                break;
            // Codes in the 10s cover the first signing: awaiting confirmation, cancelled, signed,
            // rejected, expired and about to expire.
            case "11"://签约待确认
                str = "签约待确认";
                break;
            case "12"://已取消
                str = "签约已取消";
                break;
            case "13"://已签约
                str = "已签约";
                break;
            case "33"://已解约
                str = "已解约";
                break;
            case "43"://已续约
                str = "已续约";
                break;
            case "16"://即将过期
                str = "签约即将过期";
                break;
            case "42"://续约已取消
                str = "续约已取消";
                break;
            case "15"://已过期
                str = "已过期";
                break;
            case "44": //续约未通过
                str = "续签未通过";
                break;
            case "14": //签约未通过
                str = "签约未通过";
                break;
            // Codes 21 and 22 both map to 待支付, so the returned label alone cannot tell them apart.
            case "21": //待支付
                str = "待支付";
                break;
            case "22": //待支付
                str = "待支付";
                break;
            // Codes in the 30s track termination: in progress, cancelled, done and rejected.
            case "31": //解约流程中
                str = "解约申请中";
                break;
            case "32":
                str = "解约已取消";
                break;
            case "34":
                str = "解约未通过";
                break;


            // Refund outcomes use three-digit codes: 201 and 202 are successes, 203 and 204
            // failures, each pair split into sign-up then renewal.
            case "201":
                str = "签约退款成功";
                break;
            case "202":
                str = "续约退款成功";
                break;
            case "203":
                str = "签约退款失败";
                break;
            case "204":
                str = "续约退款失败";
                break;

            
            // Payment results follow the same sign-up and renewal pairing: 23 and 24 succeeded and
            // await review, while 27 and 28 failed.
            case "23":
                str = "签约支付成功待审核";
                break;
            case "24":
                str = "续约支付成功待审核";
                break;
            case "27":
                str = "签约支付失败";
                break;
            case "28":
                str = "续约支付失败";
                break;

            // Any code not listed above, including an empty string, gets the generic 暂无分类 label
            // rather than an error.
            default:
                str = "暂无分类";
                break;
        }
        return str;
    }

}
