/*
 * Holds one prescription line item for discharge medication as public string fields, and turns
 * some of them into display text that is an empty string rather than null.
 */
package com.dallavan.dischargemedication.model;

import android.text.TextUtils;

/**
 * 出院带药 处方上 子项
 *
 */
public class DischargeMedicationChildVo {
    public String itemCode;
    public String itemName;
    public String specifications;
    public String itemType;       // 项目类别（为 3 时数量不拼单位）
    public String itemNumber;     // 数量
    public String unit;
    public String frequencyName;
    public String usageName;
    public String drugDose;
    public String doseUnit;
    public String price;
    public String fee;
    public String decoctionCode;
    public String itemRemark;
    public String recipeNumber;

    public String getItemName() {
        return TextUtils.isEmpty(itemName) ? "" : itemName;
    }


    public String getItemNumber() {
        // Items of type "3" get the bare quantity with no unit appended.
        if ("3".equals(this.itemType)) {
            return TextUtils.isEmpty(itemNumber) ? "" : itemNumber;
        }

        // An empty quantity yields "" even when a unit is set; quantity "2" with unit "box" gives
        // "2box".
        return TextUtils.isEmpty(itemNumber) ? "" : itemNumber + (TextUtils.isEmpty(unit) ? "" : unit);
    }

    /**
     * 用法：频次与用法名称，各自后跟一个空格
     */
    public String getUseMehod() {
        // With frequency "bid" and usage "oral" this returns "bid oral " with a trailing space,
        // and "" if both are empty.
        StringBuilder ext = new StringBuilder();
        if (!TextUtils.isEmpty(frequencyName)) {
            ext.append(frequencyName).append(" ");
        }
        if (!TextUtils.isEmpty(usageName)) {
            ext.append(usageName).append(" ");
        }
        return ext.toString();
    }
}
