package com.app.tanklib.time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class JudgeDate {

    private JudgeDate() {
    }

    /** True when the text is a real date in the pattern (2020-02-30 is not). */
    public static boolean isDate(String text, String pattern) {
        if (text == null || text.length() == 0) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        return format.parse(text, pos) != null && pos.getIndex() == text.length();
    }
}
