/*
 * Sends POST requests as JSON or as a form, each on its own new thread, and hands the result back
 * on the main thread. Each call first tells the listener through dataStartLoad on the caller's
 * thread. The worker then writes the body, reads the response as text, parses it as a JSON object
 * and posts the status and object to dataLoadDone. The base dataLoadDone turns these into an
 * ALDResult for the listener, and subclasses may override it to decode answers themselves.
 */
package com.selverio.android.common.netv2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a request off the main thread and hands the HTTP status and the JSON answer back on it to
 * dataLoadDone, which subclasses decode; a failed connection reports status "-400".
 */
public class ALDBaseHttpClient {

    public interface DataLoadStateListener {
        boolean dataStartLoad(ALDBaseHttpClient httpClient, HttpRequestPath requestPath);

        void dataLoadDone(ALDBaseHttpClient httpClient, HttpRequestPath requestPath, String statusCode,
                          ALDResult result);

        void requestNeedLogin(ALDBaseHttpClient httpClient, HttpRequestPath requestPath, String statusCode);
    }

    protected Context mContext;
    protected DataLoadStateListener listener;
    protected boolean mIsDebug;

    public ALDBaseHttpClient(Context context, DataLoadStateListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    /** Posts params as a JSON body. */
    public void httpPostWithParams(JSONObject params, String url, HttpRequestPath requestPath, boolean needCache) {
        // A null params object is sent as an empty JSON object.
        post(url, "application/json; charset=utf-8", params == null ? "{}" : params.toString(), requestPath);
    }

    /** Posts params as a form. */
    public void httpPostWithParams(Map<String, String> params, String url, HttpRequestPath requestPath,
                                   boolean needCache) {
        // Keys and values are URL-encoded in the map's iteration order and joined as k=v pairs
        // separated by &; a null value becomes empty, so {a: null, b: "x y"} gives a=&b=x+y.
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            // UTF-8 is always there
        }
        post(url, "application/x-www-form-urlencoded; charset=utf-8", form.toString(), requestPath);
    }

    private void post(final String url, final String type, final String body, final HttpRequestPath requestPath) {
        if (listener != null) {
            // Called on the calling thread before the worker starts.
            listener.dataStartLoad(this, requestPath);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String status;
                JSONObject answer = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Allows 15 s to connect and 30 s to read; a timeout raises an IOException and
                    // is reported as "-400".
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", type);
                    OutputStream out = conn.getOutputStream();
                    try {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    } finally {
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    status = String.valueOf(code);
                    // Codes of 400 and above are read from the error stream, which can be null; a
                    // body that is there is still parsed, so a server's error message can reach
                    // dataLoadDone.
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    if (in != null) {
                        String text = read(in);
                        try {
                            answer = new JSONObject(text);
                        } catch (JSONException e) {
                            // A body that is not a JSON object leaves the object null but keeps
                            // the real HTTP status.
                            answer = null;
                        }
                    }
                } catch (IOException e) {
                    // Any I/O failure, including a malformed URL, sets the status to "-400" and
                    // leaves the object null, even if a status had already been read.
                    status = "-400";
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final String statusCode = status;
                final JSONObject object = answer;
                // Posting to the main looper lets dataLoadDone and the listener touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        dataLoadDone(requestPath, statusCode, object);
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        // Decoded as UTF-8 whatever charset the response declares.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * An answer no subclass decoded: the listener gets the status, the answer's "code" and "msg"
     * when it has them.
     */
    public void dataLoadDone(HttpRequestPath requestPath, String statusCode, JSONObject object) {
        if (listener == null) {
            return;
        }
        ALDResult result = new ALDResult();
        // The answer's "code" takes precedence over the HTTP status: HTTP 200 with
        // {"code":"401","msg":"x"} gives code 401 and message x, and with no object the code is
        // the status itself, such as "-400".
        String code = object == null ? statusCode : object.optString("code", statusCode);
        result.setCode(code).setErrorMsg(object == null ? null : object.optString("msg", null));
        if (object != null) {
            // opt returns whatever "data" holds (an object, an array or a plain value) or null
            // when it is absent.
            result.setObj(object.opt("data"));
        }
        listener.dataLoadDone(this, requestPath, code, result);
    }
}
