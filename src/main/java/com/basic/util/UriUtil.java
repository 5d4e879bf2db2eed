/*
 * Builds file Uris suited to the running Android version and turns relative upload paths into full
 * URLs using the host that UploadInfo.Type maps to each type value.
 */
package com.basic.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.belvatix.be.model.UploadInfo;

import java.io.File;

/**
 * Uri工具类
 */
public class UriUtil {

    public static Uri getUri(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = ".provider";
            try {
                PackageManager pm = context.getApplicationContext().getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
                // If the package lookup fails the authority stays ".provider" alone.
                authority = ai.packageName + authority;
            } catch (PackageManager.NameNotFoundException e) {
            }
            uri = FileProvider.getUriForFile(context, authority, file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static String getFullString(int type, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Anything containing a scheme separator is treated as already absolute and returned
        // unchanged.
        if (url.contains("://")) {
            return url;
        }
        return getHost(type) + url;
    }

    public static String getFullString(UploadInfo.Type type, String url) {
        return getFullString(type.getValue(), url);
    }

    private static String getHost(int type) {
        StringBuilder sb = new StringBuilder();
        // Produces host plus slash, so host "h" and url "a.png" give "h/a.png".
        sb.append(UploadInfo.Type.fromValue(type).getHost()).append("/");
        return sb.toString();
    }

}
