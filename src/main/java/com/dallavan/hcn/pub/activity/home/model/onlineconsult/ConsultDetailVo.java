/*
 * Holds one online consultation record as a plain data object: identifiers, patient and doctor
 * details, times, countdowns, prescription data and a numeric status, each kept in a private field
 * behind a getter and setter. A few helper methods derive display values from these fields. The
 * status helpers sort the int consultStatus into waiting, in-progress or ended groups, or turn it
 * into a label, or into a label and color resource pair. Other helpers build lookup maps for
 * consult types and doctor title codes, and turn the gender code into a one-character label. The
 * helpers only read fields, so they can be called in any order once the setters have run.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import android.util.Pair;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.revisit.ChineseMedicineListBean;
import com.dallavan.hcn.pub.activity.home.model.revisit.DrugListBean;
import com.dallavan.hcn.pub.model.BaseVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseVo and adds only private fields with accessors plus read-only helpers. Primitive
 * fields start at 0 until set, so a fresh instance reports status 0, age 0 and zero countdowns.
 */
public class ConsultDetailVo extends BaseVo{
    private String consultId;/*咨询记录ID*/
    private String orgId;/*机构ID*/
    private String orgName;/*机构名称*/
    private String deptId;/*科室ID*/
    private String localDeptId;
    private String deptName;/*科室名称*/
    private String consultType;/*咨询方式*/
    private String createUserId;/*创建人ID*/
    private String consultMpiId;/*咨询记录MPIID*/
    private String personName;/*姓名*/
    private int age;/*年龄*/
    private String gender;/*性别*/
    private String phoneNo;/*手机号*/
    private String doctorId;/*医生ID*/
    private String localDoctorId;
    private String doctorName;/*医生姓名*/
    private String doctorTitle;/*医生职称*/
    private double price;/*费用*/
    private String question;/*问题描述*/
    private String photoIds;/*资料集合*/
    private String diagnosis;/*诊断结果*/
    private String confirmedDiagnosis;/*确认诊断结果*/
    private String createTime;/*创建时间*/
    private String accrptExpireTime;/*接诊失效时间*/
    private String payExpireTime;/*下单失效时间*/
    private String consultExpireTime;/*完成咨询失效时间*/
    private int cancelType;/*取消类型*/
    private String cancelTime;/*取消时间*/
    private String finishedTime;/*结束时间*/
    private String lastmodifyTime;/*修改时间*/
    /**
     * Besides the codes listed in its comment, isEnd, getconsultStatusText and getPair also handle
     * 15 and 16. The default 0 is treated by getPair as "no status".
     */
    private int consultStatus;/*当前状态，状态如：10待支付11已结束12已取消13已退款14已关闭21待接诊22进行中23待下单24已下单99已删除*/
    private String tradeNo;/*交易单号*/
    private int evaluateFlag;/*评价状态：0未评1已评*/
    private String receptionConfirmTime;/*接诊确认时间*/
    private String roomId;/*执行咨询的人在同一个执行咨询的房间里*/
    private String schedulingId;/*排班ID*/
    private String consultAskPhoneNo;/*咨询发起人电话*/
    /**
     * The remaining-second fields are stored as given and never counted down here, so any ticking
     * must happen outside this class.
     */
    private long payRemainingSeconds;/*支付剩余时间*/
    private long acceptRemainingSeconds;/*接诊剩余时间*/
    private long endRemainingSeconds;/*进行中咨询结束倒计时*/
    private long prescriptionRemainingSeconds;// 电子处方，患者可以审核处方的剩余时间
    private String userName;
    private String mobile;
    private int avatarFileId;
    /*图文、视频、电话、复诊、云门诊*/
    public Map<String, String> initConsultType() {
        // Builds a new HashMap on every call, so callers can change the returned map without
        // affecting later calls. A HashMap does not keep insertion order, so iterating it will not
        // list the types in the order they are put.
        Map<String, String> data=new HashMap<>();
        data.put("imageAble", "图文咨询");
        data.put("telephone", "电话咨询");
        data.put("video","视频咨询");
        data.put("returnVisit", "复诊配药");
        data.put("cloudClinic", "云诊室");
        return data;
    }
    /*主任医师、副主任医师、主治医师、医师、医士、未说明 */
    public Map<String, String> initConsultDocTitle() {
        // Keys are strings, so a lookup must use the text form, for example "231" and not the int
        // 231. Any code other than the six put here gives null from get.
        Map<String, String> data=new HashMap<>();
        data.put("231", "主任医师");
        data.put("232", "副主任医师");
        data.put("233", "主治医师");
        data.put("234", "医师");
        data.put("235", "医士");
        data.put("999", "未说明");
        return data;
    }
    /**
     * 待接诊
     *
     * @return
     */
    public boolean isUnStart() {
        // Concatenating with "" turns the int into its decimal text, so status 21 becomes "21".
        // The test is therefore the same as consultStatus == 21.
        return "21".equals("" + consultStatus);
    }

