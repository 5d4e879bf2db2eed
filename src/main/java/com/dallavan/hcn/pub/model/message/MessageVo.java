/*
 * Represents one message category in a notification list, holding its type code, a count, an icon
 * resource and the latest notification. setMessageNotificationnType derives businessName and
 * iconId from notificationType, so it must run before those two fields are read for display.
 * getStateText works separately and picks an action label from businessType.
 */
package com.dallavan.hcn.pub.model.message;

import android.text.TextUtils;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.BaseVo;

public class MessageVo extends BaseVo {
    public int count;
    /**
     * Holds a drawable resource id, which stays 0 until setMessageNotificationnType matches a type
     * code.
     */
    public int iconId;
//    0	String	通知类型
//    1	String	通知标题
//    2	String	描述
//    3	String	业务类型
//    4	int	通知数
//    5	String	最新一条通知

    public String notificationType;
    public String businessName;
    public String businessType;
    public MessageDetailVo lastNotification;

    /**
     * A null or empty businessType gives an empty string. Codes 001, 004, 014 and 003 each map to
     * their own label; for example, "004" returns the label for viewing the queue. Any other code
     * falls back to the generic label for tapping to view.
     */
    public String getStateText() {
        if (TextUtils.isEmpty(businessType)) return "";
        if (businessType.equals("001")) {
            return "查看申诉";
        } else if (businessType.equals("004")) {
            return "查看排队";
        } else if (businessType.equals("014")) {
            return "实时查询";
        } else if (businessType.equals("001")) {
            return "去评价";
        } else if (businessType.equals("003")) {
            return "查看预约记录";
        } else return "点击查看";
    }

    /**
     * 按通知类型设置业务名称和图标
     */
    public void setMessageNotificationnType() {
        /*01：系统通知
        02：预约挂号
        03：排队叫号
        04：门诊缴费
        05：报告提醒
        06：评价记录
        07：账单通知
        08：服务通知
        09：签约服务
        10：办公通讯
        11：在线审批
        12：重要事件
        13：咨询互动
        14：健康监测
        15：健康活动*/
        if (notificationType.equals("01")) {
            //系统通知
            businessName = "系统通知";
            // Each matched code, as here for 01, sets businessName and iconId together. Codes are
            // tested from 01 up to 27 and there is no final else, so any other value leaves both
            // fields as they were, including values set by an earlier call on the same object.
            // notificationType must be non-null, or the first equals throws NullPointerException.
            iconId = R.drawable.icon_news_xtxx;
        } else if (notificationType.equals("02")) {
            //预约挂号
            businessName = "预约挂号";
            iconId = R.drawable.icon_news_yygh;
        } else if (notificationType.equals("03")) {
            //排队叫号
            businessName = "排队叫号";
            iconId = R.drawable.icon_news_pdjh;
        } else if (notificationType.equals("04")) {
            //门诊缴费
            businessName = "门诊缴费";
            // Outpatient payment (04) shares this icon with inpatient service (23).
            iconId = R.drawable.icon_news_zyzd;
        } else if (notificationType.equals("05")) {
            //报告提醒
            businessName = "报告提醒";
            iconId = R.drawable.icon_news_bgcx;
        } else if (notificationType.equals("06")) {
            //评价记录
            businessName = "评价记录";
            iconId = R.drawable.icon_news_pjjl;
        } else if (notificationType.equals("07")) {
            //账单通知
            businessName = "账单通知";
            // icon_news_xtxx is shared by eleven codes: 01, 07, 08, 10, 11, 12, 16, 17, 19, 21 and
            // 22. Changing this drawable changes the icon for all of them.
            iconId = R.drawable.icon_news_xtxx;
        } else if (notificationType.equals("08")) {
            //服务通知
            businessName = "服务通知";
            iconId = R.drawable.icon_news_xtxx;
        } else if (notificationType.equals("09")) {
            //签约服务
            businessName = "签约服务";
            iconId = R.drawable.icon_news_jyqy;
        } else if (notificationType.equals("10")) {
            //办公通讯
            businessName = "办公通讯";
            iconId = R.drawable.icon_news_xtxx;
        } else if (notificationType.equals("11")) {
            //在线审批
            businessName = "在线审批";
            iconId = R.drawable.icon_news_xtxx;
        } else if (notificationType.equals("12")) {
            //重要事件
            businessName = "重要事件";
            iconId = R.drawable.icon_news_xtxx;
        } else if (notificationType.equals("13")) {
            //咨询互动
            businessName = "咨询互动";
            iconId = R.drawable.icon_news_zxhd;
        } else if (notificationType.equals("14")) {
            //健康监测
            businessName = "健康监测";
            iconId = R.drawable.icon_news_jkjc;
        } else if (notificationType.equals("15")) {
            //健康活动
            businessName = "健康活动";
            // Health activities (15) and health records (25) share icon_news_jkhd.
            iconId = R.drawable.icon_news_jkhd;
        } else if (notificationType.equals("16")) {
            //服务记录
            businessName = "服务记录";
            iconId = R.drawable.icon_news_xtxx;
        } else if (notificationType.equals("17")) {
            //商品分享
            businessName = "商品分享";
            iconId = R.drawable.icon_news_xtxx;
        } else if (notificationType.equals("18")) {
            //家医通知
            businessName = "家医通知";
            iconId = R.drawable.icon_news_jytz;
        } else if (notificationType.equals("19")) {
            //居民转诊
            businessName = "居民转诊";
            iconId = R.drawable.icon_news_xtxx;
        } else if (notificationType.equals("20")) {
            //用药提醒
            businessName = "用药提醒";
            // Medication reminders (20) are the only code that uses icon_news_medicine.
            iconId = R.drawable.icon_news_medicine;
        } else if (notificationType.equals("21")) {
            //上门服务
            businessName = "上门服务";
            iconId = R.drawable.icon_news_xtxx;
        } else if (notificationType.equals("22")) {
            //在线咨询
            businessName = "在线咨询";
            iconId = R.drawable.icon_news_xtxx;
        } else if (notificationType.equals("23")) {
            //住院服务
            businessName = "住院服务";
            iconId = R.drawable.icon_news_zyzd;
        } else if (notificationType.equals("24")) {
            //电子健康卡
            businessName = "电子健康卡";
            iconId = R.drawable.icon_news_dzjkk;
        } else if (notificationType.equals("25")) {
            //健康档案
            businessName = "健康档案";
            iconId = R.drawable.icon_news_jkhd;
        } else if (notificationType.equals("26")) {
            //复诊配药
            businessName = "复诊配药";
            iconId = R.drawable.icon_news_fzpy;
        } else if (notificationType.equals("27")) {
            //云诊室
            businessName = "云诊室";
            // Cloud clinic (27) is the last code handled here; a new type code needs its own
            // branch, or it keeps a zero icon and a null name.
            iconId = R.drawable.icon_news_yzs;
        }
    }
}
