/*
 * Bridges JavaScript calls from a Cordova web view to the com.umeng.analytics agent. Cordova calls
 * initialize, which keeps the application context, and then execute for each call; execute picks a
 * private handler by comparing the action string with the names below. Each handler reads its
 * arguments from the JSON array, makes one or two agent calls, and completes the callback with
 * success, or with an error message when an argument is missing or has the wrong type. jsonToMap
 * supports onEventValue by flattening its content object into string pairs.
 */
package com.selsalor.excalibur.controller.h5;

import android.content.Context;

import com.selsalor.excalibur.utils.LSeaLogUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:友盟相关事件
 */

public class MobclickAgent extends CordovaPlugin{

    /*
    * 传递参数
    */
    private static final String PARA_EVENT_ID = "eventId";
    /**
     * Keys read from the single object that onEventValue expects as its first argument.
     */
    private static final String PARA_CONTENT = "content";
    private static final String PARA_VALUE = "value";


    /*
     * Operate
     */
    private static String EVENT_INIT = "init";
    /**
     * Action names sent from JavaScript; execute compares each one with equals, so matching is
     * case-sensitive.
     */
    private static String EVENT_SET_DEBUG_MODE = "setDebugMode";
    private static String EVENT_ON_KILL_PROCESS = "onKillProcess";
    private static String EVENT_ON_PAGE_START = "onPageStart";//统计页面
    private static String EVENT_ON_PAGE_END = "onPageEnd";
    private static String EVENT_ON_EVENT = "onEvent";
    private static String EVENT_ON_EVENT_VALUE = "onEventValue";

    /**
     * Application context rather than the activity, set in initialize; every handler that passes
     * it to the agent relies on initialize having run first.
     */
    private Context mContext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        mContext = cordova.getActivity().getApplicationContext();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        LSeaLogUtils.e("进入MobclickAgent" +action);
        if (EVENT_INIT.equals(action)) {
            init(callbackContext);
        }else if (EVENT_SET_DEBUG_MODE.equals(action)) {
            setDebugMode(callbackContext, args);
        }else if (EVENT_ON_KILL_PROCESS.equals(action)) {
            onKillProcess(callbackContext);
        }else if (EVENT_ON_PAGE_START.equals(action)) {
            onPageStart(callbackContext , args);
        }else if (EVENT_ON_PAGE_END.equals(action)) {
            onPageEnd(callbackContext , args);
        }else if (EVENT_ON_EVENT.equals(action)) {
            onEvent(callbackContext , args);
        }else if (EVENT_ON_EVENT_VALUE.equals(action)) {
            onEventValue(callbackContext , args);
        }
        // True is returned for every action, including a name that matches none of the branches;
        // such an action reaches no handler, so its callback is never completed.
        return true;
    }

    /**
     * 禁止默认的页面统计方式
     *
     */
    private void init(CallbackContext callbackContext){
        // With automatic tracking off, page durations come only from the onPageStart and onPageEnd
        // calls sent from JavaScript.
        com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
        callbackContext.success();
    }

    /**
     * 设置日志
     *
     */
    private void setDebugMode(CallbackContext callbackContext, JSONArray args){
        try {
            // The first argument must be readable as a boolean; a missing or unreadable value
            // sends the JSONException to the error callback.
            boolean mode = args.getBoolean(0);
            com.umeng.analytics.MobclickAgent.setDebugMode(mode);
            callbackContext.success();
        } catch (JSONException e) {
            callbackContext.error("参数不正确");
        }

    }

    /**
     * 退出app,保存缓存数据
     *
     */
    private void onKillProcess(CallbackContext callbackContext){
        com.umeng.analytics.MobclickAgent.onKillProcess(mContext);
        callbackContext.success();
    }

    /**
     * 页面开始
     *
     */
    private void onPageStart(CallbackContext callbackContext , JSONArray args){
        String pageName;
        try {
            // A missing first argument throws here, so neither agent call runs and only the error
            // callback fires.
            pageName = args.getString(0);
            com.umeng.analytics.MobclickAgent.onPageStart(pageName);
            // Page start is paired with onResume, and onPageEnd mirrors it with onPause, so calls
            // should arrive as start/end pairs carrying the same page name.
            com.umeng.analytics.MobclickAgent.onResume(mContext);
            callbackContext.success();
        } catch (JSONException e) {
            callbackContext.error("参数不能为null");
        }

    }

    /**
     * 页面结束
     *
     */
    private void onPageEnd(CallbackContext callbackContext , JSONArray args){
        String pageName;
        try {
            pageName = args.getString(0);
            com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
            com.umeng.analytics.MobclickAgent.onPause(mContext);
            callbackContext.success();
        } catch (JSONException e) {
            callbackContext.error("参数不能为null");
        }
    }

    /**
     * 自定义事件
     *
     */
    private void onEvent(CallbackContext callbackContext , JSONArray args){
        String eventId;
        // Both log lines write at error level; this one shows the whole argument array before it
        // is read.
        LSeaLogUtils.e("you    id" +args);
        try {
            eventId = args.getString(0);
            LSeaLogUtils.e("you    id" +eventId);
            com.umeng.analytics.MobclickAgent.onEvent(mContext, eventId);
            callbackContext.success();
        } catch (JSONException e) {
            callbackContext.error("参数错误");
        }

    }

    /**
     * 自定义事件（带参数）
     *
     */
    private void onEventValue(CallbackContext callbackContext , JSONArray args){
        try {
            // Expects one object such as {"eventId":"buy","content":{"item":"book"},"value":3}; a
            // missing key or a content that is not an object raises JSONException, so the agent is
            // not called and the error callback fires.
            JSONObject jsonObject = args.getJSONObject(0);
            String eventId = jsonObject.getString(PARA_EVENT_ID);
            JSONObject contentJson = jsonObject.getJSONObject(PARA_CONTENT);
            Map<String, String> content = jsonToMap(contentJson);
            // value must be readable as an int; in the example it is 3, passed as the event's
            // numeric value along with the content map.
            int value = jsonObject.getInt(PARA_VALUE);
            com.umeng.analytics.MobclickAgent.onEventValue(mContext, eventId, content, value);
            callbackContext.success();
        } catch (JSONException e) {
            callbackContext.error("参数错误");
        }

    }

    //把json串转换成map
    private Map<String, String> jsonToMap(JSONObject object){
        Map<String, String> map = new HashMap<String,String>();
        // names() lists the keys, so {"a":"x","b":"y"} yields a map with a to x and b to y.
        JSONArray keys = object.names();
        // 空对象没有键
        if (keys == null) {
            return map;
        }
        int len = keys.length();
        for(int i = 0;i<len;i++){
            try {
                String key = keys.getString(i);
                String value= object.getString(key);
                map.put(key, value);
            } catch (JSONException e) {
                // A value that cannot be read as a string stops the loop; the entries already
                // added are still returned.
                break;
            }
        }
        return map;
    }

    /**
     * Returns the nested object under key, or null when the key is absent or holds something other
     * than an object, turning the exception into a null result.
     */
    private JSONObject getJSONValueRtnNull(String key, JSONObject jsonObject) {
        JSONObject ret;
        try {
            ret = jsonObject.getJSONObject(key);
        } catch (JSONException e) {
            ret = null;
        }
        return ret;
    }
}
