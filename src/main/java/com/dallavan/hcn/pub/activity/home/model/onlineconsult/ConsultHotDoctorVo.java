/*
 * Holds one hot-doctor list entry as plain fields behind getters and setters, with no logic. It
 * covers team membership, identity and organization, department, rating and consult count, and
 * online state. Per consultation mode it holds an int availability flag with prices, and the cloud
 * clinic mode has only a flag. Fields are declared in several blocks between the accessors, which
 * Java allows, and their order has no effect. Unset ints read 0, doubles 0.0 and Strings null.
 * Several names and types differ from ConsultDocDetailVo, so the two classes do not line up by
 * accessor name.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 热门医生
 *
 */
public class ConsultHotDoctorVo extends BaseVo{
    /**
     * 是否是团队医生
     */
    private String teamDoctorFlag;
    /**
     * 团队ID
     */
    private int teamId;

    /**是否可以视频门诊：1是，0否**/
    private int cloudClinicFlag;

    /**
     * teamDoctorFlag is a String, unlike the int flags in this class, so it is compared as text
     * and reads null, not 0, when unset.
     */
    public String getTeamDoctorFlag() {
        return teamDoctorFlag;
    }

    public void setTeamDoctorFlag(String teamDoctorFlag) {
        this.teamDoctorFlag = teamDoctorFlag;
    }

    /**
     * Only the flag is held for cloud clinic; this class has no cloud clinic price.
     */
    public int getCloudClinicFlag() {
        return cloudClinicFlag;
    }

    public void setCloudClinicFlag(int cloudClinicFlag) {
        this.cloudClinicFlag = cloudClinicFlag;
    }

