package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.app.tanklib.TPreferences;
import com.dallavan.hcn.pub.model.DeviceVo;

import java.util.UUID;

/** This device as the platform knows it: a uuid made once and kept, with make, model, system, operator and network. */
public class DeviceUtil {
    private static final String UUID_KEY = "device_uuid";

    /** Makes and keeps the device's uuid if it has none yet (called once the app may read the phone's state). */
    public static DeviceVo getInitDeviceInfo(Context context) {
        return getDeviceInfo(context);
    }

    public static DeviceVo getDeviceInfo(Context context) {
        DeviceVo vo = new DeviceVo();
        String uuid = TPreferences.getInstance().getStringData(UUID_KEY);
        if (uuid == null || uuid.length() == 0) {
            uuid = UUID.randomUUID().toString();
            TPreferences.getInstance().setStringData(UUID_KEY, uuid);
        }
        vo.uuid = uuid;
        vo.manufacturer = Build.MANUFACTURER;
        vo.model = Build.MODEL;
        vo.platform = "android";
        vo.version = Build.VERSION.RELEASE;
        vo.imei = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        vo.operator = tm == null ? "" : tm.getNetworkOperatorName();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        vo.network = info == null ? "none" : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        return vo;
    }
}
