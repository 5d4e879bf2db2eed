package com.selverio.android.common.utils;

/**
 * Codes of the monitoring service: the measurement class (classifySn) of each chart category.
 */
public class KeyValueUtils {

    /**
     * 0 blood pressure "001", 1 blood oxygen "003", 2 temperature "004", 4 weight "005",
     * 5 blood sugar "002"; "" for any other category.
     */
    public static String getClassifySn(int category) {
        switch (category) {
            case 0:
                return "001";
            case 1:
                return "003";
            case 2:
                return "004";
            case 4:
                return "005";
            case 5:
                return "002";
            default:
                return "";
        }
    }
}
