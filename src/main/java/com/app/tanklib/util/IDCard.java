package com.app.tanklib.util;

/**
 * Reads a mainland identity card number: 18 digits (birth date at 7-14, sex digit at 17) or the
 * old 15 digits (birth date yyMMdd at 7-12 in the 1900s, sex digit at 15). An odd sex digit is male.
 */
public class IDCard {

    private IDCard() {
    }

    /** "男" or "女", "" when the number has neither length. */
    public static String getSex(String idNo) {
        int index = sexIndex(idNo);
        if (index < 0 || !Character.isDigit(idNo.charAt(index))) {
            return "";
        }
        return (idNo.charAt(index) - '0') % 2 == 1 ? "男" : "女";
    }

    /** The birth date as yyyy-MM-dd, "" when the number has neither length. */
    public static String getBirthDay(String idNo) {
        if (idNo == null) {
            return "";
        }
        String id = idNo.trim();
        if (id.length() == 18) {
            return id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14);
        }
        if (id.length() == 15) {
            return "19" + id.substring(6, 8) + "-" + id.substring(8, 10) + "-" + id.substring(10, 12);
        }
        return "";
    }

    private static int sexIndex(String idNo) {
        if (idNo == null) return -1;
        int length = idNo.length();
        return length == 18 ? 16 : length == 15 ? 14 : -1;
    }
}
