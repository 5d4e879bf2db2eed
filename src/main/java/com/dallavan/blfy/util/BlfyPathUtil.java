package com.dallavan.blfy.util;

import com.dallavan.baselib.util.ContextUtil;

import java.io.File;

/** Where the module keeps its photos (taken, compressed or copied from the album). */
public class BlfyPathUtil {

    private BlfyPathUtil() {
    }

    /** The folder "blfy" in the app's files, made when missing, with a trailing slash. */
    public static String getStoreDir() {
        File base = ContextUtil.getContext().getExternalFilesDir(null);
        File dir = new File(base != null ? base : ContextUtil.getContext().getFilesDir(), "blfy");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
