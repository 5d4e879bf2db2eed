package com.selsalor.excalibur.utils;

import com.ralvomex.xlibs.utils.DESUtil;

/** DES of the data that the H5 pages exchange, keyed by the ACL's secret (Base64 ciphertext, as DESUtil makes it). */
public class LSeaDESUtil {

    public static String encrypt(String source, String key) {
        return DESUtil.encode(key, source);
    }

    /** Throws when the cipher is not something encrypt made with this key. */
    public static String decrypt(String cipher, String key) throws Exception {
        String source = DESUtil.decode(key, cipher);
        if (source == null) {
            throw new Exception("cannot decrypt with this key");
        }
        return source;
    }
}
