package com.ralvomex.xlibs.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Reading org.json values; beans and lists are mapped from JSON by field name (fastjson). A
 * model's setter that takes an org.json JSONArray (the mall's models map their lists that way)
 * gets the array as one.
 */
public class JSONOpUtils {
    private static final ParserConfig CONFIG = new ParserConfig();

    static {
        CONFIG.putDeserializer(JSONArray.class, new ObjectDeserializer() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T deserialze(DefaultJSONParser parser, java.lang.reflect.Type type, Object fieldName) {
                Object value = parser.parse();
                try {
                    return value == null ? null : (T) new JSONArray(JSON.toJSONString(value));
                } catch (JSONException e) {
                    throw new com.alibaba.fastjson.JSONException("not an array: " + fieldName, e);
                }
            }

            @Override
            public int getFastMatchToken() {
                return JSONToken.LBRACKET;
            }
        });
    }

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
            return JSON.parseObject(jobj.toString(), clazz, CONFIG);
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
            return JSON.parseArray(jarr.toString(), clazz, CONFIG);
        } catch (RuntimeException e) {
            throw new UnsupportedTypeException("not a list of " + clazz.getSimpleName(), e);
        }
    }
}
