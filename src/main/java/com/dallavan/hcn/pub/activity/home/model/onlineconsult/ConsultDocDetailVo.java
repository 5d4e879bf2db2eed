/*
 * Carries one doctor's detail record as plain fields behind getters and setters, with no logic and
 * no checks. It covers identity and organization, department, title, rating and consult count, and
 * online state. For each consultation mode (image, phone, cloud clinic, video, return visit) it
 * holds an int availability flag, a list price and a discount price. Each accessor reads or writes
 * only its own field, so call order does not matter and values pass through unchanged. Unset ints
 * read 0, doubles 0.0 and Strings null. orgDoctorId and doctorSort are declared after the
 * accessors, which Java allows, and they behave like the other fields.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 医生信息详情
 *
 */
public class ConsultDocDetailVo extends BaseVo {
    /**
     * 机构ID
     */
    private String orgId;
    /**    机构名称 **/
    private String orgName;
    /**    医生ID**/
    private String doctorId;
    /**医院本地医生ID**/
    private String localDoctorId;
    /**医生姓名 **/
    private String  doctorName;
    /**    所在科室ID **/
    private String  deptId;
    /**    所在科室名称 **/
    private String deptName;
    /**    专长 **/
    private String speciality;
    /**    职称ID **/
    private String doctorTitle;
    /**    权重，默认0 **/
    private int sort;
    /**    头像文件ID **/
    private int avatarFileId;
    /**    平均评分 **/
    private double averageScore;
    /**    咨询数 **/
    private int consultQuantity;
    /**
     * toTop has no default and is touched only by getToTop and setToTop, so it stays null until
     * set.
     */
    private String toTop;
    /**    等级 01专家 02主任 **/
    private String level;
    /**    等级描述 **/
    private String levelText;
    /**    是否在线 1在线 0不在线**/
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

    private double imageConsultDiscountPrice;
    /**
     * 图文咨询时间值
     */
    private String imageConsultTimeValue;
    /**
     * 图文咨询时间单位
     */
    private String imageConsultTimeUnit;

    /**
     * 图文咨询时间
     *
     */
    private String imageConsultTime;

    /**
     * Like the other int flags, imageSchedulingFlag reads 0 until set; nothing here links it to
     * imageConsultFlag, so each must be set on its own.
     */
    private int imageSchedulingFlag;

    /**
     * Kept separate from imageSchedulingFlag; setting one leaves the other unchanged.
     */
    private int imageDaySchedulingFlag;

    /**
     * 是否可以电话咨询：1是，0否
     */
    private int phoneConsultFlag;
    /**
     * 电话咨询费用
     */
    private double phoneConsultPrice;
    /**优惠价格**/

    private double phoneConsultDiscountPrice;

    /**
     * 是否可以视频门诊：1是，0否
     */
    private int cloudClinicFlag;
    /**
     * 视频门诊费用
     */

    private double cloudClinicPrice;


    /**优惠价格**/

    private double cloudClinicDiscountPrice;



    /**
     * 是否可以视频咨询：1是，0否
     */
    private int videoConsultFlag;
    /**
     * 视频咨询费用
     */
    private double videoConsultPrice;

    /**优惠价格**/

    private double videoConsultDiscountPrice;
    /**
     * 是否可以复诊：1是，0否
     */
    private int returnVisitFlag;
    /**
     * 复诊费用
     */
    private double returnVisitPrice;

    /**优惠价格**/

    private double returnVisitDiscountPrice;
    /**简介**/
    private String introduce;




    /**
     * The image consultation time is held three ways, as imageConsultTimeValue,
     * imageConsultTimeUnit and imageConsultTime, and no setter derives one from another, so
     * changing the value or unit leaves imageConsultTime as it was.
     */
    public String getImageConsultTimeValue() {
        return imageConsultTimeValue;
    }

    public void setImageConsultTimeValue(String imageConsultTimeValue) {
        this.imageConsultTimeValue = imageConsultTimeValue;
    }

    public String getImageConsultTimeUnit() {
        return imageConsultTimeUnit;
    }

    public void setImageConsultTimeUnit(String imageConsultTimeUnit) {
        this.imageConsultTimeUnit = imageConsultTimeUnit;
    }

    public String getImageConsultTime() {
        return imageConsultTime;
    }

    public void setImageConsultTime(String imageConsultTime) {
        this.imageConsultTime = imageConsultTime;
    }

    public int getImageSchedulingFlag() {
        return imageSchedulingFlag;
    }

    public void setImageSchedulingFlag(int imageSchedulingFlag) {
        this.imageSchedulingFlag = imageSchedulingFlag;
    }

    public int getImageDaySchedulingFlag() {
        return imageDaySchedulingFlag;
    }

    public void setImageDaySchedulingFlag(int imageDaySchedulingFlag) {
        this.imageDaySchedulingFlag = imageDaySchedulingFlag;
    }

    /**
     * cloudClinicFlag is separate from videoConsultFlag; a doctor can carry 1 in one and 0 in the
     * other, and each mode has its own price pair.
     */
    public int getCloudClinicFlag() {
        return cloudClinicFlag;
    }

