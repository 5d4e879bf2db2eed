package com.ralvomex.xlibs.core.net;

import com.ralvomex.xlibs.model.NetResult;

import okhttp3.Call;

/**
 * Answer of one {@link BaseOkHttp} request; tag names the request.
 */
public interface OnRequestCallback {

    void onFailure(Call call, int tag, String msg);

    void onSucsess(Call call, int tag, int code, String msg, NetResult mResult);
}
