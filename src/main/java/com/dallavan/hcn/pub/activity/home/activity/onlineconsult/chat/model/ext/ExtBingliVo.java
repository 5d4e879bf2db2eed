/*
 * Details of a patient record message; the getters turn stored codes into display text and never
 * return null.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext;

import android.text.TextUtils;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 病历消息的详情: 就诊人, 病情描述, 图片
 */
public class ExtBingliVo extends BaseVo {
    public String personName;
    public String personSex;//1男 2女
    public String personAge;
    public String drugsNeeded;
    public String question;
    public String historyDiagnosis;
    public String consultTime;
    public int whetherShowConsultTime;//1显示咨询时间
    public List<ExtPicVo> pictureList;

    /**
     * "1" gives 男 and "2" gives 女; any other value is returned as it is, and null gives "".
     */
    public String getPersonSex() {
        if ("1".equals(personSex)) {
            return "男";
        }
        if ("2".equals(personSex)) {
            return "女";
        }
        return personSex == null ? "" : personSex;
    }

    public String getPersonAge() {
        // "35" gives "35岁"; null or empty gives "".
        return TextUtils.isEmpty(personAge) ? "" : personAge + "岁";
    }

    public String getConsultTime() {
        return consultTime == null ? "" : consultTime;
    }
}
