/*
 * Reads and writes typed values in one private SharedPreferences file named by AIJKMallconfig.
 * saveData and getData add optional DESUtil encoding on top of setObject and getObject, with the
 * same key used for both.
 */
package com.ralvomex.xlibs.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvomex.AIJKMallconfig;
import com.ralvomex.xlibs.utils.DESUtil;

/**
 * 对SharedPreferences的操作
 *
 */
public class SessionData {

    public static final String KEY_TOKEN = "key_token";
    public static final String KEY_DID = "key_did";
    public static final String PUSH_CLIENT_ID = "client_id";
    public static final String KEY_ECN = "key_ecn";

    public static Object getObject(Context mContex, String key, Object defaultObj) {
        SharedPreferences sp = mContex.getSharedPreferences(AIJKMallconfig.getInstance().getSharedPrefrensName(), Context.MODE_PRIVATE);
        // The runtime type of defaultObj picks the getter; a default of any other type, or null,
        // is returned as is without reading storage.
        if (defaultObj instanceof String) {
            return sp.getString(key, (String) defaultObj);
        } else if (defaultObj instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObj);
        } else if (defaultObj instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObj);
        } else if (defaultObj instanceof Long) {
            return sp.getLong(key, (Long) defaultObj);
        }
        return defaultObj;
    }

    public static boolean setObject(Context mContex, String key, Object value) {
        boolean result = false;
        SharedPreferences sp = mContex.getSharedPreferences(AIJKMallconfig.getInstance().getSharedPrefrensName(), Context.MODE_PRIVATE);
        if (value instanceof String) {
            // commit writes synchronously and returns whether it succeeded; a value of any type
            // not listed writes nothing and gives false.
            result = sp.edit().putString(key, (String) value).commit();
        } else if (value instanceof Integer) {
            result = sp.edit().putInt(key, (Integer) value).commit();
        } else if (value instanceof Boolean) {
            result = sp.edit().putBoolean(key, (Boolean) value).commit();
        } else if (value instanceof Long) {
            result = sp.edit().putLong(key, (Long) value).commit();
        }
        return result;
    }

    /**
     * 保存内容
     * @param mContext
     * @param key
     * @param data
     * @param needEncrypt 是否需要加密
     */
    public static void saveData(Context mContext, String key, String data, boolean needEncrypt) {
        if (needEncrypt) {
            // The key is also passed to DESUtil, so the value must be read back through getData
            // with the same key and needDecode set.
            String mEncodeData = DESUtil.encode(key, data);
            setObject(mContext, key, mEncodeData);
        } else {
            setObject(mContext, key, data);
        }
    }

    /**
     * 获取内容
     * @param mContext
     * @param key
     * @param needDecode 是否需要解码
     * @return
     */
    public static <T>T getData(Context mContext, String key, String defaultVaule, boolean needDecode) {
        T data;
        if (needDecode) {
            // The cast to T is unchecked and both branches yield a String, so T must be String or
            // a supertype or assignment at the caller throws; e.g. getData(ctx, KEY_TOKEN, "",
            // false) returns the stored token or "".
            String mData = (String) getObject(mContext, key, defaultVaule);
            String mDecodeData = DESUtil.decode(key, mData);
            data = (T)mDecodeData;
        } else {
            data = (T)getObject(mContext, key, defaultVaule);
        }
        return data;
    }
}
