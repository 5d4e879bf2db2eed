package com.selverio.android.common.netv2;

/** com.dalroro.android.common.netv2.HttpRequestPath under this package's name, for the callers that import it from here. */
public class HttpRequestPath extends com.dalroro.android.common.netv2.HttpRequestPath {
    public HttpRequestPath(int requestTag, String url) {
        super(requestTag, url);
    }
}
