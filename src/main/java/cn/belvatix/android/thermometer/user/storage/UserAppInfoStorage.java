/*
 * Keeps one UserAppInfo per process in a static cache and persists it as Gson JSON under a single
 * key in a private SharedPreferences file. Reads load the cache from the file on first use. When
 * nothing is stored, a read returns an unsaved object built from the current user id and app flag.
 * Updates merge the given non-empty fields into the cache and save it. Clearing resets the cache
 * so the next read goes back to preferences.
 */
package cn.belvatix.android.thermometer.user.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.network.basic.BelvatixNetwork;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.UserAppInfo;

import com.google.gson.Gson;

/**
 * 用户在当前APP的信息存储
 */
public class UserAppInfoStorage {

    /**
     * Serves as both the preferences file name and the key of the JSON entry inside it.
     */
    private static final String APP_INFO = "appUserInfo";

    /**
     * In-memory copy shared by every method; null means not loaded yet or cleared.
     */
    private static UserAppInfo singleInfo = null;

    private static Gson gson = new Gson();

    /**
     * 存储用户在当前APP的信息
     *
     * @param context  上下文
     * @param userInfo 用户在当前APP的信息
     */
    public static void saveUserAppInfo(Context context, UserAppInfo userInfo) {

        //赋值单例
        singleInfo = userInfo;
        SharedPreferences sharedPreferences = context.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE);

        //转JSON
        String infoJson = gson.toJson(userInfo);

        //保存
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(APP_INFO, infoJson);
        // commit() writes synchronously before returning, so a read straight after sees this JSON.
        editor.commit();
    }

    /**
     * 获取用户在当前APP的信息
     *
     * @param context 上下文
     * @return userAppInfo
     */
    public static UserAppInfo getUserAppInfo(Context context) {
        if (singleInfo == null) {
            //初始化
            SharedPreferences sharedPreferences = context.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE);

            String infoJson = sharedPreferences.getString(APP_INFO, null);
            // A missing entry gives null JSON, for which fromJson yields null, so the fallback
            // below applies.
            singleInfo = gson.fromJson(infoJson, UserAppInfo.class);
        }

        //如果是空，手动返回一个
        if (singleInfo == null) {
            // The fallback is neither cached nor saved, so each call builds a new object until
            // something is saved, and edits to it are lost unless passed to saveUserAppInfo.
            UserAppInfo info = new UserAppInfo();
            info.setUserId(UserBusinessManager.getInstance().getUserId());
            info.setAppFlag(BelvatixNetwork.getAppFlag().getValue());
            return info;
        }

        return singleInfo;
    }

    /**
     * 更新用户在当前APP的信息
     *
     * @param context  上下文
     * @param userInfo 新的用户在当前APP的信息
     */
    public static void updataUserAppInfo(Context context, UserAppInfo userInfo) {
        if (singleInfo == null) {
            // This may be the unsaved fallback object; it becomes the cache here and is persisted
            // by the save at the end.
            singleInfo = getUserAppInfo(context);
        }

        // Zero numbers and null or empty strings mean "not given" and keep the cached value, e.g.
        // an argument with only qqId set changes just qqId. The version, phone type, OS version
        // and carrier fields are never merged here.
        if (userInfo.getId() != 0) {
            singleInfo.setId(userInfo.getId());
        }
        if (userInfo.getUserId() != 0) {
            singleInfo.setUserId(userInfo.getUserId());
        }
        if (userInfo.getAppFlag() != 0) {
            singleInfo.setAppFlag(userInfo.getAppFlag());
        }
        if (!TextUtils.isEmpty(userInfo.getLcId())) {
            singleInfo.setLcId(userInfo.getLcId());
        }
        if (!TextUtils.isEmpty(userInfo.getPhoneId())) {
            singleInfo.setPhoneId(userInfo.getPhoneId());
        }
        if (!TextUtils.isEmpty(userInfo.getWeixinId())) {
            singleInfo.setWeixinId(userInfo.getWeixinId());
        }
        if (!TextUtils.isEmpty(userInfo.getWeiboId())) {
            singleInfo.setWeiboId(userInfo.getWeiboId());
        }
        if (!TextUtils.isEmpty(userInfo.getQqId())) {
            singleInfo.setQqId(userInfo.getQqId());
        }

        //保存最新的信息
        saveUserAppInfo(context, singleInfo);
    }

    /**
     * 清除用户在当前APP的信息
     *
     * @param context 上下文
     */
    public static void clearUserAppInfo(Context context) {
        // Resetting the cache first makes the next getUserAppInfo read the overwritten preferences
        // entry instead of the old object.
        singleInfo = null;

        SharedPreferences sharedPreferences = context.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(APP_INFO, "").commit();
    }

    /**
     * Setters on the returned object don't change the argument, so callers can edit a copy of the
     * cached instance before passing it to update or save.
     */
    public static UserAppInfo cloneUserAppInfo(UserAppInfo info) {
        UserAppInfo newInfo = new UserAppInfo();
        newInfo.setId(info.getId());
        newInfo.setUserId(info.getUserId());
        newInfo.setAppFlag(info.getAppFlag());
        newInfo.setLcId(info.getLcId());
        newInfo.setPhoneId(info.getPhoneId());
        newInfo.setWeixinId(info.getWeixinId());
        newInfo.setWeiboId(info.getWeiboId());
        newInfo.setQqId(info.getQqId());
        newInfo.setAppVersion(info.getAppVersion());
        newInfo.setPhoneType(info.getPhoneType());
        newInfo.setPhoneOSVersion(info.getPhoneOSVersion());
        newInfo.setCarrier(info.getCarrier());
        return newInfo;
    }
}
