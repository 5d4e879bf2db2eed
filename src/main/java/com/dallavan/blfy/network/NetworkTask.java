/*
 * Each task is set up by chained setters, setUrl first because it empties the headers and
 * parameters, then sent by post or postPics through send. The call runs on the io scheduler and
 * the callbacks on the main thread, over one OkHttpClient shared by all tasks; a new send cancels
 * the task's previous call.
 */
package com.dallavan.blfy.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.baselib.event.Event;
import com.dallavan.blfy.BlfyConfig;
import com.trello.rxlifecycle2.LifecycleProvider;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request of the record-copy module to BlfyConfig's address: url, headers and parameters,
 * posted as JSON (the gateway's *.jsonRequest takes them as its one argument, in an array) or, for
 * pictures, as a multipart upload. The sign-in token goes along as X-Access-Token. A reply
 * {"code":200,"body":...} (or "data") reaches onSuccess with the body as JSON text; any other
 * code, or a failed call, reaches onFail; code 403 (the session refused) also posts
 * BlfySSOLoginEvent with the message, on which the module's screens offer to sign out. onFinish
 * runs after either. The request is dropped when the screen that posted it is destroyed, or on
 * cancel().
 */
public class NetworkTask {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Empty until setUrl and appended to BlfyConfig's base address, so a task sent without a url
     * posts to the base alone.
     */
    private String url = "";
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, Object> parameters = new LinkedHashMap<>();
    private String[] filePaths = new String[0];
    private String serverFileName = "file";
    private OnSuccessListener onSuccess;
    private OnFailListener onFail;
    private OnFinishListener onFinish;
    private Disposable running;

    public NetworkTask setUrl(String url) {
        this.url = url;
        headers.clear();
        parameters.clear();
        return this;
    }

    public NetworkTask addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public NetworkTask addParameter(String name, Object value) {
        parameters.put(name, value);
        return this;
    }

    public NetworkTask setFilePath(String[] paths) {
        filePaths = paths == null ? new String[0] : paths;
        return this;
    }

    public NetworkTask setServerFileName(String name) {
        serverFileName = name;
        return this;
    }

    public NetworkTask onSuccess(OnSuccessListener listener) {
        onSuccess = listener;
        return this;
    }

    public NetworkTask onFail(OnFailListener listener) {
        onFail = listener;
        return this;
    }

    public NetworkTask onFinish(OnFinishListener listener) {
        onFinish = listener;
        return this;
    }

    /** Posts the parameters as JSON. */
    public void post(LifecycleProvider<?> lifecycle) {
        // Example: parameters {"id":"7"} go out as [{"id":"7"}] to a url ending in .jsonRequest,
        // and as {"id":"7"} to any other url.
        boolean gateway = url.endsWith(".jsonRequest");
        String json = gateway ? JSON.toJSONString(Collections.singletonList(parameters)) : JSON.toJSONString(parameters);
        send(RequestBody.create(JSON_TYPE, json), lifecycle);
    }

    /** Uploads the files under serverFileName, with the parameters as form fields. */
    public void postPics(LifecycleProvider<?> lifecycle) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> p : parameters.entrySet()) {
            // String.valueOf turns every value into text, so a null parameter is sent as the text
            // null.
            body.addFormDataPart(p.getKey(), String.valueOf(p.getValue()));
        }
        for (String path : filePaths) {
            File file = new File(path);
            body.addFormDataPart(serverFileName, file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }
        send(body.build(), lifecycle);
    }

    public void cancel() {
        if (running != null) {
            running.dispose();
            running = null;
        }
    }

    private void send(RequestBody body, LifecycleProvider<?> lifecycle) {
        // Disposes any earlier call of this task first, so no callback runs for a reply that
        // arrives after a new send.
        cancel();
        String base = BlfyConfig.getInstance().getHttpUrl() == null ? "" : BlfyConfig.getInstance().getHttpUrl();
        Request.Builder request = new Request.Builder().url(base + url).post(body);
        String token = BlfyConfig.getInstance().getToken();
        // The token is set before the custom headers, and header() replaces, so an X-Access-Token
        // added with addHeader wins.
        if (token != null && token.length() > 0) {
            request.header("X-Access-Token", token);
        }
        for (Map.Entry<String, String> h : headers.entrySet()) {
            request.header(h.getKey(), h.getValue());
        }
        final Call call = CLIENT.newCall(request.build());
        Observable<String> reply = Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws IOException {
                // The response is closed after reading; any HTTP status still yields its body
                // text, so success is judged only by the code inside the JSON.
                try (Response response = call.execute()) {
                    return response.body() == null ? "" : response.body().string();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        if (lifecycle != null) {
            // The stream ends at the matching lifecycle event, and then, as after cancel(), none
            // of onSuccess, onFail or onFinish runs.
            reply = reply.compose(lifecycle.<String>bindToLifecycle());
        }
        running = reply.doFinally(new Action() {
            @Override
            public void run() {
                // Runs on success, failure and disposal; on disposal it aborts the HTTP call still
                // blocking the io thread.
                call.cancel();
            }
        }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String text) {
                handle(text);
                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                // Every thrown error, such as no connection or a timeout, reaches onFail as code
                // -1 with the same fixed message.
                if (onFail != null) onFail.onFail(-1, "网络请求失败");
                finish();
            }
        });
    }

    private void handle(String text) {
        JSONObject reply;
        try {
            // Text that is not a JSON object, which fastjson rejects with a runtime exception, is
            // treated like a null result: both end in onFail with code -1.
            reply = JSON.parseObject(text);
        } catch (RuntimeException e) {
            reply = null;
        }
        if (reply == null) {
            if (onFail != null) onFail.onFail(-1, "数据解析失败");
            return;
        }
        // getIntValue gives 0 when code is missing, so such a reply reaches onFail with code 0.
        int code = reply.getIntValue("code");
        String msg = reply.getString("msg");
        if (code == 200) {
            // body wins whenever the key exists, even with a null value:
            // {"code":200,"body":null,"data":{...}} passes null data.
            Object data = reply.containsKey("body") ? reply.get("body") : reply.get("data");
            // A string body is passed unchanged; an object such as {"id":1} is written back to
            // JSON text for the listener to parse.
            String dataText = data == null ? null : data instanceof String ? (String) data : JSON.toJSONString(data);
            if (onSuccess != null) onSuccess.onSuccess(msg, dataText, reply.getString("extra"));
        } else {
            // The event goes out before onFail, so EventBus subscribers hear of the refused
            // session even when this task has no fail listener.
            if (code == 403) EventBus.getDefault().post(new Event<>("BlfySSOLoginEvent", msg));
            if (onFail != null) onFail.onFail(code, msg);
        }
    }

    private void finish() {
        running = null;
        if (onFinish != null) onFinish.onFinish();
    }

    public interface OnSuccessListener {
        void onSuccess(String msg, String data, String extra);
    }

    public interface OnFailListener {
        void onFail(int code, String msg);
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
