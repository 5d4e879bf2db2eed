package com.selverio.healthy;

import android.content.Context;
import android.content.Intent;

import com.dalroro.healthy.view.index.detect.DetectingGridActivity;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.healthy.bean.UpdateBean;

/**
 * Entry of the health-monitoring module: the app's open id and key (settings "aijk.openid" and
 * "aijk.openkey", empty by default) that requests sign with, and the monitoring home for a person.
 */
public class AijkApi2 {
    private static String openId = "";
    private static String openKey = "";

    private AijkApi2() {
    }

    /** Reads the app's open id and key from the settings. */
    public static void registerApi(Context context) {
        openId = System.getProperty("aijk.openid", openId);
        openKey = System.getProperty("aijk.openkey", openKey);
    }

    public static String getOpenId() {
        return openId;
    }

    public static String getOpenKey() {
        return openKey;
    }

    /**
     * Opens the monitoring home for the person. dataId -1 means none is picked; items says which
     * monitoring items are offered.
     */
    public static void openGasstationIndex(Context context, UpdateBean user, int dataId, boolean[] items) {
        registerApi(context);
        // the module's screens (weekly report, charts) read the person from the cache
        CacheManager.getInstance().setUpdateBean(user);
        Intent intent = new Intent(context, DetectingGridActivity.class);
        intent.putExtra("birthday", user.birthday);
        intent.putExtra("idcard", user.cardNo);
        intent.putExtra("mobile", user.mobile);
        intent.putExtra("sex", user.sex);
        intent.putExtra("title", user.name);
        intent.putExtra("secret_id", openId);
        intent.putExtra("secret_key", openKey);
        intent.putExtra("dataId", dataId);
        intent.putExtra("items", items);
        context.startActivity(intent);
    }
}
