/*
 * Holds one consultation history entry as plain fields behind getters and setters, with no logic.
 * It covers the consultation id and consultMpiId, patient details, doctor and department, the
 * question, status and cancel codes, a type code, deadlines and the price. Each deadline appears
 * twice, as a time String and as an int count of remaining seconds, and no accessor keeps the two
 * in step. Values pass through unchanged, so unset ints read 0, the double reads 0.0 and Strings
 * read null.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 在线问诊历史
 *
 */
public class ConsultHistoryVo extends BaseVo{
    /**    咨询ID **/
    private String consultId;
    /**    档案ID **/
    private String consultMpiId;
    /**    真实姓名 **/
    private String personName;
    /**    年龄 数字**/
    private int age;
    /**    性别 数字: 0未知性别, 1 男, 2 女 9 未说明性别**/
    private String gender;
    /**    电话号码 **/
    private String phoneNo;
    /**    创建时间 **/
    private String createTime;
    /**咨询状态 数字: 0 可抢单, 1: 已抢单, 待付款；
     2: 已付款，待结束, 3:已结束，已评价, 4：已结束，未评价
     5：取消（待处理退单退款），6：取消（退款中）,7：取消(已退款),8：取消(不可退款) 9: 预约期间已退款**/
    private int consultStatus;
    /**    咨询医生名字 **/
    private String doctorName;
    /**    咨询医生本地Id **/
    private String localDoctorId;
    /**    提问 **/
    private String question;
    /**    接单超时时间 **/
    private String accrptExpireTime;
    /**    支付超时时间 **/
    private String payExpireTime;
    /**    结束超时时间 **/
    private String consultExpireTime;
    /**    医生文件ID **/
    private int avatarFileId;
    /**    评价状态 状态：0未评价，1已评价 **/
    private int evaluateFlag;
    /**    咨询医生的ID **/
    private String doctorId;
    /**  手机号      **/
    private String mobile;
    /**  用户名称      **/
    private String userName;
    /**     待支付剩余时间**/
    private int payRemainingSeconds;
    /**     待接单剩余时间**/
    private int acceptRemainingSeconds;
    /**     进行中剩余时间**/
    private int endRemainingSeconds;
    /** （图文咨询 IC、电话咨询PC、复诊 RVC、视频咨询 ZJC、门诊 CCC） **/
    private String consultType;
    /**排班ID**/
    private String schedulingId;
    /**问诊联系人电话号码 **/
    private String consultAskPhoneNo;
    /**咨询取消方式
     * 0 手动取消
     * 1 动态码错误要求取消
     * 2你长时间未回复，问诊超时无法接诊，系统已取消；
     * 3患者服务升级关闭问诊，系统已取消；
     * 4距预约时间小于15分钟，不能取消；
     * 5超过3个小时没有接到客服电话，不能取消**/
    private int cancelType;

    /** 操作用户ID**/
    private String createUserId;
    /** 所在科室 **/
    private String deptId;
    /** 所在科室名称 **/
    private String deptName;
    /** 职称ID **/
    private String doctorTitle;
    /** 本地科室标识**/
    private String localDeptId;
    /** 机构ID **/
    private String orgId;
    /** 机构名称 **/
    private String orgName;
    /** 病历详情图片 **/
    private String photoIds;
    /** 费用 **/
    private double price;

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public String getConsultMpiId() {
        return consultMpiId;
    }

