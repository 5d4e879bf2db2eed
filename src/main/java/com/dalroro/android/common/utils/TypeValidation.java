package com.dalroro.android.common.utils;

/**
 * Which column type a field's class is stored as: both the primitive and its box count.
 */
public class TypeValidation {

    public static boolean isShort(Class<?> c) {
        return c == short.class || c == Short.class;
    }

    public static boolean isInteger(Class<?> c) {
        return c == int.class || c == Integer.class;
    }

    public static boolean isLong(Class<?> c) {
        return c == long.class || c == Long.class;
    }

    public static boolean isFloat(Class<?> c) {
        return c == float.class || c == Float.class;
    }

    public static boolean isDouble(Class<?> c) {
        return c == double.class || c == Double.class;
    }

    public static boolean isNumber(Class<?> c) {
        return isShort(c) || isInteger(c) || isLong(c) || isFloat(c) || isDouble(c);
    }

    public static boolean isBlob(Class<?> c) {
        return c == byte[].class;
    }

    public static boolean isString(Class<?> c) {
        return c == String.class;
    }
}
