package com.selverio.android.common.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe reads and writes of org.json objects, and their conversion to beans (fields named as
 * the JSON carries them).
 */
public class JSONOpUtils {

    public static void addObjToJSONObject(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            LogCat.e("JSONOpUtils", "put " + key, e);
        }
    }

    public static Object getObject(JSONObject json, String key) {
        return json == null ? null : json.opt(key);
    }

    /** The value as text, "" when absent. */
    public static String getString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key, "");
    }

    public static int getIntData(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key, 0);
    }

    public static boolean getBoleanData(JSONObject json, String key) {
        return json != null && json.optBoolean(key, false);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    public static <T> T jsonToBean(JSONObject json, Class<T> clazz) {
        return JSON.parseObject(json.toString(), clazz);
    }

    public static <T> List<T> jsonToList(JSONArray array, Class<T> clazz) {
        return JSON.parseArray(array.toString(), clazz);
    }
}
