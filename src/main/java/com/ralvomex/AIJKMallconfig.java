package com.ralvomex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the mall module: its server, the open id/secret/version its requests carry, the
 * preferences file it keeps its session in, the listener that signs a user up, and the mall's
 * open screens. A user counts as logged in to the mall once an open id is set.
 */
public class AIJKMallconfig {
    private static final AIJKMallconfig INSTANCE = new AIJKMallconfig();
    private static final String MALL_ORDER_ACTIVITY = "com.ralvomex.mall.view.order.MallOrderAct";

    private final List<Activity> activities = new ArrayList<>();
    private String serverUrl = "";
    private String openId = "";
    private String openSecret = "";
    private String openVersion = "1.0";
    private String sharedPrefrensName = "aijk_mall";
    private OnRegisterListener onRegisterListener;

    private AIJKMallconfig() {
    }

    public static AIJKMallconfig getInstance() {
        return INSTANCE;
    }

    public static boolean isLogin(Context context) {
        return INSTANCE.openId != null && INSTANCE.openId.length() > 0;
    }

    /** Opens the mall's order list on its first tab. */
    public static void openMallOrder(Context context) {
        Intent intent = new Intent().setClassName(context, MALL_ORDER_ACTIVITY).putExtra("Key1", 0);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public AIJKMallconfig setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }

    public String getOepnId() {
        return openId;
    }

    public AIJKMallconfig setOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    public String getOpenSecret() {
        return openSecret;
    }

    public AIJKMallconfig setOpenSecret(String openSecret) {
        this.openSecret = openSecret;
        return this;
    }

    public String getOpenVersion() {
        return openVersion;
    }

    public String getSharedPrefrensName() {
        return sharedPrefrensName;
    }

    public OnRegisterListener getOnRegisterListener() {
        return onRegisterListener;
    }

    public AIJKMallconfig setOnRegisterListener(OnRegisterListener onRegisterListener) {
        this.onRegisterListener = onRegisterListener;
        return this;
    }

    /** Asked to sign the user up when a mall action needs a login. */
    public interface OnRegisterListener {
        void onPrepareRegister(Activity activity);
    }
}
