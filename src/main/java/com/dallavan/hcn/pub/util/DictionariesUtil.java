/*
 * Turns the codes used for ID documents, signing method, signer group, doctor type,
 * service-package target group and signing state into Chinese display text, and maps an ID
 * document type to a source code. Each lookup is a string switch, but they treat unknown codes
 * differently: getIdtype returns them unchanged and maps null to the resident ID card,
 * getSourceByidtype falls back to "01", and the others return an empty string.
 */
package com.dallavan.hcn.pub.util;

import com.app.tanklib.util.StringUtil;

/**
 * 字典帮助类
 */
public class DictionariesUtil {
    /**
     * 证件类型编码
     * 01: 居民身份证
     * 02: 居民户口簿
     * 03: 护照
     * 04: 军官证
     * 05: 驾驶证
     * 06: 港澳居民来往内地通行证
     * 07: 台湾居民来往内地通行证
     * 11: 出生证明
     * 12: 港澳居民身份证
     * 13: 港澳居民居住证
     * 99: 其他法定有效证件
     * 其他编码原样返回
     */
    public static String getIdtype(String type) {
        // Null is treated as code 01, the resident ID card, not as empty.
        if (type == null)
            return "居民身份证";
        switch (type) {
            case "01":
                type = "居民身份证";
                break;
            case "02":
                type = "居民户口簿";
                break;
            case "03":
                type = "护照";
                break;
            case "04":
                type = "军官证";
                break;
            case "05":
                type = "驾驶证";
                break;
            case "06":
                type = "港澳居民来往内地通行证";
                break;
            case "07":
                type = "台湾居民来往内地通行证";
                break;
            case "11":
                type = "出生证明";
                break;
            case "12":
                type = "港澳居民身份证";
                break;
            case "13":
                type = "港澳居民居住证";
                break;
            case "99":
                type = "其他法定有效证件";
                break;
        }
        // type is reused for the result, so an unmatched code such as "08" comes back as "08"
        // itself, and an empty string comes back empty.
        return type;
    }

    /**
     * 签约方式
     */
    public static String getConfirmStyle2text(String style) {
        String result = "";
        if (StringUtil.isEmpty(style))
            return "";
        // Codes 6 to 8 have no case, so they give an empty string, as any other unlisted code
        // does.
        switch (style) {
            case "1":
                result = "门诊";
                break;
            case "2":
                result = "家庭";
                break;
            case "3":
                result = "电话";
                break;
            case "4":
                result = "短信";
                break;
            case "5":
                result = "网络";
                break;
            case "9":
                result = "其他";
                break;
        }
        return result;
    }

    /**
     * 签约人员类别
     */
    public static String getPersonGroup(String group) {
        String result = "";
        if (group == null)
            return "";
        // Codes 01 to 11 and 99 are mapped; for example "12" yields "".
        switch (group) {
            case "01":
                result = "孕妇产";
                break;
            case "02":
                result = "0-6岁儿童";
                break;
            case "03":
                result = "65岁以上老年人";
                break;
            case "04":
                result = "高血压人群";
                break;
            case "05":
                result = "糖尿病人";
                break;
            case "06":
                result = "重性精神疾病患者";
                break;
            case "07":
                result = "肺结核患者";
                break;
            case "08":
                result = "残疾人";
                break;
            case "09":
                result = "计生特殊家庭";
                break;
            case "10":
                result = "一般健康人群";
                break;
            case "11":
                result = "重点人群";
                break;
            case "99":
                result = "其他";
                break;
        }
        return result;
    }
    /**
     * 医生类型
     */
    public static String getDoctorType(String type) {
        String result = "";
        if (type == null)
            return "";
        // Codes 07 and 08 have no case, so they give an empty string like any unknown code.
        switch (type) {
            case "01":
                result = "全科医生";
                break;
            case "02":
                result = "全科护士";
                break;
            case "03":
                result = "公卫医生";
                break;
            case "04":
                result = "公卫护士";
                break;
            case "05":
                result = "计生医生";
                break;
            case "06":
                result = "中医师";
                break;
            case "09":
                result = "其他";
                break;
        }
        return result;
    }
    //服务包针对人群
    public static String getServicePackagePerson2Text(String type){
        String result="";
        // There is no null guard; switching on a String dereferences it, so the caller must pass a
        // non-null code.
        switch(type){
            // Codes 01 to 04 describe residency and 05 to 14 health groups, numbered differently
            // from getPersonGroup; for example hypertension is 08 here but 04 there.
            case "01":
                result="本市居民";
                break;
            case "02":
                result="本市常住居民";
                break;
            case "03":
                result="本市户籍居民";
                break;
            case "04":
                result="本市非户籍居民";
                break;

            case "05":
                result="孕产妇";
                break;
            case "06":
                result="0-6岁儿童";
                break;
            case "07":
                result="65岁以上老年人";
                break;
            case "08":
                result="高血压人群";
                break;
            case "09":
                result="35岁及以上原发性高血压人群";
                break;

            case "10":
                result="糖尿病人";
                break;
            case "11":
                result="35岁及以上2型糖尿病人";
                break;
            case "12":
                result="重性精神疾病患者";
                break;
            case "13":
                result="肺结核患者";
                break;
            case "14":
                result="残疾人";
                break;
        }
        return result;
    }
    /**
     * 根据证件类型获取来源编码
     */
    public static String getSourceByidtype(String type) {
        // Starting at "01" means null input and every unmatched ID type return "01"; only 03, 06
        // and 07 map elsewhere.
        String result = "01";
        if (type != null) {
            switch (type) {
                // Example: "07" gives "03", "06" gives "02" and "03" gives "04", while "11"
                // reaches the default branch and gives "01".
                case "07":
                    result = "03";
                    break;
                case "06":
                    result = "02";
                    break;
                case "03":
                    result = "04";
                    break;
                // These cases share the default branch, so they only document the codes and do not
                // change the result.
                case "01":
                case "02":
                case "04":
                case "05":
                default:
                    result = "01";
                    break;
            }
        }
        return result;
    }

    /**
     * 签约状态
     */
    public static String getSignState2Text(String sate) {
        // Only states 1 to 4 are mapped; null or any other state gives an empty string.
        String result = "";
        if (sate != null) {
            switch (sate) {
                case "1":
                    result = "审核中";
                    break;
                case "2":
                    result = "已签约";
                    break;
                case "3":
                    result = "未通过";
                    break;
                case "4":
                    result = "已取消";
                    break;
            }
        }
        return result;
    }

}
