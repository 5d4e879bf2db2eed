/*
 * Sends the app's requests to a JSON service and turns each reply into a ResultModel, whose statue
 * field tells the caller what happened. Most calls go through post. It adds the stored access
 * token and the service id and method headers to a JSON body built by getRequestJson or
 * hashMapToJson. It then sends the request synchronously on the shared OkHttpClient and returns
 * the raw HTTP code and body. parserData, parserArray, login and changePwd then read the reply's
 * code, msg and body fields. Image uploads build multipart bodies, two by hand over
 * HttpURLConnection and one with OkHttp, while setHeader loads an image asynchronously and hands
 * it to the UI thread.
 */
package com.dallavan.hcn.pub.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ralvomex.xlibs.core.logger.Logger;
import com.alibaba.fastjson.JSON;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.ResponseVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DeviceUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.LogUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http获取数据类，实现规定流程处理数据
 *
 */
public class HttpApi2 {
    /**
     * Message placed in ResultModel.message whenever a reply cannot be parsed, and by login also
     * when the request itself throws.
     */
    public static final String errorStr = "服务器异常，请稍后再试";

    /**
     * Media type for every post body; its charset makes OkHttp encode the request string as UTF-8.
     */
    public static final MediaType JSON_2 = MediaType.parse("application/json; charset=utf-8");

    /**
     * Every OkHttp call in this class uses this one client, so connection pooling and the
     * 20-second connect, read and write limits apply to all of them. The HttpURLConnection uploads
     * do not use it and keep the platform's own timeouts.
     */
    public static OkHttpClient client = new OkHttpClient().newBuilder().readTimeout(20000, TimeUnit.MILLISECONDS)
            .writeTimeout(20000, TimeUnit.MILLISECONDS)
            .connectTimeout(20000, TimeUnit.MILLISECONDS)
            .build();

    /**
     * post提交请求服务,并获取相应的json字符串
     */
    private static ResponseVo post(String urlPath, String serverId, String serverMethod, String requestJson) throws IOException {
        // Sends one blocking JSON POST and returns the HTTP status and body text without
        // interpreting them; parserData, parserArray, login and changePwd do the interpreting.
        // Network failures reach the caller as IOException.
        ResponseVo responseVo = new ResponseVo();

        // The token is read fresh on each call, so a token saved by login is used by the very next
        // request.
        String accessToken = LocalDataUtil.getInstance().getAccessToken();

        // urlPath is appended to the pcn.url system property, or to the built-in default base,
        // with no separator added. So a base ending in a slash expects a relative path such as
        // user/login.
        String path = System.getProperty("pcn.url", "https://service.example/pcn-core/") + urlPath;
        LogUtil.i("path:" + path);
        LogUtil.i("requestJson:" + requestJson);

        // RequestBody.create with this media type encodes the string in the charset named there,
        // UTF-8.
        RequestBody body = RequestBody.create(JSON_2, requestJson);
        Request request = new Request.Builder()
                .url(path)
                .post(body)
                .addHeader("Content-type", "application/json")
                .addHeader("X-Service-Method", serverMethod)
                .addHeader("X-Service-Id", serverId)
                .addHeader("X-Access-Token", accessToken)
                .build();

        LogUtil.i("X-Service-Method:" + serverMethod);
        LogUtil.i("X-Service-Id:" + serverId);

        // execute blocks until the reply arrives and does not throw for error statuses; a 403 or
        // 500 comes back as a normal code for the parsers to check.
        Response response = client.newCall(request).execute();
        // string() reads the whole body and closes it, which also releases the connection, so no
        // separate close is needed.
        String json = response.body().string();
        responseVo.code = response.code();
        responseVo.responseJson = json;

        LogUtil.e(serverMethod + "responseJson:" + json);
        LogUtil.e("responseCode:" + responseVo.code);
        return responseVo;
    }