    /**
     * teamId is an int, so an unset team reads 0; it is not checked against teamDoctorFlag.
     */
    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }





    /**
     * 复诊费用
     *
     */
    private double returnVisitPrice;

    /**复诊优惠价格**/
    private double returnVisitDiscountPrice;

    /**
     * returnVisitPrice and returnVisitFee are two independent doubles. For example,
     * setReturnVisitPrice(30.0) leaves getReturnVisitFee() at 0.0, so each reader gets only what
     * its matching setter stored.
     */
    public double getReturnVisitPrice() {
        return returnVisitPrice;
    }

    public void setReturnVisitPrice(double returnVisitPrice) {
        this.returnVisitPrice = returnVisitPrice;
    }

    /**
     * The return visit discount price is independent of both returnVisitPrice and returnVisitFee,
     * and no accessor compares them.
     */
    public double getReturnVisitDiscountPrice() {
        return returnVisitDiscountPrice;
    }
    public void setReturnVisitDiscountPrice(double returnVisitDiscountPrice) {
        this.returnVisitDiscountPrice = returnVisitDiscountPrice;
    }








    /**    平均评级 **/
    private double averageScore;
    /**
     * toTop is a String with no default, so it reads null until setToTop is called.
     */
    private String toTop;

    /**    医生ID **/
    private String doctorId;
    /**    医生姓名 **/
    private String doctorName;
    /**    所在科室ID **/
    private String deptId;
    /**    所在科室名称 **/
    private String deptName;
    /**    专长 **/
    private String speciality;

    /**    权重，默认0 **/
    private int sort;
    /**    头像文件ID **/
    private int avatarFileId;
    /**    等级 01专家 02主任 **/
    private String level;
    /**    等级描述 **/
    private String levelText;
    /**    是否在线 1在线 0离线**/
    private int online;

    /**
     * 科室本地ID
     */
    private String localDeptId;

    /**是否可以图文咨询：1是，0否**/
    private int imageConsultFlag;
    /**图文咨询费用**/
    private double imageConsultPrice;
    /**优惠价格**/
    private double imageConsultDiscontPrice;

    /**
     * 是否可以电话咨询：1是，0否
     */
    private int phoneConsultFlag;
    /**
     * 电话咨询费用
     */
    private double phoneConsultPrice;
    /**优惠价格**/
    private double phoneConsultDiscontPrice;

    /**
     * 是否可以视频咨询：1是，0否
     */
    private int videoConsultFlag;
    /**
     * 视频咨询费用
     */
    private double videoConsultPrice;
    /**优惠价格**/
    private double videoConsultDiscontPrice;
    /**
     * 是否可以复诊：1是，0否
     */
    private int returnVisitFlag;
    /**
     * 复诊费
     */
    private double returnVisitFee;


    /**
     * 医院ID
     */
    private String orgId;
    /**
     * 医院中文名称
     */
    private String orgName;

    /**咨询数量**/
    private int consultQuantity;
    /**医院侧推荐医生ID**/
    private String orgDoctorId;
    /**医院本地医生ID**/
    private String localDoctorId;

    public int getAvatarFileId() {
        return avatarFileId;
    }

    public void setAvatarFileId(int avatarFileId) {
        this.avatarFileId = avatarFileId;
    }

    public int getConsultQuantity() {
        return consultQuantity;
    }

    public void setConsultQuantity(int consultQuantity) {
        this.consultQuantity = consultQuantity;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    /**
     * The property is imageConsultDiscontPrice here, not imageConsultDiscountPrice as in
     * ConsultDocDetailVo; the phone and video discount accessors use the same spelling.
     */
    public double getImageConsultDiscontPrice() {
        return imageConsultDiscontPrice;
    }

    public void setImageConsultDiscontPrice(double imageConsultDiscontPrice) {
        this.imageConsultDiscontPrice = imageConsultDiscontPrice;
    }

    public int getImageConsultFlag() {
        return imageConsultFlag;
    }

    public void setImageConsultFlag(int imageConsultFlag) {
        this.imageConsultFlag = imageConsultFlag;
    }

    public double getImageConsultPrice() {
        return imageConsultPrice;
    }

    public void setImageConsultPrice(double imageConsultPrice) {
        this.imageConsultPrice = imageConsultPrice;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevelText() {
        return levelText;
    }

    public void setLevelText(String levelText) {
        this.levelText = levelText;
    }

    public String getLocalDeptId() {
        return localDeptId;
    }

    public void setLocalDeptId(String localDeptId) {
        this.localDeptId = localDeptId;
    }

    /**
     * localDoctorId, doctorId and orgDoctorId are separate Strings; no setter fills another.
     */
    public String getLocalDoctorId() {
        return localDoctorId;
    }

    public void setLocalDoctorId(String localDoctorId) {
        this.localDoctorId = localDoctorId;
    }

    /**
     * orgDoctorId is a String here, while ConsultDocDetailVo holds it as an int, so copying
     * between them needs a conversion such as Integer.parseInt, which throws on non-numeric text.
     */
    public String getOrgDoctorId() {
        return orgDoctorId;
    }

    public void setOrgDoctorId(String orgDoctorId) {
        this.orgDoctorId = orgDoctorId;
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

    public double getPhoneConsultDiscontPrice() {
        return phoneConsultDiscontPrice;
    }

    public void setPhoneConsultDiscontPrice(double phoneConsultDiscontPrice) {
        this.phoneConsultDiscontPrice = phoneConsultDiscontPrice;
    }

    public int getPhoneConsultFlag() {
        return phoneConsultFlag;
    }

    public void setPhoneConsultFlag(int phoneConsultFlag) {
        this.phoneConsultFlag = phoneConsultFlag;
    }

    public double getPhoneConsultPrice() {
        return phoneConsultPrice;
    }

    public void setPhoneConsultPrice(double phoneConsultPrice) {
        this.phoneConsultPrice = phoneConsultPrice;
    }

    /**
     * returnVisitFee is only ever set through setReturnVisitFee; the return visit price setters
     * leave it untouched.
     */
    public double getReturnVisitFee() {
        return returnVisitFee;
    }

    public void setReturnVisitFee(double returnVisitFee) {
        this.returnVisitFee = returnVisitFee;
    }

    public int getReturnVisitFlag() {
        return returnVisitFlag;
    }

    public void setReturnVisitFlag(int returnVisitFlag) {
        this.returnVisitFlag = returnVisitFlag;
    }

    /**
     * sort is returned as stored; no comparator or ordering lives in this class.
     */
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public double getVideoConsultDiscontPrice() {
        return videoConsultDiscontPrice;
    }

    public void setVideoConsultDiscontPrice(double videoConsultDiscontPrice) {
        this.videoConsultDiscontPrice = videoConsultDiscontPrice;
    }

    public int getVideoConsultFlag() {
        return videoConsultFlag;
    }

    public void setVideoConsultFlag(int videoConsultFlag) {
        this.videoConsultFlag = videoConsultFlag;
    }

    public double getVideoConsultPrice() {
        return videoConsultPrice;
    }

    public void setVideoConsultPrice(double videoConsultPrice) {
        this.videoConsultPrice = videoConsultPrice;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    /**
     * online is an int returned as stored, and nothing here maps it to a boolean.
     */
    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    /**
     * averageScore is a raw double with no rounding or range check.
     */
    public double getAverageScore() {
        return averageScore;
    }

    public void setAverageScore(double averageScore) {
        this.averageScore = averageScore;
    }


    public String getToTop() {
        return toTop;
    }

    public void setToTop(String toTop) {
        this.toTop = toTop;
    }


}