    public void setConsultMpiId(String consultMpiId) {
        this.consultMpiId = consultMpiId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    /**
     * age is an int, so an unset age reads 0 and cannot be told apart from a stored 0.
     */
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * gender is a String even though its codes are digits, so callers compare text such as "1"
     * rather than the int 1.
     */
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * consultStatus defaults to 0, which is also the first listed status code, so an entry whose
     * status was never set is indistinguishable from one in that state.
     */
    public int getConsultStatus() {
        return consultStatus;
    }

    public void setConsultStatus(int consultStatus) {
        this.consultStatus = consultStatus;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    /**
     * localDoctorId and doctorId are separate Strings; setting one leaves the other unchanged.
     */
    public String getLocalDoctorId() {
        return localDoctorId;
    }

    public void setLocalDoctorId(String localDoctorId) {
        this.localDoctorId = localDoctorId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAccrptExpireTime() {
        return accrptExpireTime;
    }

    public void setAccrptExpireTime(String accrptExpireTime) {
        this.accrptExpireTime = accrptExpireTime;
    }

    public String getPayExpireTime() {
        return payExpireTime;
    }

    public void setPayExpireTime(String payExpireTime) {
        this.payExpireTime = payExpireTime;
    }

    public String getConsultExpireTime() {
        return consultExpireTime;
    }

    public void setConsultExpireTime(String consultExpireTime) {
        this.consultExpireTime = consultExpireTime;
    }

    public int getAvatarFileId() {
        return avatarFileId;
    }

    public void setAvatarFileId(int avatarFileId) {
        this.avatarFileId = avatarFileId;
    }

    /**
     * evaluateFlag is kept apart from consultStatus; the evaluated states among the status codes
     * and this flag are set independently.
     */
    public int getEvaluateFlag() {
        return evaluateFlag;
    }

    public void setEvaluateFlag(int evaluateFlag) {
        this.evaluateFlag = evaluateFlag;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    /**
     * mobile, phoneNo and consultAskPhoneNo are three separate Strings, and none is filled from
     * another.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * userName is separate from personName; each setter touches only its own field.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The remaining time is an int count of seconds, so 90 means one and a half minutes. Setting
     * it leaves payExpireTime unchanged, and nothing here counts it down.
     */
    public int getPayRemainingSeconds() {
        return payRemainingSeconds;
    }

    public void setPayRemainingSeconds(int payRemainingSeconds) {
        this.payRemainingSeconds = payRemainingSeconds;
    }

    public int getAcceptRemainingSeconds() {
        return acceptRemainingSeconds;
    }

    public void setAcceptRemainingSeconds(int acceptRemainingSeconds) {
        this.acceptRemainingSeconds = acceptRemainingSeconds;
    }

    public int getEndRemainingSeconds() {
        return endRemainingSeconds;
    }

    public void setEndRemainingSeconds(int endRemainingSeconds) {
        this.endRemainingSeconds = endRemainingSeconds;
    }

    /**
     * consultType holds a short text code, stored as given with no check against the listed codes.
     */
    public String getConsultType() {
        return consultType;
    }

    public void setConsultType(String consultType) {
        this.consultType = consultType;
    }

    public String getSchedulingId() {
        return schedulingId;
    }

    public void setSchedulingId(String schedulingId) {
        this.schedulingId = schedulingId;
    }

    public String getConsultAskPhoneNo() {
        return consultAskPhoneNo;
    }

    public void setConsultAskPhoneNo(String consultAskPhoneNo) {
        this.consultAskPhoneNo = consultAskPhoneNo;
    }

    /**
     * cancelType also defaults to 0, the first listed cancel code, so an entry that was never
     * cancelled reads 0 too; 0 alone does not show that a cancel happened.
     */
    public int getCancelType() {
        return cancelType;
    }

    public void setCancelType(int cancelType) {
        this.cancelType = cancelType;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDoctorTitle() {
        return doctorTitle;
    }

    public void setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    public String getLocalDeptId() {
        return localDeptId;
    }

    public void setLocalDeptId(String localDeptId) {
        this.localDeptId = localDeptId;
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

    /**
     * photoIds is a single String even though it may name several images; no splitting or parsing
     * happens here.
     */
    public String getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(String photoIds) {
        this.photoIds = photoIds;
    }

    /**
     * price is a double stored as given; with no price set it reads 0.0.
     */
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

}
