package com.dallavan.checkcommon.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.checkbaselib.http.exception.ApiException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

/**
 * Reads a reply {"code":200,"body":...} into the type that the anonymous subclass names
 * (new ResultConverter<List<X>>() {}); any other code fails with the reply's message. A missing
 * body is read as an empty list or object, since a stream carries no null.
 */
public abstract class ResultConverter<T> implements Function<String, T> {
    private final Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

    @Override
    public T apply(String text) throws Exception {
        JSONObject reply = JSON.parseObject(text);
        int code = reply.getIntValue("code");
        if (code != 200 && code != 1) {
            String msg = reply.getString("msg");
            throw newException(code, msg == null ? reply.getString("message") : msg);
        }
        Object body = reply.containsKey("body") ? reply.get("body") : reply.get("data");
        Type raw = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
        String json = body != null ? JSON.toJSONString(body) : List.class.equals(raw) ? "[]" : "{}";
        return JSON.parseObject(json, type);
    }

    /** The failure of a reply; each module's converter makes its own module's ApiException. */
    protected ApiException newException(int code, String message) {
        return new ApiException(code, message);
    }
}
