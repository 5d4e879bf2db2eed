/*
 * Reads the app's version name from the package manager once, in the constructor, and keeps it for
 * getVersionName.
 */
package com.dalroro.healthy.bean;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app and phone a request comes from.
 */
public class MobileInfo {
    private String versionName = "";

    public MobileInfo(Context context) {
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // A missing package or any runtime failure leaves empty text, so the constructor never
            // throws.
            versionName = "";
        }
    }

    public String getVersionName() {
        return versionName;
    }
}
