package com.ralvomex.xlibs.utils;

import android.text.TextUtils;

import com.ralvomex.xlibs.widget.NetImageView;

/** Loaders the mall's data bindings call. */
public class DataBindingUtils {

    /** Loads the picture at url into the view; no url leaves the view as it is. */
    public static void imageLoder(NetImageView view, String url) {
        if (!TextUtils.isEmpty(url)) view.load(url);
    }
}
