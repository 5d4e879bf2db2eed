/*
 * Sends signed form POSTs to the configured server through OkHttpCore and turns each JSON reply
 * into a NetResult handed to an OnRequestCallback. body() supplies the shared fields and the
 * stored token, post() sets the URL and an integer tag, and doRequst signs the request and
 * enqueues it with this object as the OkHttp callback. onResponse parses the reply, lets
 * parserData fill the data by tag, derives hasNext, lets OkHttpCore intercept, and delivers on the
 * UI thread when the context is an Activity. The tag is the only link between a request and how
 * its reply is handled.
 */
package com.ralvomex.xlibs.core.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralvomex.AIJKMallconfig;
import com.ralvomex.mall.R;
import com.ralvomex.xlibs.core.cache.SessionData;
import com.ralvomex.xlibs.core.logger.Logger;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.DateFormatUtils;
import com.ralvomex.xlibs.utils.JSONOpUtils;
import com.ralvomex.xlibs.utils.LogCat;
import com.ralvomex.xlibs.utils.Md5Utils;
import com.ralvomex.xlibs.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseOkHttp implements Callback {

    protected static final String TAG = "BaseOkHttp";
    /**
     * Public and mutable; while true, doRequst logs every form field with the token masked.
     */
    public static Boolean DEBUG = true;
    /**
     * Negative tags name the built-in requests, and OK (0) is the tag post uses when none is
     * given, so other tags should not reuse these values.
     */
    public static final int HttpTest = -1;
    public static final int HttpUpClientId = -3;
    public static final int HttpUploadSingleFile = -2;

    /**
     * 成功
     */
    public static final int OK = 0;
    /**
     * When this is an Activity, callbacks run on its UI thread and are dropped once it is
     * finishing.
     */
    protected Context mContext;
    protected OnRequestCallback mOnRequestCallback;
    protected String mServerUrl;//接口地址
    protected String mOpenId;
    protected String mOpenSecret;
    protected String mApiVersion;
    protected String mNetErrorMsg;
    protected String mParserJsonErrorMsg;

    public BaseOkHttp(Context mContext) {
        this(mContext, null);
    }

    public BaseOkHttp(Context mContext, OnRequestCallback onRequestCallback) {
        this.mContext = mContext;
        setOnRequestCallback(onRequestCallback);
        AIJKMallconfig config = AIJKMallconfig.getInstance();
        // The system property mall.url, when set, overrides the configured server URL; paths such
        // as "app/device/token" are appended to it with no separator added.
        mServerUrl = System.getProperty("mall.url", config.getServerUrl());
        mOpenId = config.getOepnId();
        mOpenSecret = config.getOpenSecret();
        mApiVersion = config.getOpenVersion();
        // Loaded once here; the first is passed to onFailure callbacks, the second becomes the
        // message when a reply cannot be parsed.
        mNetErrorMsg = mContext.getString(R.string.mall_x_okhttp_net_error);
        mParserJsonErrorMsg = mContext.getString(R.string.mall_x_okhttp_parser_json_error);
    }

    public void setOnRequestCallback(OnRequestCallback onRequestCallback) {
        mOnRequestCallback = onRequestCallback;
    }

    /**
     * 上传消息推送的ID
     *
     * @param deviceToken
     */
    public void HttpUpClientId(String deviceToken) {
        FormBody.Builder builder = body();
        RequestBody mBody = builder.add("deviceToken", deviceToken).build();
        Request mReq = post("app/device/token", mBody, HttpUpClientId);
        doRequst(mReq);
    }

    public void HttpGetQRcode() {
        FormBody.Builder builder = body();
        RequestBody mBody = builder.add("identify", "123").build();
        Request mReq = post("health/qrcode/get", mBody, HttpTest);
        doRequst(mReq);
    }

    /**
     * 上传单个文件
     *
     * @param file
     */
    public void HttpUploadSingleFile(File file) {
        // The body is multipart, so this request is built and enqueued directly, without body()'s
        // shared fields and without signParams, which handles only form bodies.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("files", file.getName(), RequestBody.create(null, file))
                .build();
        Request mReq = new Request.Builder().url(mServerUrl + "file/upload").post(requestBody).tag(HttpUploadSingleFile).build();
        OkHttpCore.getInstance().newCall(mReq).enqueue(this);
    }

    public void buildRequestBody(RequestBody mBody) {
    }

    protected void parserData(int tag, String dataJSON, NetResult mNetResult) throws Exception {
        Object mObj = null;
        // Subclasses override this to map their own tags; for any tag not handled here the result
        // data is set to null.
        switch (tag) {
            case HttpUploadSingleFile:
                if (!TextUtils.isEmpty(dataJSON)) {
                    String url = dataJSON;
                    if(dataJSON.contains("[\"")||dataJSON.contains("\"]")||dataJSON.contains("\\")) {
                        url = dataJSON.replace("\\", "").replace("[\"", "").replace("\"]", "");
                    }
                    mObj =url;
                }
                break;
        }

        mNetResult.setResultData(mObj);
    }

    @Override
    public void onFailure(final Call call, IOException e) {
        // Every request that reaches these callbacks must carry an Integer tag; post and
        // HttpUploadSingleFile set one.
        final int tag = (Integer) call.request().tag();
        Logger.e("onFailure={tag:" + tag + "}");
        if (e != null) {
            e.printStackTrace();
        }
        if (mOnRequestCallback != null) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The finishing check runs on the UI thread, right before delivery.
                        if (!((Activity) mContext).isFinishing()) {
                            mOnRequestCallback.onFailure(call, tag, mNetErrorMsg);
                        }
                    }
                });
            } else {
                mOnRequestCallback.onFailure(call, tag, mNetErrorMsg);
            }
        }
    }

    @Override
    public void onResponse(final Call call, Response response) {
        final int tag = (Integer) call.request().tag();
        String body = "";
        try {
            body = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty body, including one that could not be read, is reported as a network failure
        // with a null exception.
        if (TextUtils.isEmpty(body)) {
            onFailure(call, null);
            return;
        }
        Logger.i("onResponse={tag:"+tag+"}"+",\n"+body);
        Logger.json(body);
        if (mOnRequestCallback != null) {
            NetResult mResult = new NetResult();
            try {
                mResult = JSONOpUtils.jsonToBean(new JSONObject(body), NetResult.class);
                parserData(tag, mResult.getData(), mResult);
            } catch (JSONException e) {
                e.printStackTrace();
                mResult.setCode(-1);
                if (TextUtils.isEmpty(mResult.getMsg())) {
                    mResult.setMsg(mParserJsonErrorMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogCat.i(TAG, "onResponse={tag:" + tag + "}," + "JSON解析失败,请检查JSON是否有误");
                Logger.i( "onResponse={tag:" + tag + "}," + "JSON解析失败,请检查JSON是否有误");
                mResult.setCode(-1);
                if (TextUtils.isEmpty(mResult.getMsg())) {
                    mResult.setMsg(mParserJsonErrorMsg);
                }
            }
            try {
                // hasNext is true if either hasmore or hasnext is true in the data object; if the
                // data is not a JSON object the exception is swallowed and hasNext keeps its
                // default.
                boolean hasMore = JSONOpUtils.getBoleanData(new JSONObject(mResult.getData()), "hasmore");
                boolean hasNext = JSONOpUtils.getBoleanData(new JSONObject(mResult.getData()), "hasnext");
                mResult.setHasNext(hasMore | hasNext);
            } catch (Exception mE) {
            }
            // When OkHttpCore intercepts the result, the callback is not called at all.
            if (OkHttpCore.needInterception(call, mResult, mContext)) {
                return;
            }
        final NetResult finalMResult = mResult;
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!((Activity) mContext).isFinishing()) {
                        mOnRequestCallback.onSucsess(call, tag, finalMResult.getCode(), finalMResult.getMsg(), finalMResult);
                    }
                }
            });
        } else {
            mOnRequestCallback.onSucsess(call, tag, mResult.getCode(), mResult.getMsg(), mResult);
        }
        }
    }

    public Object decodeDataToList(String dataJSON, String mListKey, Class<?> mCls) throws Exception {
        JSONObject mObj = new JSONObject(dataJSON);
        JSONArray mArray = JSONOpUtils.getJSONArray(mObj, mListKey);
        return JSONOpUtils.jsonToList(mArray, mCls);
    }

    public Object decodeDataToList(String dataJSON, Class<?> mCls) throws Exception {
        JSONArray mArray = JSONOpUtils.getJSONArray(dataJSON);
        return JSONOpUtils.jsonToList(mArray, mCls);
    }

    protected void doRequst(Request mReq) {
        // Signing runs first, so every request passed here must have a FormBody, or the cast in
        // signParams throws.
        Request request = signParams(mReq);
        // The log shows the signed body, so sign appears in it too.
        if(DEBUG&&request.body()!=null&&request.body() instanceof FormBody) {
            FormBody oidFormBody = (FormBody) request.body();
            HashMap<String, String> mMap = new HashMap<String, String>();
            for (int i = 0; i < oidFormBody.size(); i++) {
                String key = oidFormBody.name(i);
                String value = oidFormBody.value(i);
                // the session token is masked in the debug log
                mMap.put(key, "token".equals(key) ? "***" : value);
            }
            Logger.i("OnRequest={tag:" + request.tag() + ",url:" + request.url() + "}" + mMap.toString());
        }
        OkHttpCore.getInstance().newCall(request).enqueue(this);
    }

    protected Request get(String url) {
        return new Request.Builder().url(url).build();
    }

    protected Request post(String url, RequestBody mBody) {
        return post(url, mBody, OK);
    }

    protected Request post(String url, RequestBody mBody, int tag) {
        return new Request.Builder().url(mServerUrl + url).post(mBody).tag(tag).build();
    }

    protected FormBody.Builder body() {
        FormBody.Builder builder = new FormBody.Builder();

        // Every form request starts with these shared fields; timestamp is local time in the
        // fourteen-digit yyyyMMddHHmmss form.
        builder.add("openid", mOpenId)
                .add("timestamp", DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyyMMddHHmmss"))
                .add("v", mApiVersion)
                .add("appCode", "resident")
                .add("version", Utils.getVersionName(mContext));
        String token = SessionData.getObject(mContext, SessionData.KEY_TOKEN, "").toString();
        // The token field is sent only when a non-empty token is stored under KEY_TOKEN.
        if (!TextUtils.isEmpty(token)) {
            builder.add("token", token);
        }
        return builder;
    }

    private Request signParams(Request mReq) {
        FormBody.Builder newFormBody = new FormBody.Builder();
        FormBody oidFormBody = (FormBody) mReq.body();
        StringBuilder waitSignString = new StringBuilder();
        HashMap<String, String> mMap = new HashMap<String, String>();
        // Fields go into a map, so when a name repeats, only its last value is signed and sent
        // again.
        for (int i = 0; i < oidFormBody.size(); i++) {
            String key = oidFormBody.name(i);
            String value = oidFormBody.value(i);
            mMap.put(key, value);
        }
        //参数名ASCII码从小到大排序（字典序）
        ArrayList<String> allKeys = new ArrayList<String>();
        for(String key:mMap.keySet()){
            allKeys.add(key);
        }
        Collections.sort(allKeys);
        for(int i = 0;i<allKeys.size();i++){
            String key = allKeys.get(i);
            String value = mMap.get(key);
            // Pairs are joined with no separator; e.g. fields v=1 and openid=a give "openid=av=1"
            // followed by mOpenSecret, and the MD5 hex of that string is added last as sign.
            waitSignString.append(key + "=" + value.toString());
            //构建新的formbody
            newFormBody.add(key, value);
        }
        waitSignString.append(mOpenSecret);
        String sign = Md5Utils.md5ToHex(waitSignString.toString());
        newFormBody.add("sign", sign);
        // The rebuilt body holds the fields in sorted order with sign at the end, and replaces the
        // old one while keeping the method, URL and tag.
        return mReq.newBuilder().method(mReq.method(), newFormBody.build()).build();
    }
}
