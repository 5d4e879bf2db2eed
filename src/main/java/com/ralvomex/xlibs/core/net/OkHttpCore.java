package com.ralvomex.xlibs.core.net;

import android.content.Context;

import com.ralvomex.xlibs.model.NetResult;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * The one OkHttp client the mall's requests share.
 */
public class OkHttpCore {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static OkHttpClient getInstance() {
        return CLIENT;
    }

    /**
     * Whether an answer is taken over before it reaches the request's callback; none is.
     */
    public static boolean needInterception(Call call, NetResult result, Context context) {
        return false;
    }
}
