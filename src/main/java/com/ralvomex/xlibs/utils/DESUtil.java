package com.ralvomex.xlibs.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of saved session values, keyed by the value's own name: the name's
 * UTF-8 bytes, cut or zero-padded to 8. Ciphertext travels as Base64.
 */
public class DESUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private DESUtil() {
    }

    /** The data encrypted, null when it is null or can't be encrypted. */
    public static String encode(String key, String data) {
        if (data == null) return null;
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(UTF8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /** The data decrypted, null when it is null or not something encode made with this key. */
    public static String decode(String key, String data) {
        if (data == null) return null;
        try {
            byte[] in = Base64.decode(data, Base64.NO_WRAP);
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), UTF8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        byte[] keyBytes = new byte[8];
        byte[] given = (key == null ? "" : key).getBytes(UTF8);
        System.arraycopy(given, 0, keyBytes, 0, Math.min(8, given.length));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)));
        return cipher;
    }
}
