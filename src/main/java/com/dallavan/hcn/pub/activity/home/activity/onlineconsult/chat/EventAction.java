package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat;

/**
 * 事件类型
 */
public class EventAction {

    /**云诊 - 拒绝接诊成功*/
    public static final String CLOUD_REFUSE_SUCCESS_EVENT = "CloudRefuseSuccessEvent";

    /**云诊 - 确认接诊成功*/
    public static final String CLOUD_CONFIRM_SUCCESS_EVENT = "CloudConfirmSuccessEvent";

    /**云诊 - 提交诊断*/
    public static final String CLOUD_ADD_DIAGNOSE_EVENT = "CloudAddDiagnoseEvent";

    /**云诊 - 修改病历成功*/
    public static final String CLOUD_MODIFY_MEDICAL_RECORD_SUCCESS_EVENT = "CloudModifyMedicalRecordSuccessEvent";

    /**云诊 - 删除处方*/
    public static final String CLOUD_DELETE_PRESCRIPTION_EVENT = "CloudDeletePrescriptionEvent";

    /**云诊 - 新增中药处方*/
    public static final String CLOUD_ADD_CHINESE_PRESCRIPTION_EVENT = "CloudAddChinesePrescriptionEvent";

    /**云诊 - 修改中药处方*/
    public static final String CLOUD_MODIFY_CHINESE_PRESCRIPTION_EVENT = "CloudModifyChinesePrescriptionEvent";

    /**云诊 - 新增西药处方*/
    public static final String CLOUD_ADD_WESTERN_PRESCRIPTION_EVENT = "CloudAddWesternPrescriptionEvent";

    /**云诊 - 修改西药处方*/
    public static final String CLOUD_MODIFY_WESTERN_PRESCRIPTION_EVENT = "CloudModifyWesternPrescriptionEvent";

    /**云诊 - 选择中药*/
    public static final String CLOUD_SELECT_CHINESE_DRUG_EVENT = "CloudSelectChineseDrugEvent";

    /**云诊 - 选择西药*/
    public static final String CLOUD_SELECT_WESTERN_DRUG_EVENT = "CloudSelectWesternDrugEvent";

    /**云诊 - 跳转至聊天页面*/
    public static final String CLOUD_JUMP_TO_CHAT_PAGE_EVENT = "CloudJumpToChatPageEvent";

    /**云诊 - 超时拒绝*/
    public static final String CLOUD_TIME_OUT_REFUSE_EVENT = "CloudTimeOutRefuseEvent";

    /**云诊 - 超时结束*/
    public static final String CLOUD_TIME_OUT_END_EVENT = "CloudTimeOutEndEvent";

    /**评价 - 评价成功*/
    public static final String EVALUATE_SUCCESS_EVENT = "EvaluateSuccessEvent";

    /**KJYGL - 提交成功*/
    public static final String KJYGL_SUBMIT_SUCCESS_EVENT = "KjyglSubmitSuccessEvent";

    /**在线随访 - 提交提审成功*/
    public static final String ZXSF_SUBMIT_SUCCESS_EVENT = "ZxsfAuditingSuccessEvent";

    /**账号相关类型*/

    /**账号相关 - 登录成功*/
    public static final String ACCOUNT_LOGIN_SUCCESS_EVENT = "LoginSuccessEvent";

    /**账号相关 - 退出登录*/
    public static final String ACCOUNT_LOGOUT_EVENT = "LogoutEvent";

    /**账号相关 - SSO登录*/
    public static final String ACCOUNT_SSO_LOGIN_EVENT = "SSOLoginEvent";

    /**关闭所有的Activity*/
    public static final String CLOSE_ALL_ACTIVITY_EVENT = "CloseAllActivityEvent";

    /**APP相关类型*/

    /**APP相关 - 新消息提醒*/
    public static final String APP_NEW_MSG_NOTIFY_EVENT = "NewMsgNotifyEvent";

    /**APP相关 - 更新消息数量*/
    public static final String APP_UPDATE_MSG_COUNT_EVENT = "UpdateMsgCountEvent";

    /**APP相关 - 有消息被阅读*/
    public static final String APP_MSG_HAS_READ_EVENT = "MsgHasReadEvent";


    /**聊天相关类型*/

    /**聊天 - 刷新总的未读消息数量*/
    public static final String CHAT_REFRESH_TOTAL_UNREAD_MSG_COUNT_EVENT = "RefreshTotalUnreadMsgCount";

    /**咨询的模块*/

    /**咨询的模块 - 已点击视频咨询*/
    public static final String CONSULT_HAS_CLICKED_VIDEO_EVENT = "ConsultHasClickedVideoEvent";

}