    /**
     * 进行中
     *
     * @return
     */
    public boolean isInProgress() {
        // Codes 22, 23 and 24 all count as in progress, so a consultation whose label reads 待下单 or
        // 已下单 also passes this check. This group never overlaps isUnStart or isEnd.
        return "22".equals("" + consultStatus) || "23".equals("" + consultStatus)
                || "24".equals("" + consultStatus);
    }

    /**
     * 已结束
     *
     * @return
     */
    public boolean isEnd() {
        // Covers 11 through 16. Status 10, 99, 0 and any unlisted code match none of isUnStart,
        // isInProgress or isEnd, so a caller that branches only on these three needs its own
        // fallback for them.
        return "11".equals("" + consultStatus)
                || "12".equals("" + consultStatus)
                || "13".equals("" + consultStatus)
                || "14".equals("" + consultStatus)
                || "15".equals("" + consultStatus)
                || "16".equals("" + consultStatus);
    }
    /**
     * Maps the status code to a label. Codes 15 and 16 reuse the labels of 11 and 13. The switch
     * has no default, so 99, 0 or any other code skips every case and reaches the empty-string
     * return.
     */
    public String getconsultStatusText(){
        switch (consultStatus) {
            case 10:
                return "待支付";
            case 11:
                return "已结束";
            case 12:
                return "已取消";
            case 13:
                return "已退款";
            case 14:
                return "已关闭";
            case 15:
                return "已结束";
            case 16:
                return "已退款";
            case 21:
                return "待接诊";
            case 22:
                return "进行中";
            case 23:
                return "待下单";
            case 24:
                return "已下单";

        }
        return "";
    }
    /**
     * Returns the same labels as getconsultStatusText for 10 through 24, each paired with an
     * R.color resource id. Status 99 also gets a label here, although getconsultStatusText returns
     * an empty string for it.
     */
    public Pair<String, Integer> getPair() {
        // Status 0 is the int default, so an object whose status was never set returns null at
        // once instead of entering the switch.
        if (consultStatus == 0)
            return null;
        // Stays null for any code without a case, for example 17, so callers must null-check the
        // result before reading first or second.
        Pair<String, Integer> pair = null;
        switch (consultStatus) {
            case 99:
                pair = new Pair<>("已删除", R.color
                        .gray_text_6);
                break;
            // Status 10 and 21 share orange_text, 13 uses red_text and 22 uses actionbar_bg. Every
            // other listed code, including 16, uses gray_text_6, even though 16 has the same label
            // as 13.
            case 10:
                pair = new Pair<>("待支付", R.color
                        .orange_text);
                break;
            case 11:
                pair = new Pair<>("已结束", R.color
                        .gray_text_6);
                break;
            case 12:
                pair = new Pair<>("已取消", R.color
                        .gray_text_6);
                break;
            case 13:
                pair = new Pair<>("已退款", R.color
                        .red_text);
                break;
            case 14:
                pair = new Pair<>("已关闭", R.color
                        .gray_text_6);
                break;
            case 15:
                pair = new Pair<>("已结束", R.color
                        .gray_text_6);
                break;
            case 16:
                pair = new Pair<>("已退款", R.color
                        .gray_text_6);
                break;
            case 21:
                pair = new Pair<>("待接诊", R.color
                        .orange_text);
                break;
            case 22:
                pair = new Pair<>("进行中", R.color
                        .actionbar_bg);
                break;
            case 23:
                pair = new Pair<>("待下单", R.color
                        .gray_text_6);
                break;
            case 24:
                pair = new Pair<>("已下单", R.color
                        .gray_text_6);
                break;
        }
        return pair;
    }

