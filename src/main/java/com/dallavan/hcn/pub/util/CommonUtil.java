package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Masking of phone, card and certificate numbers for display, and the network check. */
public class CommonUtil {

    private static String mask(String s, int keepStart, int keepEnd) {
        if (s == null) return "";
        if (s.length() <= keepStart + keepEnd) return s;
        StringBuilder sb = new StringBuilder(s.substring(0, keepStart));
        for (int i = keepStart; i < s.length() - keepEnd; i++) sb.append('*');
        return sb.append(s.substring(s.length() - keepEnd)).toString();
    }

    /** "13812345678" gives "138****5678". */
    public static String getPhoneStr(String phone) {
        return mask(phone, 3, 4);
    }

    /** A card number with all but its first and last four characters hidden. */
    public static String getCardStr(String cardNo) {
        return mask(cardNo, 4, 4);
    }

    /** A certificate number with all but its first three and last four characters hidden. */
    public static String getCardStrToHide(String certificateNo) {
        return mask(certificateNo, 3, 4);
    }

    /** A number in groups of four for reading off beside its code: "1234 5678 9". */
    public static String getIdcardStr(String number) {
        if (number == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            if (i > 0 && i % 4 == 0) sb.append(' ');
            sb.append(number.charAt(i));
        }
        return sb.toString();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