    /**
     * GET counterpart of post that sends only the token header, with no service id or method. The
     * X-Auth-Failed headers are logged but not returned, so callers see only the code and the
     * body.
     */
    public static ResponseVo get(String urlPath, String serverId, String serverMethod) throws IOException {
        ResponseVo responseVo = new ResponseVo();

        String accessToken = LocalDataUtil.getInstance().getAccessToken();

        String path = System.getProperty("pcn.url", "https://service.example/pcn-core/") + urlPath;
        LogUtil.i("requset:" + path);

        Request request = new Request.Builder()
                .url(path)
                .addHeader("Content-type", "application/json")
                .addHeader("X-Access-Token", accessToken)
                .build();

        Response response = client.newCall(request).execute();
        // header returns null when the server omits the header, so the log then shows null.
        String failcode = response.header("X-Auth-Failed-Code");
        String failMessage = response.header("X-Auth-Failed-Msg");
        String json = response.body().string();
        responseVo.code = response.code();
        responseVo.responseJson = json;

        LogUtil.i("failcode:" + failcode);
        LogUtil.i("failMessage:" + failMessage);
        LogUtil.i("responseJson:" + json);
        return responseVo;
    }

    /**
     * 解析出实体对象
     */
    private static ResultModel parserData(Class clazz, String urlPath, String serverId, String serverMethod, String requestJson) {
        // Maps one POST reply onto statue in this order. 0 when the request throws. -6 when the
        // HTTP status is 403. 1 when the envelope code is 200. 830 when it is 830. 3 for any other
        // envelope code. 2 when the text is not valid JSON. Apart from 403, the HTTP status is
        // ignored: a 500 reply with a JSON envelope is judged only by its code field.
        ResultModel resultModel = new ResultModel();
        String json = null;
        try {
            ResponseVo responseVo = post(urlPath, serverId, serverMethod, requestJson);
            json = responseVo.responseJson;

            // The 403 check runs before any parsing, so a token-rejection reply is reported as -6
            // even when its body is not JSON.
            if (responseVo.code == 403) {
                LogUtil.i("msg:Token失效");
                resultModel.statue = -6;
                return resultModel;
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultModel.statue = 0;
            return resultModel;
        }

        try {
            if (json != null) {
                JSONObject ob = new JSONObject(json);
                // getCode gives -88 when the code field is missing, and that value falls into the
                // error branch with statue 3.
                int code = getCode(ob);
                if (code == 200) {
                    resultModel.statue = 1;
                    if (!ob.isNull("body")) {
                        // The branch is chosen by searching the body text, with braces checked
                        // first. Body {"id":1} is parsed into clazz. Body [3,4] becomes the string
                        // 3,4. Body 42 is returned as the value org.json holds. Any body
                        // containing a brace takes this first branch, including an array of
                        // objects.
                        if (ob.getString("body").contains("{")) {
                            resultModel.data = JSON.parseObject(ob.getString("body"), clazz);
                        } else if (ob.getString("body").contains("[")) {
                            // Every bracket is removed, not just the outer pair, and quotes stay.
                            // So ["a","b"] becomes the string "a","b" with its quotes.
                            resultModel.data = ob.getString("body").replace("[", "").replace("]", "");
                        } else {
                            resultModel.data = ob.get("body");
                        }
                    } else {
                        // A null or missing body still counts as success: statue stays 1 and only
                        // the message is set, so callers must check data themselves.
                        resultModel.message = "数据为空";
                    }
                } else {
                    // 830 is passed through as the statue itself, so callers can tell it apart
                    // from the generic 3.
                    if (code == 830) {
                        resultModel.statue = 830;
                    } else {
                        resultModel.statue = 3;
                    }
                    if (!ob.isNull("msg")) {
                        resultModel.message = ob.getString("msg");
                    }
                }
            }
        } catch (Exception e) {
            // Catches org.json and fastjson parse errors alike, so a malformed reply gives statue
            // 2 with errorStr, whatever fields were already filled.
            e.printStackTrace();
            resultModel.statue = 2;
            resultModel.message = errorStr;
        }
        return resultModel;
    }

    /**
     * 解析出实体集合
     */
    private static ResultModel parserArray(Class clazz, String urlPath, String serverId, String serverMethod, String requestJson) {
        // Like parserData, but fills list, count and hasnextpage instead of data. It has no 403 or
        // 830 case, so those replies are judged by their envelope code like any other: 1 for 200,
        // 3 otherwise, 0 when the request throws, 2 on parse errors.
        ResultModel resultModel = new ResultModel();
        String json = null;
        try {
            ResponseVo responseVo = post(urlPath, serverId, serverMethod, requestJson);
            json = responseVo.responseJson;
        } catch (Exception e) {
            e.printStackTrace();
            resultModel.statue = 0;
            return resultModel;
        }

        Logger.i(json);

        try {
            if (json != null) {
                Object object;
                JSONObject ob = new JSONObject(json);
                int code = getCode(ob);
                // Any envelope code other than 200 returns at once with statue 3 and the server's
                // msg when present.
                if (code != 200) {
                    resultModel.statue = 3;
                    if (!ob.isNull("msg")) {
                        resultModel.message = ob.getString("msg");
                    }
                    return resultModel;
                }
                resultModel.statue = 1;

                // getObject returns null for a missing or JSON-null body, and that null goes to
                // the else branch below.
                object = getObject(ob, "body");
                // A paged body object supplies total and hasNextPage, then the first of rows,
                // list, areaLevelOrgInfo, itemList and spPackList whose text contains a bracket.
                // For example {"total":12,"hasNextPage":true,"rows":[...]} gives count 12,
                // hasnextpage true and the list parsed from rows. If none of the keys matches,
                // list stays unset while statue is 1.
                if (object instanceof JSONObject) {
                    JSONObject body = ob.getJSONObject("body");

                    // getInt throws when total is not numeric, which the outer catch turns into
                    // statue 2.
                    if (!body.isNull("total")) {
                        resultModel.count = body.getInt("total");
                    }
                    if (!body.isNull("hasNextPage")) {
                        resultModel.hasnextpage = body.getBoolean("hasNextPage");
                    }
                    // getString on an array value returns its JSON text, so the bracket check
                    // tells a real array apart from a scalar under the same key.
                    if (!body.isNull("rows") && body.getString("rows").contains("[")) {
                        resultModel.list = JSON.parseArray(body.getString("rows"), clazz);
                    } else if (!body.isNull("list") && body.getString("list").contains("[")) {
                        resultModel.list = JSON.parseArray(body.getString("list"), clazz);
                    } else if (!body.isNull("areaLevelOrgInfo") && body.getString("areaLevelOrgInfo").contains("[")) {
                        resultModel.list = JSON.parseArray(body.getString("areaLevelOrgInfo"), clazz);
                    } else if (!body.isNull("itemList") && body.getString("itemList").contains("[")) {
                        resultModel.list = JSON.parseArray(body.getString("itemList"), clazz);
                    } else if (!body.isNull("spPackList") && body.getString("spPackList").contains("[")) {
                        resultModel.list = JSON.parseArray(body.getString("spPackList"), clazz);
                    }
                } else {
                    // A body that is itself an array is parsed directly. A scalar body leaves list
                    // unset, and only an absent body sets the empty-data message.
                    if (!ob.isNull("body")) {
                        if (ob.getString("body").contains("[")) {
                            resultModel.list = JSON.parseArray(ob.getString("body"), clazz);
                        }
                    } else {
                        resultModel.message = "数据为空";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultModel.statue = 2;
            resultModel.message = errorStr;
        }


        return resultModel;
    }

    /**
     * Sends the list as a JSON array built by getRequestJson. For example, a list holding "a" and
     * 1 sends ["a",1].
     */
    public static ResultModel parserData(Class clazz, String urlPath, String serverId, String serverMethod, List<Object> list) {
        return parserData(clazz, urlPath, serverId, serverMethod, HttpApi2.getRequestJson(list));
    }

    public static ResultModel parserData2(Class clazz, String urlPath, String serverId, String serverMethod, List<Object> list) {
        // Wraps the array once more, so the same list goes out as [["a",1]].
        return parserData(clazz, urlPath, serverId, serverMethod, "[" + HttpApi2.getRequestJson(list) + "]");
    }

    /**
     * Same request shape as the public parserData, with the reply read as a list.
     */
    public static ResultModel parserArray(Class clazz, String urlPath, String serverId, String serverMethod, List<Object> list) {
        return parserArray(clazz, urlPath, serverId, serverMethod, HttpApi2.getRequestJson(list));
    }

    public static ResultModel login(Class clazz, String urlPath, HashMap<String, Object> hashMap) {
        // Posts the map as a JSON object with empty service id and method headers. On envelope
        // code 200 with a body, it parses the body into clazz and stores properties.accessToken as
        // the token that every later post, get and upload sends. Unlike the parsers, a transport
        // failure here sets errorStr as well as statue 0, and no 403 check is made.
        ResultModel resultModel = new ResultModel();

        String json;

        try {
            // Building the JSON happens inside the try, so an exception there is reported the same
            // way as a network failure.
            String requestJson = hashMapToJson(hashMap);
            ResponseVo responseVo = post(urlPath, "", "", requestJson);
            json = responseVo.responseJson;
        } catch (Exception e) {
            e.printStackTrace();
            resultModel.statue = 0;
            resultModel.message = errorStr;
            return resultModel;
        }

        try {
            if (json != null) {
                JSONObject ob = new JSONObject(json);
                int code = getCode(ob);
                if (code == 200) {
                    resultModel.statue = 1;
                    if (!ob.isNull("body")) {
                        resultModel.data = JSON.parseObject(ob.getString("body"), clazz);

                        // The token is stored only when properties is present. If properties lacks
                        // accessToken, getString throws and the outer catch resets statue to 2,
                        // even though data was already set.
                        if (!ob.isNull("properties")) {
                            LocalDataUtil.getInstance().setAccessToken(ob.getJSONObject("properties").getString("accessToken"));
                        }
                    } else {
                        resultModel.message = "登录失败";
                    }
                } else {
                    resultModel.statue = 3;

                    // Only codes 501 and 404 get fixed messages; for any other error code statue
                    // is 3 with no message, and the server's msg field is never read here.
                    if (code == 501) {
                        resultModel.message = "密码不正确";
                    } else if (code == 404) {
                        resultModel.message = "用户ID不存在";
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultModel.statue = 2;
            resultModel.message = errorStr;
        }

        return resultModel;

    }

    public static ResultModel logout(Class clazz, String urlPath) {
        // Sends a GET carrying the token and this device's uuid header, then judges only the HTTP
        // status: 1 for 200, 3 for anything else, 0 if building or sending the request throws. The
        // reply body and auth-failure headers are only logged.
        ResultModel resultModel = new ResultModel();

        ResponseVo responseVo;
        try {
            responseVo = new ResponseVo();
            String accessToken = LocalDataUtil.getInstance().getAccessToken();
            // Reading the device uuid happens inside the try, so a failure there gives statue 0
            // before any request is made.
            String uuid = DeviceUtil.getDeviceInfo(AppApplication.getAppContext()).uuid;

            String path = System.getProperty("pcn.url", "https://service.example/pcn-core/") + urlPath;
            LogUtil.i("requset:" + path);

            Request request = new Request.Builder()
                    .url(path)
                    .addHeader("Content-type", "application/json")
                    .addHeader("X-Access-Token", accessToken)
                    .addHeader("uuid", uuid)
                    .build();

            Response response = client.newCall(request).execute();
            String failcode = response.header("X-Auth-Failed-Code");
            String failMessage = response.header("X-Auth-Failed-Msg");
            String json = response.body().string();
            responseVo.code = response.code();
            responseVo.responseJson = json;

            LogUtil.i("uuid:" + uuid);
            LogUtil.i("failcode:" + failcode);
            LogUtil.i("failMessage:" + failMessage);
            LogUtil.i("responseJson:" + json);
        } catch (Exception e) {
            e.printStackTrace();
            resultModel.statue = 0;
            return resultModel;
        }

        try {
            // responseVo is always assigned by this point, because every failure in the first
            // block returns early.
            if (responseVo != null) {
                if (responseVo.code == 200) {
                    resultModel.statue = 1;
                } else {
                    resultModel.statue = 3;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultModel.statue = 2;
        }

        return resultModel;
    }

    /**
     * Posts the map as a JSON object and reports statue 1 for envelope code 200, or 3 otherwise.
     * Codes 500 and 501 get fixed messages, and no token is read from or saved by the reply. The
     * map holds only strings, so every value is sent quoted.
     */
    public static ResultModel changePwd(Class clazz, String urlPath, HashMap<String, String> hashMap) {

        ResultModel resultModel = new ResultModel();

        String json;

        try {
            String requestJson = hashMapToJson(hashMap);
            ResponseVo responseVo = post(urlPath, "", "", requestJson);
            json = responseVo.responseJson;
        } catch (Exception e) {
            e.printStackTrace();
            resultModel.statue = 0;
            return resultModel;
        }

        try {
            if (json != null) {
                JSONObject ob = new JSONObject(json);
                int code = getCode(ob);
                if (code == 200) {
                    resultModel.statue = 1;
                } else {
                    resultModel.statue = 3;

                    if (code == 500) {
                        resultModel.message = "新密码格式不正确，请重新输入";
                    } else if (code == 501) {
                        resultModel.message = "原密码不正确，请重新输入";
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultModel.statue = 2;
            resultModel.message = errorStr;
        }

        return resultModel;
    }

    /**
     * String values are wrapped in quotes with JSON escaping. Nested HashMap and ArrayList values
     * recurse. Anything else is written through string concatenation, so numbers and booleans
     * appear bare and a null value becomes null. For example, a map of a to "x" and n to 1 gives
     * {"a":"x","n":1}. Key order follows HashMap iteration.
     */
    private static String hashMapToJson(HashMap hashMap) {
        String string = "{";
        Iterator it = hashMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            // Keys go in through toString without escaping, so callers must use keys that need no
            // JSON escaping.
            string += "\"" + e.getKey() + "\":";
            if (e.getValue() instanceof String) {
                string += JSON.toJSONString(e.getValue()) + ",";
            } else if (e.getValue() instanceof HashMap) {
                string += hashMapToJson((HashMap) e.getValue()) + ",";
            } else if (e.getValue() instanceof ArrayList) {
                // ArrayList values are serialised by getRequestJson, so their elements follow its
                // type rules, including the silent skipping of unsupported types.
                string += getRequestJson((ArrayList) e.getValue()) + ",";
            } else {
                string += e.getValue() + ",";
            }
        }
        // an empty map has no trailing comma to strip
        if (string.endsWith(",")) {
            string = string.substring(0, string.lastIndexOf(","));
        }
        string += "}";
        return string;
    }

    /**
     * 获取请求json
     */
    public static String getSpecialRequestJson(List<Object> list) {
        // Builds a bracketed list like getRequestJson, except that String elements are inserted
        // verbatim with no quotes, so a string must already be JSON text. For example, the string
        // {"a":1} and the integer 2 give [{"a":1},2]. Long has no branch here, so Long elements,
        // nulls and any other unlisted types are dropped.
        String request = "";
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof String) {
                    request += (list.get(i) + ",");
                } else if (list.get(i) instanceof HashMap) {
                    request += HttpApi2.hashMapToJson((HashMap) list.get(i)) + ",";
                } else if (list.get(i) instanceof Integer) {
                    request += (list.get(i) + ",");
                } else if (list.get(i) instanceof Boolean) {
                    request += (list.get(i) + ",");
                } else if (list.get(i) instanceof Double) {
                    request += (list.get(i) + ",");
                } else if (list.get(i) instanceof Float) {
                    request += (list.get(i) + ",");
                } else if (list.get(i) instanceof BaseVo) {
                    request += JSON.toJSONString(list.get(i)) + ",";
                } else if (list.get(i) instanceof com.alibaba.fastjson.JSONObject) {
                    request += ((com.alibaba.fastjson.JSONObject) list.get(i)).toJSONString() + ",";
                } else if (list.get(i) instanceof ArrayList) {
                    request += JSON.toJSONString(list.get(i)) + ",";
                }
            }
        }
        // Each element added a trailing comma, so the last one is cut before bracketing; a null or
        // empty list, or one whose elements were all skipped, gives [].
        if (!request.equals("")) {
            request = "[" + (request.substring(0, request.lastIndexOf(",")) + "]");
        } else {
            request = "[]";
        }

        // The complete request body is written to the Android log under the tag request.
        Log.e("request", request);
        return request;
    }

    /**
     * 获取请求json
     */
    public static String getRequestJson(List<Object> list) {
        // Serialises each element by its type and joins them into a JSON array. Strings are quoted
        // and escaped by fastjson, and numbers and booleans are written bare. HashMaps go through
        // hashMapToJson, while BaseVo, fastjson JSONObject and ArrayList go through fastjson. For
        // example "id", 5 and true give ["id",5,true]. Null elements and any type not listed are
        // skipped without an error.
        String request = "";
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof String) {
                    request += (JSON.toJSONString(list.get(i)) + ",");
                } else if (list.get(i) instanceof HashMap) {
                    request += HttpApi2.hashMapToJson((HashMap) list.get(i)) + ",";
                } else if (list.get(i) instanceof Integer) {
                    request += (list.get(i) + ",");
                } else if (list.get(i) instanceof Long) {
                    request += (list.get(i) + ",");
                } else if (list.get(i) instanceof Boolean) {
                    request += (list.get(i) + ",");
                } else if (list.get(i) instanceof Double) {
                    request += (list.get(i) + ",");
                } else if (list.get(i) instanceof Float) {
                    request += (list.get(i) + ",");
                } else if (list.get(i) instanceof BaseVo) {
                    request += JSON.toJSONString(list.get(i)) + ",";
                } else if (list.get(i) instanceof com.alibaba.fastjson.JSONObject) {
                    request += ((com.alibaba.fastjson.JSONObject) list.get(i)).toJSONString() + ",";
                } else if (list.get(i) instanceof ArrayList) {
                    request += JSON.toJSONString(list.get(i)) + ",";
                }
            }
        }
        // The comma found by lastIndexOf is always the final character here, so substring removes
        // exactly that one separator.
        if (!request.equals("")) {
            request = "[" + (request.substring(0, request.lastIndexOf(",")) + "]");
        } else {
            request = "[]";
        }
        Log.e("request", request);
        return request;
    }

    /**
     * Returns true only for codes 200 through 399. Every other code, including each one listed
     * below, returns false.
     */
    static boolean status(int stateCode) {
        if (stateCode >= 200 && stateCode < 400) {
            return true;
        } else if (stateCode == 403) {
            return false;
        } else if (stateCode == 409) {
            return false;
        } else if (stateCode == 503) {
            return false;
        } else if (stateCode == 620) {
            return false;
        } else if (stateCode == 621) {
            return false;
        } else if (stateCode == 622) {
            return false;
        } else if (stateCode == 623) {
            return false;
        } else if (stateCode == 624) {
            return false;
        } else if (stateCode == 625) {
            return false;
        } else if (stateCode == 626) {
            return false;
        }
        return false;

    }

    /**
     * Plain GET with no token or service headers, returning the body text. Unlike the other
     * methods it throws IOException for any status outside 200–299, closing the response first so
     * the connection is released.
     */
    public static String get(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        String result = response.body().string();
        LogUtil.i("result:" + result);
        return result;
    }

    /**
     * 上传头像
     */
    public static ResultModel postHeader(Class clazz, String urlPath, String path) {
        // Uploads the file at path as multipart form data over HttpURLConnection. The file bytes
        // are written between a hand-built opening part header and closing text that adds the
        // catalog, path and mode fields. On HTTP 200 the reply's record field is parsed into clazz
        // with statue 1; any other status, or any exception, gives statue 3.
        ResultModel resultModel = new ResultModel();
        File file = new File(path);
        MediaType.parse("image/jpeg");
        String accessToken = LocalDataUtil.getInstance().getAccessToken();
        OutputStream out = null;
        InputStream in = null;
        HttpURLConnection conn = null;

        try {
            // The boundary is a fixed string, so the framing relies on the image bytes never
            // containing a line that starts with --thisisboundary.
            String boundary = "thisisboundary";
            StringBuilder sbHeader = new StringBuilder();
            sbHeader.append("--" + boundary + "\r\n");
            sbHeader.append("Content-Disposition: form-data; name=\"upload\"; filename=\"avatar.jpg\"\r\n");
            sbHeader.append("Content-Type: image/jpeg\r\n\r\n");
            StringBuilder sbEnd = new StringBuilder();
            sbEnd.append("\r\n--" + boundary + "\r\n");
            sbEnd.append("Content-Disposition: form-data; name=\"catalog\"\r\n\r\n");
            sbEnd.append("avatar" + "\r\n");
            sbEnd.append("--" + boundary + "\r\n");
            sbEnd.append("Content-Disposition: form-data; name=\"path\"\r\n\r\n");
            sbEnd.append("avatar" + "\r\n");
            sbEnd.append("--" + boundary + "\r\n");
            sbEnd.append("Content-Disposition: form-data; name=\"mode\"\r\n\r\n");
            sbEnd.append("31" + "\r\n");
            sbEnd.append("--" + boundary + "--\r\n");
            byte[] headerInfo = sbHeader.toString().getBytes("UTF-8");
            byte[] endInfo = sbEnd.toString().getBytes("UTF-8");
            // Content-Length is the two text lengths plus the file size. The text parts are plain
            // ASCII, so their char counts equal their UTF-8 byte counts.
            long totalLength = sbHeader.length() + sbEnd.length() + file.length();

            // The address comes from BitmapUtil.address, not from the pcn.url base that post uses.
            URL url = new URL(BitmapUtil.address(urlPath));
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + boundary);
            conn.setRequestProperty("Content-Length", String.valueOf(totalLength));
            conn.setRequestProperty("X-Access-Token", accessToken);
            // Output must be enabled before getOutputStream, and all request properties must be
            // set before it, because that call connects.
            conn.setDoOutput(true);
            out = conn.getOutputStream();
            in = new FileInputStream(file);
            out.write(headerInfo);
            byte[] buf = new byte[1024];
            int len;
            // Copies the file in 1024-byte chunks, so the image is never held in memory whole.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.write(endInfo);
            // Closing the output stream ends the request body before the reply is read.
            in.close();
            out.close();
            in = conn.getInputStream();
            BufferedReader reader;
            // Reply lines are joined with no separator, which keeps JSON intact but drops line
            // breaks.
            reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
            StringBuffer sb = new StringBuffer();
            String inputLine;
            while ((inputLine = reader.readLine()) != null) {
                sb.append(inputLine);
            }
            reader.close();
            LogUtil.i("code:" + conn.getResponseCode());
            LogUtil.i("response:" + sb.toString());
            if (conn.getResponseCode() == 200) {
                resultModel.statue = 1;
                JSONObject jsonObject = new JSONObject(sb.toString());
                resultModel.data = JSON.parseObject(jsonObject.getString("record"), clazz);
            } else {
                resultModel.statue = 3;
            }
        } catch (Exception e) {
            resultModel.statue = 3;
            e.printStackTrace();
        } finally {
            // Closes whichever streams are still open on every path. Closing an already-closed
            // stream or a null one is harmless here.
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }

        return resultModel;
    }

    /**
     * 身份验证拍照上传返回
     */
    public static ResultModel postAuthImage(Class clazz, String urlPath, String path) {
        // Same upload as postHeader, and the reply is handled the same way; the only difference is
        // that the catalog field is sent empty.
        ResultModel resultModel = new ResultModel();
        File file = new File(path);
        MediaType.parse("image/jpeg");
        String accessToken = LocalDataUtil.getInstance().getAccessToken();
        OutputStream out = null;
        InputStream in = null;
        HttpURLConnection conn = null;

        try {
            String boundary = "thisisboundary";
            StringBuilder sbHeader = new StringBuilder();
            sbHeader.append("--" + boundary + "\r\n");
            sbHeader.append("Content-Disposition: form-data; name=\"upload\"; filename=\"avatar.jpg\"\r\n");
            sbHeader.append("Content-Type: image/jpeg\r\n\r\n");
            StringBuilder sbEnd = new StringBuilder();
            sbEnd.append("\r\n--" + boundary + "\r\n");
            sbEnd.append("Content-Disposition: form-data; name=\"catalog\"\r\n\r\n");
            sbEnd.append("" + "\r\n");
            sbEnd.append("--" + boundary + "\r\n");
            sbEnd.append("Content-Disposition: form-data; name=\"path\"\r\n\r\n");
            sbEnd.append("avatar" + "\r\n");

            sbEnd.append("--" + boundary + "\r\n");
            sbEnd.append("Content-Disposition: form-data; name=\"mode\"\r\n\r\n");
            sbEnd.append("31" + "\r\n");
            sbEnd.append("--" + boundary + "--\r\n");
            byte[] headerInfo = sbHeader.toString().getBytes("UTF-8");
            byte[] endInfo = sbEnd.toString().getBytes("UTF-8");
            long totalLength = sbHeader.length() + sbEnd.length() + file.length();

            URL url = new URL(BitmapUtil.address(urlPath));
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + boundary);
            conn.setRequestProperty("Content-Length", String.valueOf(totalLength));
            conn.setRequestProperty("X-Access-Token", accessToken);
            conn.setDoOutput(true);
            out = conn.getOutputStream();
            in = new FileInputStream(file);
            out.write(headerInfo);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.write(endInfo);
            in.close();
            out.close();
            in = conn.getInputStream();
            BufferedReader reader;
            reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
            StringBuffer sb = new StringBuffer();
            String inputLine;
            while ((inputLine = reader.readLine()) != null) {
                sb.append(inputLine);
            }
            reader.close();
            LogUtil.i("code:" + conn.getResponseCode());
            LogUtil.i("response:" + sb.toString());
            if (conn.getResponseCode() == 200) {
                resultModel.statue = 1;
                JSONObject jsonObject = new JSONObject(sb.toString());
                resultModel.data = JSON.parseObject(jsonObject.getString("record"), clazz);
            } else {
                resultModel.statue = 3;
            }
        } catch (Exception e) {
            resultModel.statue = 3;
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }

        return resultModel;
    }

    /**
     * 上传图片: posts the file at path to the upload address urlPath as the part "upload" and reads
     * the stored item from "record", as postHeader does.
     */
    public static ResultModel postImage(Class clazz, String urlPath, String path) {
        ResultModel resultModel = new ResultModel();
        try {
            File file = new File(path);
            // OkHttp's MultipartBody creates its own boundary and Content-Length, unlike the
            // hand-built bodies above. The catalog field is empty and path is image, and the part
            // takes the file's own name.
            RequestBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                    .addFormDataPart("upload", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                    .addFormDataPart("catalog", "")
                    .addFormDataPart("path", "image")
                    .addFormDataPart("mode", "31")
                    .build();
            Request request = new Request.Builder().url(BitmapUtil.address(urlPath)).post(body)
                    .addHeader("X-Access-Token", LocalDataUtil.getInstance().getAccessToken()).build();
            // The body is read before the status check, so error replies are logged too. Any
            // status other than 200 gives statue 3 without parsing.
            Response response = client.newCall(request).execute();
            String json = response.body().string();
            LogUtil.i("response:" + json);
            if (response.code() == 200) {
                resultModel.statue = 1;
                resultModel.data = JSON.parseObject(new JSONObject(json).getString("record"), clazz);
            } else {
                resultModel.statue = 3;
            }
        } catch (Exception e) {
            resultModel.statue = 3;
            e.printStackTrace();
        }
        return resultModel;
    }

    /**
     * Returns the envelope's code field as an int, or -88 when jobj is null or code is missing or
     * not numeric. org.json's getInt also accepts a numeric string such as "200".
     */
    public static int getCode(JSONObject jobj) {
        int result = -88;
        try {
            if (jobj != null) {
                result = jobj.getInt("code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 通过网络获取指定图片设置到imageView
     */
    public static void setHeader(Activity activity, final RoundImageView imageView, String path) {
        // Loads the image asynchronously. enqueue runs the request on OkHttp's dispatcher thread
        // and the bitmap is decoded there. Only setImageBitmap is posted to the activity's UI
        // thread, because Android views may only be touched on that thread. A failed request
        // leaves the view unchanged.
        try {
            LogUtil.i("path:" + path);
            Request request = new Request.Builder()
                    .url(BitmapUtil.address(path))
                    .build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream is = response.body().byteStream();
                    final Bitmap bm;
                    try {
                        // decodeStream returns null for data it cannot decode, and that null is
                        // what gets set on the view.
                        bm = BitmapFactory.decodeStream(is);
                    } finally {
                        // Closing in finally releases the connection even when decoding throws.
                        response.close();
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bm);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the value stored under key, or null when jobj is null or the key is missing or holds
     * JSON null. parserArray relies on this to tell an object body from an array, a scalar or no
     * body.
     */
    public static Object getObject(JSONObject jobj, String key) {
        Object result = null;
        if (jobj != null && !jobj.isNull(key))
            try {
                result = jobj.get(key);
            } catch (Exception ex) {
                LogUtil.e("JSONOpUtils", "jsonGetObject" + ex);
            }
        return result;
    }

    /**
     * Close errors are ignored, so cleanup in a finally block never replaces the result or
     * exception already produced.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
