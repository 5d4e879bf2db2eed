/*
 * Builds JSON request bodies for health-monitoring server endpoints and turns their replies into
 * ALDResult objects for a DataLoadStateListener. Each request method pairs an endpoint URL under
 * mServerUrl with one of the integer tag constants in an HttpRequestPath. The methods that call
 * requestWithParams2 wrap their fields in a "data" object, except updateData, which passes
 * bean.toJson() as is. When a reply arrives, dataLoadDone reads the tag back and chooses which
 * JSON key and bean class to decode, so a tag, its request method and its switch case must stay in
 * step. Replies with a non-200 code or a tag the switch does not handle go to the superclass
 * handler.
 */
package com.selverio.healthy.net;

import android.content.Context;

import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.JSONOpUtils;
import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.midefen.http.utils.StringUtil;
import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.bean.UpdateBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 健康监测
 */
public class IndexHttpClient extends BaseHealthyRequest {
    /**
     * Request tags are stored in each HttpRequestPath and returned by getRequestTag in
     * dataLoadDone to pick the decoding; tags used as switch cases must have distinct values or
     * the class will not compile.
     */
    public static final int HttpUpdateData = 1542;
    public static final int HttpGetData = 1543;
    public static final int HttpGetItemType = 1544;
    public static final int HttpDeleteData = 1545;
    public static final int HttpGetSteData = 1546;
    public static final int HttpGetDailyData = 1547;
    public static final int HttpGetLastMeasureData = 1548;
    // 获取健康列表数据
    public static final int HttpGetHealthyMonitorData = 2345;
    // 添加检测数据
    public static final int HttpPostHealthyMonitorData = 2346;
    // 获取指定类型检测数据列表--分页
    public static final int HttpGetMonitorDataDeatails = 2347;
    // 删除检测数据
    public static final int HttpDeleteHealthyMonitordata = 2348;
    /**
     * 多媒体文件上传
     */
    public static final int HttpRequestPathForUploadFile = 5027;

    /**
     * The listener given here receives every result that dataLoadDone handles itself.
     */
    public IndexHttpClient(Context context, ALDBaseHttpClient.DataLoadStateListener listener) {
        super(context, listener);
    }

    /**
     * Maps the caller's type index to the category number the health/data endpoints expect; the
     * order is not linear, e.g. type 2 gives 4 and type 4 gives 3.
     */
    private int getCategory(int type) {
        if (type == 0) {
            return 1;
        } else if (type == 1) {
            return 2;
        } else if (type == 2) {
            return 4;
        } else if (type == 3) {
            return 5;
        } else if (type == 4) {
            return 3;
        } else if (type == 5) {
            return 6;
        }
        // Any type outside 0 to 5, such as -1 or 7, falls back to category 1, the same as type 0.
        return 1;
    }

    /**
     * 获取健康监测数据列表
     *
     * @param category
     * @param idcard
     * @param start_time
     * @param end_time
     * @param secret_id
     * @param secret_key
     */
    public void HttpGetHealthyMonitor(int category, String idcard, String start_time, String end_time, String secret_id, String secret_key) {
        HttpRequestPath requestPath = new HttpRequestPath(HttpGetHealthyMonitorData, mServerUrl + "health/data/list");
        JSONObject postData = new JSONObject();
        // An empty idcard returns before any field is added, and the path and body built above are
        // dropped.
        if (StringUtils.isEmpty(idcard)) return;
        JSONOpUtils.addObjToJSONObject(postData, "start_time", start_time);
        JSONOpUtils.addObjToJSONObject(postData, "end_time", end_time);
        // Callers pass the 0–5 index, not the server value; getCategory converts it, e.g. 3
        // becomes 5.
        JSONOpUtils.addObjToJSONObject(postData, "category", getCategory(category));
        JSONOpUtils.addObjToJSONObject(postData, "idcard", idcard);
        JSONOpUtils.addObjToJSONObject(postData, "secret_id", secret_id);
        JSONOpUtils.addObjToJSONObject(postData, "secret_key", secret_key);
    }

