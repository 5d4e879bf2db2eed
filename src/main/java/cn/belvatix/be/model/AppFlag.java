/*
 * Maps integer app codes to constants with a display name; fromValue scans every constant and
 * returns INVALID for any code not matched exactly, e.g. 3 or -1.
 */
package cn.belvatix.be.model;

/**
 * 应用类型
 */
public enum AppFlag {

    INVALID(0, ""),   //无效
    FEMOMETER(1, "棒米"),    //棒米
    SMARTHERMO(2, "棒米宝宝"),    //棒米宝宝
    PANAX(4, "大家医馆"),    //大家医馆
    WEB(8, "");

    private final int value;
    private final String name;

    AppFlag(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public static AppFlag fromValue(int value) {
        for (AppFlag type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }

        return INVALID;
    }
}
