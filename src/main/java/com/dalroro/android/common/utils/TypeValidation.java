package com.dalroro.android.common.utils;

/**
 * Which kind of value a field or column type holds, boxed or primitive alike.
 */
public class TypeValidation {

    protected TypeValidation() {
    }

    public static boolean isString(Class<?> clazz) {
        return clazz == String.class;
    }

    /** A number type: int, long, short, float, double, byte or their boxes (any Number). */
    public static boolean isNumber(Class<?> clazz) {
        return Number.class.isAssignableFrom(clazz) || isShort(clazz) || isInteger(clazz) || isLong(clazz)
                || isFloat(clazz) || isDouble(clazz) || clazz == byte.class;
    }

    public static boolean isShort(Class<?> clazz) {
        return clazz == short.class || clazz == Short.class;
    }

    public static boolean isInteger(Class<?> clazz) {
        return clazz == int.class || clazz == Integer.class;
    }

    public static boolean isLong(Class<?> clazz) {
        return clazz == long.class || clazz == Long.class;
    }

    public static boolean isFloat(Class<?> clazz) {
        return clazz == float.class || clazz == Float.class;
    }

    public static boolean isDouble(Class<?> clazz) {
        return clazz == double.class || clazz == Double.class;
    }

    /** Raw bytes (a database BLOB). */
    public static boolean isBlob(Class<?> clazz) {
        return clazz == byte[].class;
    }
}
