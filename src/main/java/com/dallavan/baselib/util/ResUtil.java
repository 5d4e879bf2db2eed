package com.dallavan.baselib.util;

/**
 * Resource values read through the context that {@link ContextUtil#init} was given.
 */
public class ResUtil {

    private ResUtil() {
    }

    /** A dimension resource in whole pixels. */
    public static int getDp(int dimenId) {
        return ContextUtil.getContext().getResources().getDimensionPixelSize(dimenId);
    }
}
