package com.selverio.android.common.utils;

/** com.dalroro.android.common.utils.Md5Utils under this package's name, plus md5. */
public class Md5Utils extends com.dalroro.android.common.utils.Md5Utils {

    /** Same as md5ToHex: names cache files after a text. */
    public static String md5(String s) {
        return md5ToHex(s);
    }
}
