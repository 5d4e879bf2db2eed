package com.dalroro.healthy.utils;

import android.content.Context;

/**
 * Constants of the health-monitoring module: the base address of its service (setting
 * "healthy.url").
 */
public class AppConstant {

    public static String getServerUrl(Context context) {
        return System.getProperty("healthy.url", "http://healthy.service.example/rest/");
    }
}
