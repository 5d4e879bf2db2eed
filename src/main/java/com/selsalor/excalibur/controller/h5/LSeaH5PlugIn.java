/*
 * Serves calls from the web page through the Cordova bridge. execute maps each action name to a
 * handler. The handlers encrypt or decrypt strings with the secret held by the shared
 * LseaOftenData instance, hand back stored keys or user data, ask the app to close, or send an
 * HTTP request. Every action except getUserInfo first stores its CallbackContext in the static map
 * under its callback id; the handler later looks it up, answers once and removes it. httpReq
 * builds the URL, method and body, then a GetDataTask calls LSeaBasisClient in the background and
 * answers from the UI thread.
 */
package com.selsalor.excalibur.controller.h5;

import android.content.Intent;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.controller.net.LSeaBasisClient;
import com.selsalor.excalibur.model.LSeaErrorVo;
import com.selsalor.excalibur.model.user.LSeaUserVo;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LSeaH5PlugIn extends CordovaPlugin {

    /**
     * Pending callbacks keyed by Cordova callback id, static so all instances of this plugin share
     * it. Entries are added in execute and removed by the handler or by GetDataTask once answered;
     * it is a ConcurrentHashMap because both the bridge thread and the UI thread (onPostExecute)
     * touch it.
     */
    private static Map<String, CallbackContext> map = new ConcurrentHashMap<String, CallbackContext>();

    /**
     * Returns true when the action is handled and false otherwise, which Cordova reports to the
     * page as an invalid action. Each handler needs the map entry to exist before it runs, so the
     * put comes first.
     */
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        LSeaLogUtils.e("调通了" + action);
        if ("getEncrypt".equals(action)) {
            map.put(callbackContext.getCallbackId(), callbackContext);
            getEncrypt(callbackContext.getCallbackId(), args);
            return true;
        } else if ("lsdecode".equals(action)) {
            map.put(callbackContext.getCallbackId(), callbackContext);
            lsdecode(callbackContext.getCallbackId(), args);
            return true;
        } else if ("closeApp".equals(action)) {
            map.put(callbackContext.getCallbackId(), callbackContext);
            closeApp(callbackContext.getCallbackId(), args);
            return true;
        } else if ("getAppKey".equals(action)) {
            map.put(callbackContext.getCallbackId(), callbackContext);
            getAppKey(callbackContext.getCallbackId(), args);
            return true;
        } else if ("getSecretKey".equals(action)) {
            map.put(callbackContext.getCallbackId(), callbackContext);
            getSecretKey(callbackContext.getCallbackId(), args);
            return true;
        } else if ("httpReq".equals(action)) {
            map.put(callbackContext.getCallbackId(), callbackContext);
            httpReq(callbackContext.getCallbackId(), args);
            return true;
        } else if ("getUserInfo".equals(action)) {
            // getUserInfo gets the context directly and never uses the map, so nothing is stored
            // or removed for it.
            getUserInfo(callbackContext, args);
            return true;
        }

        return false;
    }

    /**
     * 加密，封装密文
     */
    public void getEncrypt(String callbackID, JSONArray args) {
        try {
            // Encrypts the first argument with the ACL secret, then getEncode turns the cipher
            // into the string sent back; a missing argument makes getString throw, which lands in
            // the catch.
            String cipher = LSeaDataUtils.getEncrypt(args.getString(0), LseaOftenData.getInstance().getLSeaAclVo().secret);
            // Decrypts the fresh cipher again only for the log line; it does not change the
            // result.
            LSeaLogUtils.e("getEncrypt=====成功" + LSeaDataUtils.getDecrypt(cipher, LseaOftenData.getInstance().getLSeaAclVo().secret));
            map.get(callbackID).success(LSeaDataUtils.getEncode(cipher));
        } catch (Exception e) {
            LSeaErrorVo errorVo = new LSeaErrorVo();
            // Any failure here, including a missing ACL object, answers with a default LSeaErrorVo
            // serialized by fastjson.
            map.get(callbackID).error(JSON.toJSONString(errorVo));
        }
        // Runs on both paths so the entry never outlives its single answer.
        map.remove(callbackID);
    }

    /***
     * 解密数据
     */
    public void lsdecode(String callbackID, JSONArray args) {
        LSeaLogUtils.e("lsdecode-----" + args.optString(0));
        try {
            // optString yields an empty string instead of throwing when no argument is passed, so
            // that empty string goes to getDecrypt as is.
            String decrypt = LSeaDataUtils.getDecrypt(args.optString(0), LseaOftenData.getInstance().getLSeaAclVo().secret);
            LSeaLogUtils.e("lsdecode" + decrypt);
            map.get(callbackID).success(decrypt);
        } catch (Exception e) {
            LSeaErrorVo errorVo = new LSeaErrorVo();
            map.get(callbackID).error(JSON.toJSONString(errorVo));
        }
        map.remove(callbackID);
    }

    /**
     * 关闭app
     */
    public void closeApp(String callbackID, JSONArray args) {
        LSeaLogUtils.e("closeApp");
        // Only broadcasts the close request; whichever receiver handles that action does the
        // closing, and the page is answered at once.
        Intent closeApp = new Intent("com.selsalor.saber.close.app");
        cordova.getActivity().sendBroadcast(closeApp);
        map.get(callbackID).success("成功");
        map.remove(callbackID);
    }

    /**
     * 获取appKey
     */
    public void getAppKey(String callbackID, JSONArray args) {
        LSeaLogUtils.e("getAppKey");
        // Uses appKey from the ACL object, whereas httpReq appends appKey from the SDK object.
        map.get(callbackID).success(LseaOftenData.getInstance().getLSeaAclVo().appKey);
        map.remove(callbackID);
    }

    /**
     * 获取秘钥
     */
    public void getSecretKey(String callbackID, JSONArray args) {
        LSeaLogUtils.e("getSecretKey");
        // Returns the stored ACL string rather than the ACL object's secret field; a null value
        // answers with the default error.
        String secretKey = LseaOftenData.getInstance().getAcl();
        if (secretKey != null) {
            map.get(callbackID).success(secretKey);
        } else {
            LSeaLogUtils.e("acl==null");
            LSeaErrorVo errorVo = new LSeaErrorVo();
            map.get(callbackID).error(JSON.toJSONString(errorVo));
        }

        map.remove(callbackID);
    }

    /**
     * 获取用户个人信息
     */
    public void getUserInfo(CallbackContext callbackContext, JSONArray args) {
        LSeaUserVo lSeaUserVo = LseaOftenData.getInstance().getUserVo();

        if (lSeaUserVo != null) {
            // An argument that is absent (optString gives ""), JSON null (gives "null") or empty
            // selects the whole user object as JSON; anything else is treated as a key of that
            // object.
            if (args.optString(0) == null || args.optString(0).equals("null") || args.optString(0).equals("")) {
                LSeaLogUtils.e(JSON.toJSONString(lSeaUserVo));
                try {
                    callbackContext.success(JSON.toJSONString(lSeaUserVo));
                } catch (Exception e) {
                    e.printStackTrace();
                    LSeaLogUtils.e("数据解析异常");
                }
            } else {
                String jsonString = JSON.toJSONString(lSeaUserVo);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonString);
                    LSeaLogUtils.e("拿到的数据" + jsonString);
                    // For example, args ["x"] answers with the string value of field x from the
                    // serialized user; a key that is not present makes getString throw, which is
                    // only logged, so the page gets no answer.
                    callbackContext.success(jsonObject.getString(args.optString(0)));
                } catch (JSONException e) {
                    e.printStackTrace();
                    LSeaLogUtils.e("数据解析异常");
                }
            }
        } else {
            // With no user loaded, the default error object is sent through success, not error, so
            // the page must inspect its content.
            LSeaErrorVo errorVo = new LSeaErrorVo();
            try {
                JSONObject errorJson = new JSONObject(JSON.toJSONString(errorVo));
                callbackContext.success(errorJson);
            } catch (JSONException e) {
                e.printStackTrace();
                LSeaLogUtils.e("数据解析异常");
            }
        }
    }

    public void httpReq(String callBackId, JSONArray args) {
        LSeaLogUtils.e("请求的callBackID=" + args.optString(0) + "||||||参数=" + args.optString(1) + "||||||参数=" + args.optString(2));
        try {
            // args[0] is a JSON object with method, url and data, and a non-empty args[1] selects
            // the encrypted form; method matching ignores case.
            JSONObject jsonObject = new JSONObject(args.optString(0));
            String netRequest = "";
            String acl = LseaOftenData.getInstance().getAcl();
            String dataurl = "";
            String sendData = "";
            if (jsonObject.getString("method").toLowerCase().equals("post")) {
                netRequest = "post";
                // Encrypted form: the data string is encrypted and encoded, wrapped as {"data":
                // ...}, and appKey is appended after the url and ACL string; otherwise data is
                // sent raw and only the ACL string is appended.
                if (!args.optString(1).equals("")) {
                    // This local map shadows the static callback map only inside this block.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("data", LSeaDataUtils.getEncode(LSeaDataUtils.getEncrypt(jsonObject.getString("data"), LseaOftenData.getInstance().getLSeaAclVo().secret)));
                    sendData = LSeaDataUtils.hashMapToJson((HashMap<String, String>) map);
                    dataurl += jsonObject.getString("url") + acl;
                    dataurl += "&appKey=" + LseaOftenData.getInstance().getlSeaSdkVo().appKey;
                } else {
                    sendData = jsonObject.getString("data");
                    dataurl += jsonObject.getString("url") + acl;
                }
            } else if (jsonObject.getString("method").toLowerCase().equals("put")) {
                netRequest = "put";
                if (!args.optString(1).equals("")) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("data", LSeaDataUtils.getEncode(LSeaDataUtils.getEncrypt(jsonObject.getString("data"), LseaOftenData.getInstance().getLSeaAclVo().secret)));
                    sendData = LSeaDataUtils.hashMapToJson((HashMap<String, String>) map);
                    dataurl += jsonObject.getString("url") + acl;
                    dataurl += "&appKey=" + LseaOftenData.getInstance().getlSeaSdkVo().appKey;
                } else {
                    sendData = jsonObject.getString("data");
                    dataurl += jsonObject.getString("url") + acl;
                }
            } else if (jsonObject.getString("method").toLowerCase().equals("patch")) {
                netRequest = "patch";
                if (!args.optString(1).equals("")) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("data", LSeaDataUtils.getEncode(LSeaDataUtils.getEncrypt(jsonObject.getString("data"), LseaOftenData.getInstance().getLSeaAclVo().secret)));
                    sendData = LSeaDataUtils.hashMapToJson((HashMap<String, String>) map);
                    dataurl += jsonObject.getString("url") + acl;
                    dataurl += "&appKey=" + LseaOftenData.getInstance().getlSeaSdkVo().appKey;
                } else {
                    sendData = jsonObject.getString("data");
                    dataurl += jsonObject.getString("url") + acl;
                }
            } else if (jsonObject.getString("method").toLowerCase().equals("get")) {
                // GET and DELETE send no body, so sendData stays empty and only the URL is built.
                netRequest = "get";
                if (!args.optString(1).equals("")) {
                    dataurl += jsonObject.getString("url") + acl;
                    dataurl += "&appKey=" + LseaOftenData.getInstance().getlSeaSdkVo().appKey;
                } else {
                    dataurl += jsonObject.getString("url") + acl;
                }
            } else if (jsonObject.getString("method").toLowerCase().equals("delete")) {
                netRequest = "delete";
                if (!args.optString(1).equals("")) {
                    dataurl += jsonObject.getString("url") + acl;
                    dataurl += "&appKey=" + LseaOftenData.getInstance().getlSeaSdkVo().appKey;
                } else {
                    dataurl += jsonObject.getString("url") + acl;
                }
            }
            if (jsonObject.getString("url").indexOf("http://") != -1 || jsonObject.getString("url").indexOf("https://") != -1) {
                GetDataTask getDataTask = new GetDataTask(callBackId, dataurl, sendData, netRequest);
                getDataTask.execute();
            } else {
                GetDataTask getDataTask = new GetDataTask(callBackId, System.getProperty("lsea.h5.url", "http://pre.service.example/myh/") + dataurl, sendData, netRequest);
                getDataTask.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Here map is the static field again; remove returns null if the entry is already
            // gone, so the error is sent at most once.
            CallbackContext callbackContext = map.remove(callBackId);
            if (callbackContext != null) {
                callbackContext.error(JSON.toJSONString(new LSeaErrorVo()));
            }
        }
    }

    /**
     * 获取信息
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {
        /**
         * Holds one request; the callback id lets onPostExecute find the waiting context in the
         * static map.
         */
        private String callbackId;
        private String url, data, netRequest;

        public GetDataTask(String callbackId, String url, String data, String netRequest) {
            super();
            this.callbackId = callbackId;
            this.url = url;
            this.data = data;
            this.netRequest = netRequest;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs on a background thread; the raw response string goes to onPostExecute on the UI
            // thread.
            return LSeaBasisClient.connNet(this.url, this.data, this.netRequest);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LSeaLogUtils.e("GetDataTask======" + result);
            // The codes 200000 and 200003 and an empty string are each answered with the default
            // error object.
            if ("200000".equals(result)) {
                LSeaErrorVo errorVo = new LSeaErrorVo();
                try {
                    map.get(callbackId).error(new JSONObject(JSON.toJSONString(errorVo)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (result.equals("200003")) {
                LSeaErrorVo errorVo = new LSeaErrorVo();
                try {
                    map.get(callbackId).error(new JSONObject(JSON.toJSONString(errorVo)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if ("".equals(result)) {
                LSeaErrorVo errorVo = new LSeaErrorVo();
                try {
                    map.get(callbackId).error(new JSONObject(JSON.toJSONString(errorVo)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A head.errcode of 0 sends the whole parsed response to the page as success.
                    if (jsonObject.getJSONObject("head").getInt("errcode") == 0) {
                        map.get(callbackId).success(jsonObject);
                    } else {
                        LSeaErrorVo errorVo = new LSeaErrorVo();
                        // Other codes are copied with errmsg into an LSeaErrorVo sent through
                        // success, so server errors reach the page on the success path with their
                        // own head.
                        errorVo.head.errcode = jsonObject.getJSONObject("head").getString("errcode");
                        errorVo.head.errmsg = jsonObject.getJSONObject("head").getString("errmsg");
                        map.get(callbackId).success(new JSONObject(JSON.toJSONString(errorVo)));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not JSON, or that lacks head or errcode, ends here with
                    // the default error as a string.
                    map.get(callbackId).error(JSON.toJSONString(new LSeaErrorVo()));
                }
            }
            // Removed after every branch so the callback id is answered only once.
            map.remove(callbackId);
        }

    }


}