    public String getSexValue() {
        String str = "";
        // A null gender gives an empty string. Only the last character counts, so
        // "1" and "01" both give 男, "2" gives 女, and any other value gives an empty string.
        if (gender != null && gender.endsWith("1")) {
            str="男";
        } else if (gender != null && gender.endsWith("2")) {
            str="女";
        }
        return str;
    }

    /**
     * The list getters below return these references directly, so a caller that changes a returned
     * list changes this object's data. Each list is null until its setter is called.
     */
    private String pastConsultation;
    private String pastRecordId;
    private String pastLocalOrgId;
    private List<ChineseMedicineListBean> chineseMedicineList;
    private List<DrugListBean> drugDetails;

    private String drugs;
    private String prescriptionStatus;
    private String  prescriptionOrderFlag;
    private List<String> drugList;
    private int evaluationId;
    private String level;
    private String historyDiagnosis;
    private List<String> prescriptionIdList;
    public String getConfirmedDiagnosis() {
        return confirmedDiagnosis;
    }

    public void setConfirmedDiagnosis(String confirmedDiagnosis) {
        this.confirmedDiagnosis = confirmedDiagnosis;
    }

    public String getPastConsultation() {
        return pastConsultation;
    }

    public void setPastConsultation(String pastConsultation) {
        this.pastConsultation = pastConsultation;
    }

    public String getPastRecordId() {
        return pastRecordId;
    }

    public void setPastRecordId(String pastRecordId) {
        this.pastRecordId = pastRecordId;
    }

    public String getPastLocalOrgId() {
        return pastLocalOrgId;
    }

    public void setPastLocalOrgId(String pastLocalOrgId) {
        this.pastLocalOrgId = pastLocalOrgId;
    }

    public List<ChineseMedicineListBean> getChineseMedicineList() {
        return chineseMedicineList;
    }

    public void setChineseMedicineList(List<ChineseMedicineListBean> chineseMedicineList) {
        this.chineseMedicineList = chineseMedicineList;
    }

    public List<DrugListBean> getDrugDetails() {
        return drugDetails;
    }

    public void setDrugDetails(List<DrugListBean> drugDetails) {
        this.drugDetails = drugDetails;
    }

    public String getDrugs() {
        return drugs;
    }

    public void setDrugs(String drugs) {
        this.drugs = drugs;
    }

    public String getPrescriptionStatus() {
        return prescriptionStatus;
    }

    public void setPrescriptionStatus(String prescriptionStatus) {
        this.prescriptionStatus = prescriptionStatus;
    }

    public String getPrescriptionOrderFlag() {
        return prescriptionOrderFlag;
    }

    public void setPrescriptionOrderFlag(String prescriptionOrderFlag) {
        this.prescriptionOrderFlag = prescriptionOrderFlag;
    }

    public List<String> getDrugList() {
        return drugList;
    }

    public void setDrugList(List<String> drugList) {
        this.drugList = drugList;
    }

    public long getPrescriptionRemainingSeconds() {
        return prescriptionRemainingSeconds;
    }

