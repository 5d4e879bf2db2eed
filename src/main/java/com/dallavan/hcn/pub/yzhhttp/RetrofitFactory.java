package com.dallavan.hcn.pub.yzhhttp;

import com.alibaba.fastjson.JSON;
import com.dallavan.hcn.pub.activity.epidemic.EpidemicVo;
import com.dallavan.hcn.pub.activity.epidemic.HealthCardVo;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The epidemic-prevention and health-card services: each call posts its fields as a form and
 * reads the JSON answer into its type when subscribed to.
 */
public class RetrofitFactory {
    /** The setting that holds the epidemic service's address (no default: the code names none). */
    public static final String EPIDEMIC_URL = "epidemic.url";
    private static RetrofitFactory instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    /** A failed HTTP answer. */
    public static class HttpException extends IOException {
        public final int code;

        HttpException(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }

    public static synchronized RetrofitFactory getInstance() {
        if (instance == null) {
            instance = new RetrofitFactory();
        }
        return instance;
    }

    /** The electronic health card of the person the fields name, from the card service at url. */
    public Observable<HealthCardVo> queryHealthCardVo(String url, Map<String, String> fields) {
        return post(url, fields, HealthCardVo.class);
    }

    /** The epidemic-prevention links for the person named by name, phone and idCard. */
    public Observable<EpidemicVo> getEpidemicVo(Map<String, String> fields) {
        return post(System.getProperty(EPIDEMIC_URL), fields, EpidemicVo.class);
    }

    private <T> Observable<T> post(final String url, final Map<String, String> fields, final Class<T> type) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                if (url == null) throw new IOException("no address set for " + EPIDEMIC_URL);
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    form.add(field.getKey(), field.getValue() == null ? "" : field.getValue());
                }
                try (Response response = client.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
                    if (!response.isSuccessful()) throw new HttpException(response.code());
                    return JSON.parseObject(response.body().string(), type);
                }
            }
        });
    }
}