    /**
     * 添加健康监测数据
     *
     * @param category
     * @param date
     * @param desc
     * @param diastolic
     * @param idcard
     * @param operator
     * @param source
     * @param systolic
     * @param title
     * @param value
     * @param secret_id
     * @param secret_key
     */
    public void HttpAddHealthyMonitor(int category, String date, String desc, String diastolic, String idcard, String operator, int source, String systolic, String title, String value, String secret_id, String secret_key) {
        // The HttpPostHealthyMonitorData tag has a case in dataLoadDone that decodes nothing, so
        // the listener gets only what checkResponseState put in the result.
        HttpRequestPath requestPath = new HttpRequestPath(HttpPostHealthyMonitorData, mServerUrl + "health/data/save");
        JSONObject postData = new JSONObject();
        // As in HttpGetHealthyMonitor, an empty idcard ends the method with nothing added.
        if (StringUtils.isEmpty(idcard)) return;
        JSONOpUtils.addObjToJSONObject(postData, "category", getCategory(category));
        JSONOpUtils.addObjToJSONObject(postData, "date", date);
        JSONOpUtils.addObjToJSONObject(postData, "desc", desc);
        JSONOpUtils.addObjToJSONObject(postData, "diastolic", diastolic);
        JSONOpUtils.addObjToJSONObject(postData, "idcard", idcard);
        JSONOpUtils.addObjToJSONObject(postData, "operator", operator);
        JSONOpUtils.addObjToJSONObject(postData, "source", source);
        JSONOpUtils.addObjToJSONObject(postData, "systolic", systolic);
        JSONOpUtils.addObjToJSONObject(postData, "title", title);
        JSONOpUtils.addObjToJSONObject(postData, "value", value);
        JSONOpUtils.addObjToJSONObject(postData, "secret_id", secret_id);
        JSONOpUtils.addObjToJSONObject(postData, "secret_key", secret_key);
    }

    /**
     * 获取指定类型检测数据列表--分页
     *
     * @param category
     * @param idcard
     * @param pageNumber
     * @param pageSize
     */
    public void getHealthyMonitorDetails(int category, String idcard, int pageNumber, int pageSize, String secret_id, String secret_key) {
        // The reply for this tag is decoded from the "list" array inside the "data" object, along
        // with hasNextPage and total_results for paging.
        HttpRequestPath requestPath = new HttpRequestPath(HttpGetMonitorDataDeatails, mServerUrl + "health/data/list_page");
        JSONObject postData = new JSONObject();
        if (StringUtils.isEmpty(idcard)) return;
        JSONOpUtils.addObjToJSONObject(postData, "idcard", idcard);
        JSONOpUtils.addObjToJSONObject(postData, "category", getCategory(category));
        // The page number goes out under the key "pageNum", while getDate uses "pageNo" for the
        // same idea.
        JSONOpUtils.addObjToJSONObject(postData, "pageNum", pageNumber);
        JSONOpUtils.addObjToJSONObject(postData, "pageSize", pageSize);
        JSONOpUtils.addObjToJSONObject(postData, "secret_id", secret_id);
        JSONOpUtils.addObjToJSONObject(postData, "secret_key", secret_key);
    }

    /**
     * 删除健康监测数据
     *
     * @param category
     * @param id
     * @param secret_id
     * @param secret_key
     */
    public void deleteHealthyMonitorData(int category, String id, String secret_id, String secret_key) {
        HttpRequestPath requestPath = new HttpRequestPath(HttpDeleteHealthyMonitordata, mServerUrl + "health/data/delete");
        JSONObject postData = new JSONObject();
        // Here the guard is on the record id, not on idcard.
        if (StringUtils.isEmpty(id)) return;
        JSONOpUtils.addObjToJSONObject(postData, "category", getCategory(category));
        JSONOpUtils.addObjToJSONObject(postData, "id", id);
        JSONOpUtils.addObjToJSONObject(postData, "secret_id", secret_id);
        JSONOpUtils.addObjToJSONObject(postData, "secret_key", secret_key);
    }