    public void setPrescriptionRemainingSeconds(long prescriptionRemainingSeconds) {
        this.prescriptionRemainingSeconds = prescriptionRemainingSeconds;
    }

    public int getEvaluationId() {
        return evaluationId;
    }

    public void setEvaluationId(int evaluationId) {
        this.evaluationId = evaluationId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getHistoryDiagnosis() {
        return historyDiagnosis;
    }

    public void setHistoryDiagnosis(String historyDiagnosis) {
        this.historyDiagnosis = historyDiagnosis;
    }

    /**
     * Reads appointmentDate, which is declared further down. Field order does not matter to Java,
     * so these accessors work wherever the fields sit.
     */
    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public String getAppointmentTimes() {
        return appointmentTimes;
    }

    public void setAppointmentTimes(String appointmentTimes) {
        this.appointmentTimes = appointmentTimes;
    }

    /**
     * Both appointment values are stored as plain strings with no date parsing or checking here.
     */
    private String appointmentDate;
    private String appointmentTimes;

    public List<String> getPrescriptionIdList() {
        return prescriptionIdList;
    }

    public void setPrescriptionIdList(List<String> prescriptionIdList) {
        this.prescriptionIdList = prescriptionIdList;
    }
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
    /**
     * A separate field from accrptExpireTime. Each has its own getter and setter, and neither one
     * copies or falls back to the other, so a caller must pick the one that the data source fills.
     */
    private String acceptExpireTime;
    public long getPayRemainingSeconds() {
        return payRemainingSeconds;
    }

    public void setPayRemainingSeconds(long payRemainingSeconds) {
        this.payRemainingSeconds = payRemainingSeconds;
    }

    public long getAcceptRemainingSeconds() {
        return acceptRemainingSeconds;
    }

    public void setAcceptRemainingSeconds(long acceptRemainingSeconds) {
        this.acceptRemainingSeconds = acceptRemainingSeconds;
    }

    public long getEndRemainingSeconds() {
        return endRemainingSeconds;
    }

    public void setEndRemainingSeconds(long endRemainingSeconds) {
        this.endRemainingSeconds = endRemainingSeconds;
    }
    /**
     * avatarFileId and avatar are two independent int fields; setting one leaves the other
     * unchanged.
     */
    public int getAvatarFileId() {
        return avatarFileId;
    }

    public void setAvatarFileId(int avatarFileId) {
        this.avatarFileId = avatarFileId;
    }
    /**
     * 咨询记录ID
     */
    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    /**
     * 机构ID
     */
    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /**
     * 机构名称
     */
    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     * 科室ID
     */
    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getLocalDeptId() {
        return localDeptId;
    }

    public void setLocalDeptId(String localDeptId) {
        this.localDeptId = localDeptId;
    }
    /**
     * 科室名称
     */
    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    /**
     * 咨询方式
     */
    public String getConsultType() {
        return consultType;
    }

    public void setConsultType(String consultType) {
        this.consultType = consultType;
    }

    /**
     * 创建人ID
     */
    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    /**
     * 咨询记录MPIID
     */
    public String getConsultMpiId() {
        return consultMpiId;
    }

    public void setConsultMpiId(String consultMpiId) {
        this.consultMpiId = consultMpiId;
    }

    /**
     * 姓名
     */
    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    /**
     * 年龄
     */
    public int getAge() {
        // Returns 0 when no age was set, so 0 cannot be told apart from "unknown" by this getter
        // alone.
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * 性别
     */
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * 手机号
     */
    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    /**
     * 医生ID
     */
    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getLocalDoctorId() {
        return localDoctorId;
    }

    public void setLocalDoctorId(String localDoctorId) {
        this.localDoctorId = localDoctorId;
    }
    /**
     * 医生姓名
     */
    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    /**
     * 医生职称
     */
    public String getDoctorTitle() {
        return doctorTitle;
    }

    public void setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    /**
     * 费用
     */
    public double getPrice() {
        // Stored as a double, so the fee is kept as a binary floating-point value and any rounding
        // is left to the caller.
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * 问题描述
     */
    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * 资料集合
     */
    public String getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(String photoIds) {
        this.photoIds = photoIds;
    }

    /**
     * 诊断结果
     */
    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    /**
     * 创建时间
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * 接诊失效时间
     */
    public String getAccrptExpireTime() {
        return accrptExpireTime;
    }

    public void setAccrptExpireTime(String accrptExpireTime) {
        this.accrptExpireTime = accrptExpireTime;
    }

    /**
     * 下单失效时间
     */
    public String getPayExpireTime() {
        return payExpireTime;
    }

    public void setPayExpireTime(String payExpireTime) {
        this.payExpireTime = payExpireTime;
    }

    /**
     * 完成咨询失效时间
     */
    public String getConsultExpireTime() {
        return consultExpireTime;
    }

    public void setConsultExpireTime(String consultExpireTime) {
        this.consultExpireTime = consultExpireTime;
    }

    /**
     * 取消类型
     */
    public int getCancelType() {
        return cancelType;
    }

    /**
     * Accepts any int. No code in this class interprets cancelType.
     */
    public void setCancelType(int cancelType) {
        this.cancelType = cancelType;
    }

    /**
     * 取消时间
     */
    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    /**
     * 结束时间
     */
    public String getFinishedTime() {
        return finishedTime;
    }

    public void setFinishedTime(String finishedTime) {
        this.finishedTime = finishedTime;
    }

    /**
     * 修改时间
     */
    public String getLastmodifyTime() {
        return lastmodifyTime;
    }

    public void setLastmodifyTime(String lastmodifyTime) {
        this.lastmodifyTime = lastmodifyTime;
    }

    /**
     * 当前状态，状态如：10待支付11已结束12已取消13已退款14已关闭21待接诊22进行中23待下单24已下单99已删除
     */
    public int getConsultStatus() {
        return consultStatus;
    }

    /**
     * The setter does not check the code. Any int is stored, and the status helpers then fall back
     * to false, "" or null for codes they do not list.
     */
    public void setConsultStatus(int consultStatus) {
        this.consultStatus = consultStatus;
    }

    /**
     * 交易单号
     */
    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    /**
     * 评价状态：0未评1已评
     */
    public int getEvaluateFlag() {
        return evaluateFlag;
    }

    /**
     * Stores any int even though the field comment describes only 0 and 1. No helper here reads
     * evaluateFlag.
     */
    public void setEvaluateFlag(int evaluateFlag) {
        this.evaluateFlag = evaluateFlag;
    }

    /**
     * 接诊确认时间
     */
    public String getReceptionConfirmTime() {
        return receptionConfirmTime;
    }

    public void setReceptionConfirmTime(String receptionConfirmTime) {
        this.receptionConfirmTime = receptionConfirmTime;
    }

    /**
     * 执行咨询的人在同一个执行咨询的房间里
     */
    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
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
     * 获取接诊失效时间
     * @return
     */
    public String getAcceptExpireTime() {
        return acceptExpireTime;
    }

    public void setAcceptExpireTime(String acceptExpireTime) {
        this.acceptExpireTime = acceptExpireTime;
    }

    /**
     * Plain int with no link to avatarFileId; no helper in this class reads it.
     */
    private int avatar;

    public int getAvatar() {
        return avatar;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    /**
     * 0-2小时可以开始会话 1-任意时间都可以开始
     */
    private int startConsultFlag;

    /**
     * Returns the raw flag. Nothing in this class reads it, so acting on the meaning given in its
     * field comment is left to callers.
     */
    public int getStartConsultFlag() {
        return startConsultFlag;
    }

    public void setStartConsultFlag(int startConsultFlag) {
        this.startConsultFlag = startConsultFlag;
    }

    /** One of the patient's visits; no caller reads its fields yet. */
    public static class PatientVisitInfoVo extends BaseVo {
    }
}
