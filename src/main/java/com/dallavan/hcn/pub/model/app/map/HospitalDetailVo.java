/*
 * Extends the hospital summary with detail fields such as contacts, homepage, traffic notes and
 * average score, and turns a two-digit hospital level code into its display label.
 */
package com.dallavan.hcn.pub.model.app.map;

public class HospitalDetailVo extends HotHospitalVo {
    public String trafficDesc;//交通指南
    public int avatarField;

    public String description;//介绍
    public String contactNo;//联系电话
    /**
     * fileId and navigatorField are declared again here, hiding the HotHospitalVo fields of the
     * same names, so code holding a HotHospitalVo reference reads the parent's copies.
     */
    public int navigatorField;

    public String consultNo;//服务热线
    public String homepage;//网站主页
    public String emergencyNo;//急救电话
    public int fileId;

    public String localOrgId;
    public String avglevel = "0";//平均分

    public String path;//站点路径
    public String regPhone;//预约挂号电话
    public String fax;//传真
    /**
     * Compares exact codes: the first digit is the tier and the second the grade, so "32" gives
     * 三级甲等. Any unlisted code returns an empty string; a null level throws NullPointerException.
     */
    public String getHosLevelTxt(String level){
        if (level.equals("10")) {
            return "一级";
        } else if (level.equals("11")) {
            return "一级甲等";
        } else if (level.equals("12")) {
            return "一级乙等";
        } else if (level.equals("13")) {
            return "一级丙等";
        } else if (level.equals("20")) {
            return "二级";
        } else if (level.equals("21")) {
            return "二级甲等";
        } else if (level.equals("22")) {
            return "二级乙等";
        } else if (level.equals("23")) {
            return "二级丙等";
        } else if (level.equals("30")) {
            return "三级";
        } else if (level.equals("31")) {
            return "三级特等";
        } else if (level.equals("32")) {
            return "三级甲等";
        } else if (level.equals("33")) {
            return "三级乙等";
        } else if (level.equals("34")) {
            return "三级丙等";
        }

        return "";
    }

}