    /**
     * 上传检测数据到服务器
     *
     * @param bean
     */
    public void updateData(UpdateBean bean) {
        // Any exception from bean.toJson() or from sending, including a NullPointerException for a
        // null bean, is only printed; no listener callback follows.
        try {
            HttpRequestPath requestPath = new HttpRequestPath(HttpUpdateData, mServerUrl + "restMdcDataReceiverService");
            // The service name passed with the path matches the last segment of the URL.
            requestWithParams2(bean.toJson(), "restMdcDataReceiverService", requestPath, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 测量数据列表
     *
     * @param type
     * @param idcard
     * @param cardType
     * @param startTime
     * @param endTime
     * @param pageNum
     * @param pageSize
     * @param dataId
     */
    public void getDate(String type, String idcard, String cardType, String startTime, String endTime, int pageNum, int pageSize, String dataId) {
        // The query fields are nested one level down: the body sent is {"data": {...}}.
        JSONObject json = new JSONObject();
        JSONOpUtils.addObjToJSONObject(json, "classifySn", type);
        JSONOpUtils.addObjToJSONObject(json, "cardNo", idcard);
        JSONOpUtils.addObjToJSONObject(json, "cardType", cardType);
        JSONOpUtils.addObjToJSONObject(json, "startTime", startTime);
        JSONOpUtils.addObjToJSONObject(json, "endTime", endTime);
        JSONOpUtils.addObjToJSONObject(json, "pageNo", pageNum);
        JSONOpUtils.addObjToJSONObject(json, "pageSize", pageSize);
        // dataId is optional and left out when empty, so an empty value and a missing one send the
        // same body.
        if (!StringUtil.isEmpty(dataId)) {
            JSONOpUtils.addObjToJSONObject(json, "dataId", dataId);
        }

        JSONObject postData = new JSONObject();
        JSONOpUtils.addObjToJSONObject(postData, "data", json);
        // The reply for HttpGetData is decoded from data.list into ListItemBean objects.
        HttpRequestPath requestPath = new HttpRequestPath(HttpGetData, mServerUrl + "restMdcListService");
        requestWithParams2(postData, "restMdcListService", requestPath, true);
    }

    /**
     * 日常活动
     *
     * @param type
     * @param idcard
     * @param cardType
     * @param startTime
     * @param endTime
     * @param pageNum
     * @param pageSize
     * @param dataId
     */
    public void getDailyDate(String type, String idcard, String cardType, String startTime, String endTime, int pageNum, int pageSize, String dataId) {
        // Builds the same fields as getDate but sends them to restMdcDailyDataService under its
        // own tag.
        JSONObject json = new JSONObject();
        JSONOpUtils.addObjToJSONObject(json, "classifySn", type);
        JSONOpUtils.addObjToJSONObject(json, "cardNo", idcard);
        JSONOpUtils.addObjToJSONObject(json, "cardType", cardType);
        JSONOpUtils.addObjToJSONObject(json, "startTime", startTime);
        JSONOpUtils.addObjToJSONObject(json, "endTime", endTime);
        JSONOpUtils.addObjToJSONObject(json, "pageNo", pageNum);
        JSONOpUtils.addObjToJSONObject(json, "pageSize", pageSize);
        if (!StringUtil.isEmpty(dataId)) {
            JSONOpUtils.addObjToJSONObject(json, "dataId", dataId);
        }

        JSONObject postData = new JSONObject();
        JSONOpUtils.addObjToJSONObject(postData, "data", json);
        // For HttpGetDailyData, dataLoadDone reads the array from the top-level "data" key, not
        // from a "list" inside it.
        HttpRequestPath requestPath = new HttpRequestPath(HttpGetDailyData, mServerUrl + "restMdcDailyDataService");
        requestWithParams2(postData, "restMdcDailyDataService", requestPath, true);
    }

    /**
     * 日步数目标
     *
     * @param idcard
     * @param cardType
     * @param startTime
     * @param endTime
     * @param dataId
     */
    public void getDayStep(String idcard, String cardType, String startTime, String endTime, String dataId) {
        // Unlike getDate, there is no classifySn or paging, only the card and time range.
        JSONObject json = new JSONObject();
        JSONOpUtils.addObjToJSONObject(json, "cardNo", idcard);
        JSONOpUtils.addObjToJSONObject(json, "cardType", cardType);
        JSONOpUtils.addObjToJSONObject(json, "startTime", startTime);
        JSONOpUtils.addObjToJSONObject(json, "endTime", endTime);
        if (!StringUtil.isEmpty(dataId)) {
            JSONOpUtils.addObjToJSONObject(json, "dataId", dataId);
        }
        JSONObject postData = new JSONObject();
        JSONOpUtils.addObjToJSONObject(postData, "data", json);
        // This shares restMdcListService with getDate but uses tag HttpGetSteData. That tag has no
        // case in dataLoadDone, so its reply is passed to super.dataLoadDone.
        HttpRequestPath requestPath = new HttpRequestPath(HttpGetSteData, mServerUrl + "restMdcListService");
        requestWithParams2(postData, "restMdcListService", requestPath, true);
    }

    /**
     * 最后一条数据
     *
     * @param cardNo
     * @param cardType
     * @param classifySn
     * @param dataId
     */
    public void getLastMeasureValue(String cardNo, String cardType, String classifySn, String dataId) {
        // The body holds only the card and the classifySn; the reply is read from the top-level
        // "data" array, as for daily data.
        JSONObject json = new JSONObject();
        JSONOpUtils.addObjToJSONObject(json, "cardNo", cardNo);
        JSONOpUtils.addObjToJSONObject(json, "cardType", cardType);
        JSONOpUtils.addObjToJSONObject(json, "classifySn", classifySn);
        if (!StringUtil.isEmpty(dataId)) {
            JSONOpUtils.addObjToJSONObject(json, "dataId", dataId);
        }
        JSONObject postData = new JSONObject();
        JSONOpUtils.addObjToJSONObject(postData, "data", json);
        HttpRequestPath requestPath = new HttpRequestPath(HttpGetLastMeasureData, mServerUrl + "restMdcLastDataService");
        requestWithParams2(postData, "restMdcLastDataService", requestPath, true);
    }

    /**
     * 更新检测设备列表
     */
    public void getItemType() {
        JSONObject json = new JSONObject();
        // synckey is sent as the string "0", not as a number.
        JSONOpUtils.addObjToJSONObject(json, "synckey", "0");
        JSONObject postData = new JSONObject();
        JSONOpUtils.addObjToJSONObject(postData, "data", json);
        HttpRequestPath requestPath = new HttpRequestPath(HttpGetItemType, mServerUrl + "restMdcItemService");
        // The reply is decoded from data.items into ItemTypeBean objects.
        requestWithParams2(postData, "restMdcItemService", requestPath, true);
    }

    /**
     * 删除测量数据
     *
     * @param deviceId
     */
    public void deleteData(String deviceId) {
        JSONObject json = new JSONObject();
        // The value is sent under the key "deviceId"; the reply is forwarded without decoding.
        JSONOpUtils.addObjToJSONObject(json, "deviceId", deviceId);
        JSONObject postData = new JSONObject();
        JSONOpUtils.addObjToJSONObject(postData, "data", json);
        HttpRequestPath requestPath = new HttpRequestPath(HttpDeleteData, mServerUrl + "restmdcdevicedeleteservice");
        requestWithParams2(postData, "restmdcdevicedeleteservice", requestPath, true);
    }

    /**
     * Entry point for every finished request. It checks the HTTP code and the response state,
     * decodes the body by tag into the ALDResult, and then notifies the listener. If the code or
     * the tag is not handled here, it hands the reply to the superclass.
     */
    @Override
    public void dataLoadDone(HttpRequestPath requestPathObj, String http_code, JSONObject jobj) {
        // The code is compared as a string, so only the exact text "200" takes this branch.
        if (http_code.equals("200")) {
            int requestTag = requestPathObj.getRequestTag();
            // With no listener the reply is dropped here, and the superclass is not called either.
            if (listener == null) return;// 如果没有接口监听器，则不再进行任何处理
            // The full response is logged only in debug mode, and only when a body exists.
            if ((jobj != null) && mIsDebug) {
                LogCat.i("Method：" + requestPathObj.getUrl() + "--Response：" + jobj.toString());
            }
            ALDResult result = new ALDResult();
            // A 200 with no JSON body is reported as code "-500" so the listener still receives a
            // callback.
            if (jobj == null) {
                result.setCode("-500");
                result.setErrorMsg("请求失败，返回数据有误！");
                listener.dataLoadDone(this, requestPathObj, result.getCode(), result);
                return;
            }
            // checkResponseState fills the result's code and message from the body; decoding
            // happens only when it reports success.
            boolean isSuccess = checkResponseState(jobj, result);
            if (!isSuccess) {
                // A failure that needs login goes to requestNeedLogin instead of dataLoadDone, so
                // the listener gets one of the two calls, never both.
                if (result.isNeedLogin()) {
                    listener.requestNeedLogin(this, requestPathObj, result.getCode());
                } else {
                    listener.dataLoadDone(this, requestPathObj, result.getCode(), result);
                }
                return;
            }
            // Paged list replies keep their array and paging fields inside this "data" object;
            // some tags below ignore it and read jobj directly.
            Object data = JSONOpUtils.getObject(jobj, "data");
            boolean isHandle = true;
            switch (requestTag) {
                /**上传检测数据*/
                case HttpUpdateData:
                    break;
                /**测量数据列表*/
                case HttpGetData:
                    decodeJSONArrays(data, ListItemBean.class, result, "list");
                    break;
                /**组合信息列表*/
                case HttpGetItemType:
                    decodeJSONArrays(data, ItemTypeBean.class, result, "items");
                    break;
                /**删除数据*/
                case HttpDeleteData:
                    break;
                /**日常活动*/
                case HttpGetDailyData:
                    // 最后一条数据
                case HttpGetLastMeasureData:
                    decodeJSONArrays(jobj, ListItemBean.class, result, "data");
                    break;
                /**
                 * 获取健康数据列表
                 * */
                case HttpGetHealthyMonitorData:
                    // As with daily data, the array sits directly under "data" in the body.
                    decodeJSONArrays(jobj, MonitorDataBean.class, result, "data");
                    break;
                /**
                 * 添加健康检测数据
                 * */
                case HttpPostHealthyMonitorData:
                    break;
                /**
                 * 获取指定类型检测数据列表--分页
                 * */
                case HttpGetMonitorDataDeatails:
                    decodeJSONArrays(data, MonitorDataBean.class, result, "list");
                    break;
                /**
                 * 删除健康检测数据
                 * */
                case HttpDeleteHealthyMonitordata:
                    break;
                case HttpRequestPathForUploadFile:
                    break;
                default:
                    // Any other tag, including HttpGetSteData, is marked unhandled and goes to the
                    // superclass with the raw body.
                    isHandle = false;
                    break;
            }
            if (isHandle) {
                listener.dataLoadDone(this, requestPathObj, result.getCode(), result);
            } else {
                super.dataLoadDone(requestPathObj, http_code, jobj);
            }
        } else {
            super.dataLoadDone(requestPathObj, http_code, jobj);
        }
    }

    /**
     * Fills result from the array under key in data. For
     * {"list":[a,b],"hasNextPage":true,"total_results":12} with key "list", hasNext is true,
     * totalCount is 12 and obj becomes a two-item list of class1 objects.
     */
    private void decodeJSONArrays(Object data, Class<?> class1, ALDResult result, String key) {
        JSONArray array = JSONOpUtils.getJSONArray(((JSONObject) data), key);
        // A missing array means the server has no records, which is reported as code "0" rather
        // than as an error.
        if (array == null) {// 如果返回为空，则说明暂无数据
            result.setErrorMsg("暂无数据");
            result.setCode("0");
            return;
        }
        if (array.length() > 0) {
            // Paging fields are read from the same object that holds the array, so they are set
            // only when the array has items.
            result.setHasNext(JSONOpUtils.getBoleanData((JSONObject) data, "hasNextPage"));
            result.setTotalCount(JSONOpUtils.getIntData((JSONObject) data, "total_results"));
            try {
                result.setObj(JSONOpUtils.jsonToList(array, class1));
            } catch (Exception e) {
                LogCat.e("BasicsHttpClient", "decodeJSONArray", e);
                // If conversion to the bean list fails, the code becomes "-500", but the listener
                // is still called with this result.
                result.setCode("-500");
            }
        } else {
            // An empty array gets the same code "0" and message as a missing one.
            result.setCode("0");
            result.setErrorMsg("暂无数据");
        }
    }

}
