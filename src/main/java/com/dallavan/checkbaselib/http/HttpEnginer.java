package com.dallavan.checkbaselib.http;

import com.alibaba.fastjson.JSON;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request of the check-appointment module to CheckAppointConfig's address: the path,
 * headers and named parameters, posted as JSON (the gateway's *.jsonRequest takes them as its one
 * argument, in an array) with the sign-in token as X-Access-Token. post() emits the reply's text.
 */
public class HttpEnginer {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private String url = "";
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, Object> params = new LinkedHashMap<>();

    public static HttpEnginer newInstance() {
        return new HttpEnginer();
    }

    public HttpEnginer addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public HttpEnginer addUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpEnginer addParam(String name, Object value) {
        params.put(name, value);
        return this;
    }

    public Observable<String> post() {
        return Observable.fromCallable(() -> {
            String base = baseUrl() == null ? "" : baseUrl();
            Object body = url.endsWith(".jsonRequest") ? Collections.singletonList(params) : params;
            Request.Builder request = new Request.Builder().url(base + url)
                    .post(RequestBody.create(JSON_TYPE, JSON.toJSONString(body)));
            if (token() != null) {
                request.header("X-Access-Token", token());
            }
            for (Map.Entry<String, String> h : headers.entrySet()) {
                request.header(h.getKey(), h.getValue());
            }
            try (Response response = CLIENT.newCall(request.build()).execute()) {
                return response.body() == null ? "" : response.body().string();
            }
        });
    }

    /** The module's service address; each module's HttpEnginer names its own config. */
    protected String baseUrl() {
        return CheckAppointConfig.getBaseUrl();
    }

    protected String token() {
        return CheckAppointConfig.getToken();
    }

    public <T> Observable<T> post(Function<String, T> converter) {
        return post().map(converter);
    }
}
