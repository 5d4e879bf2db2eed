package com.dalroro.android.common.utils;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Reading and writing org.json objects without checked exceptions; beans and lists are mapped
 * from JSON by field name (fastjson).
 */
public class JSONOpUtils {

    protected JSONOpUtils() {
    }

    /** Puts the value under the key; a value JSON can't hold (NaN) is left out. */
    public static void addObjToJSONObject(JSONObject jobj, String key, Object value) {
        try {
            jobj.put(key, value);
        } catch (JSONException e) {
            LogCat.e("JSONOpUtils", "addObjToJSONObject " + key, e);
        }
    }

    /** The value under the key, null when it is missing. */
    public static Object getObject(JSONObject jobj, String key) {
        return jobj == null ? null : jobj.opt(key);
    }

    /** The text under the key, "" when it is missing or null. */
    public static String getString(JSONObject jobj, String key) {
        return jobj == null || jobj.isNull(key) ? "" : jobj.optString(key);
    }

    public static int getIntData(JSONObject jobj, String key) {
        return jobj == null ? 0 : jobj.optInt(key);
    }

    public static boolean getBoleanData(JSONObject jobj, String key) {
        return jobj != null && jobj.optBoolean(key);
    }

    public static JSONArray getJSONArray(JSONObject jobj, String key) {
        return jobj == null ? null : jobj.optJSONArray(key);
    }

    public static JSONObject getJSONObject(JSONObject jobj, String key) {
        return jobj == null ? null : jobj.optJSONObject(key);
    }

    public static <T> T jsonToBean(JSONObject jobj, Class<T> clazz) {
        return JSON.parseObject(jobj.toString(), clazz);
    }

    public static <T> List<T> jsonToList(JSONArray jarr, Class<T> clazz) {
        return JSON.parseArray(jarr.toString(), clazz);
    }
}
