package com.app.tanklib.util;

/** com.ralvomex.xlibs.utils.Md5Utils under this package's name, with the getMD5 its callers use. */
public class MD5 extends com.ralvomex.xlibs.utils.Md5Utils {

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String getMD5(String s) {
        return md5ToHex(s);
    }
}
