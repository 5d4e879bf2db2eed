package com.selverio.android.common.netv2;

/**
 * One request of a client: the tag its listener tells it by and the address it names.
 */
public class HttpRequestPath {
    private final int requestTag;
    private final String url;

    public HttpRequestPath(int requestTag, String url) {
        this.requestTag = requestTag;
        this.url = url;
    }

    public int getRequestTag() {
        return requestTag;
    }

    public String getUrl() {
        return url;
    }
}
