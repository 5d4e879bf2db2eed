package com.ralvomex.xlibs.utils;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Reading org.json values; beans and lists are mapped from JSON by field name (fastjson).
 */
public class JSONOpUtils {

    private JSONOpUtils() {
    }

    public static boolean getBoleanData(JSONObject jobj, String key) {
        return jobj != null && jobj.optBoolean(key);
    }

    /** The text as a JSON array. */
    public static JSONArray getJSONArray(String json) throws JSONException {
        return new JSONArray(json);
    }

    /** The array under the key, null when there is none. */
    public static JSONArray getJSONArray(JSONObject jobj, String key) {
        return jobj == null ? null : jobj.optJSONArray(key);
    }

    public static <T> T jsonToBean(JSONObject jobj, Class<T> clazz) throws UnsupportedTypeException {
        try {
            return JSON.parseObject(jobj.toString(), clazz);
        } catch (RuntimeException e) {
            throw new UnsupportedTypeException("not a " + clazz.getSimpleName(), e);
        }
    }

    /** The array's elements as the class; a null array gives null. */
    public static <T> List<T> jsonToList(JSONArray jarr, Class<T> clazz) throws UnsupportedTypeException {
        if (jarr == null) {
            return null;
        }
        try {
            return JSON.parseArray(jarr.toString(), clazz);
        } catch (RuntimeException e) {
            throw new UnsupportedTypeException("not a list of " + clazz.getSimpleName(), e);
        }
    }
}
