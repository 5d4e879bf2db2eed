package com.midefen.utils;

/**
 * Hex text of device frames ("AA 55 0F") and back.
 */
public class Convert {

    public static class ConvertException extends Exception {
        public ConvertException(String message) {
            super(message);
        }
    }

    public static String toHexString(byte[] buffer, String separator) {
        return toHexString(buffer, 0, buffer.length, separator);
    }

    /** Upper-case hex of length bytes from offset, joined by separator. */
    public static String toHexString(byte[] buffer, int offset, int length, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = offset; i < offset + length; i++) {
            if (i > offset) {
                sb.append(separator);
            }
            sb.append(String.format("%02X", buffer[i] & 0xFF));
        }
        return sb.toString();
    }

    /** Parses hex text of two-digit bytes; spaces between them are ignored. */
    public static byte[] toByteArray(String hex) throws ConvertException {
        String digits = hex.replace(" ", "");
        if (digits.length() % 2 != 0) {
            throw new ConvertException("odd number of hex digits: " + hex);
        }
        byte[] result = new byte[digits.length() / 2];
        for (int i = 0; i < result.length; i++) {
            int high = Character.digit(digits.charAt(2 * i), 16);
            int low = Character.digit(digits.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new ConvertException("not a hex byte: " + digits.substring(2 * i, 2 * i + 2));
            }
            result[i] = (byte) (high << 4 | low);
        }
        return result;
    }
}