    public void setCloudClinicFlag(int cloudClinicFlag) {
        this.cloudClinicFlag = cloudClinicFlag;
    }

    public double getCloudClinicPrice() {
        return cloudClinicPrice;
    }

    public void setCloudClinicPrice(double cloudClinicPrice) {
        this.cloudClinicPrice = cloudClinicPrice;
    }

    /**
     * The discount price is stored beside cloudClinicPrice with no comparison between them; with
     * neither set both read 0.0, so a zero here does not show whether a discount was given.
     */
    public double getCloudClinicDiscountPrice() {
        return cloudClinicDiscountPrice;
    }

    public void setCloudClinicDiscountPrice(double cloudClinicDiscountPrice) {
        this.cloudClinicDiscountPrice = cloudClinicDiscountPrice;
    }

    public int getReturnVisitFlag() {
        return returnVisitFlag;
    }

    public void setReturnVisitFlag(int returnVisitFlag) {
        this.returnVisitFlag = returnVisitFlag;
    }

    public double getReturnVisitPrice() {
        return returnVisitPrice;
    }

    public void setReturnVisitPrice(double returnVisitPrice) {
        this.returnVisitPrice = returnVisitPrice;
    }

    /**
     * List and discount price are independent doubles; for example, setReturnVisitPrice(30.0)
     * leaves getReturnVisitDiscountPrice() at 0.0 until it is set separately.
     */
    public double getReturnVisitDiscountPrice() {
        return returnVisitDiscountPrice;
    }

    public void setReturnVisitDiscountPrice(double returnVisitDiscountPrice) {
        this.returnVisitDiscountPrice = returnVisitDiscountPrice;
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

    /**
     * avatarFileId is an int file id that reads 0 when no avatar id has been assigned.
     */
    public int getAvatarFileId() {
        return avatarFileId;
    }

    public void setAvatarFileId(int avatarFileId) {
        this.avatarFileId = avatarFileId;
    }

    /**
     * averageScore is a raw double; no rounding or range limit is applied on set or get.
     */
    public double getAverageScore() {
        return averageScore;
    }

    public void setAverageScore(double averageScore) {
        this.averageScore = averageScore;
    }

    public int getConsultQuantity() {
        return consultQuantity;
    }

    public void setConsultQuantity(int consultQuantity) {
        this.consultQuantity = consultQuantity;
    }

    /**
     * deptId and localDeptId are separate Strings; neither setter fills the other.
     */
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

    /**
     * doctorId, localDoctorId and orgDoctorId are separate values; setting one leaves the others
     * unchanged.
     */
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
     * doctorSort is distinct from sort; both are ints that default to 0, and neither setter
     * touches the other.
     */
    public int getDoctorSort() {
        return doctorSort;
    }

    public void setDoctorSort(int doctorSort) {
        this.doctorSort = doctorSort;
    }

    public String getDoctorTitle() {
        return doctorTitle;
    }

    public void setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    /**
     * The property is named imageConsultDiscountPrice here, while ConsultHotDoctorVo uses
     * imageConsultDiscontPrice, so copying values between the two classes by accessor name will
     * not match these fields; the phone and video discount prices differ the same way.
     */
    public double getImageConsultDiscountPrice() {
        return imageConsultDiscountPrice;
    }

    public void setImageConsultDiscountPrice(double imageConsultDiscontPrice) {
        this.imageConsultDiscountPrice = imageConsultDiscontPrice;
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

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getLocalDeptId() {
        return localDeptId;
    }

    public void setLocalDeptId(String localDeptId) {
        this.localDeptId = localDeptId;
    }

    public String getLocalDoctorId() {
        return localDoctorId;
    }

    public void setLocalDoctorId(String localDoctorId) {
        this.localDoctorId = localDoctorId;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    /**
     * orgDoctorId is an int in this class but a String in ConsultHotDoctorVo, so moving it between
     * them needs a conversion.
     */
    public int getOrgDoctorId() {
        return orgDoctorId;
    }

    public void setOrgDoctorId(int orgDoctorId) {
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

    public double getPhoneConsultDiscountPrice() {
        return phoneConsultDiscountPrice;
    }

    /**
     * The parameter is spelled phoneConsultDiscontPrice, but the setter writes
     * phoneConsultDiscountPrice, the same field the getter reads.
     */
    public void setPhoneConsultDiscountPrice(double phoneConsultDiscontPrice) {
        this.phoneConsultDiscountPrice = phoneConsultDiscontPrice;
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
     * sort is returned as stored; any ordering by it happens in callers, not here.
     */
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getToTop() {
        return toTop;
    }

    public void setToTop(String toTop) {
        this.toTop = toTop;
    }

    public double getVideoConsultDiscountPrice() {
        return videoConsultDiscountPrice;
    }

    public void setVideoConsultDiscountPrice(double videoConsultDiscontPrice) {
        this.videoConsultDiscountPrice = videoConsultDiscontPrice;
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

    /**
     * 医院侧推荐医生ID
     */
    private int orgDoctorId;
    /**
     * 医院侧推荐医生排序
     */
    private int doctorSort;



}
