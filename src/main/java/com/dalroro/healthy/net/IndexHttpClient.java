/*
 * Builds the user login request and the health-monitor requests (list, save, paged details,
 * delete), and decodes their responses. Each public method maps a UI type to a server category
 * where needed and fills a JSONObject with the business fields and secret_id/secret_key. It then
 * sends the object through requestWithParams2 to mServerUrl plus the endpoint path, tagged with
 * one of the constants below. dataLoadDone checks the HTTP status and server code, picks the
 * decoder by that tag, and hands the ALDResult to the listener.
 */
package com.dalroro.healthy.net;

import android.content.Context;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.JSONOpUtils;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.healthy.bean.MonitorDataBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexHttpClient extends BaseHealthyRequest {
	/**
	 * Request tags: dataLoadDone switches on these to choose how to decode each response, so a new
	 * request needs its own value and a case there.
	 */
	public static final int HttpLogin 					= 2234; //注册登录
	public static final int HttpGetHealthyMonitorData			= 2345; //获取健康指数
	public static final int HttpPostHealthyMonitorData			= 2346; //添加健康指数
	public static final int HttpGetMonitorDataDeatails			= 2347; //获取指数详情
	public static final int HttpDeleteHealthyMonitordata		= 2348; //删除指数
	public static final  int HttpRequestPathForUploadFile	 = 5027; //上传记录图片
	public IndexHttpClient(Context context, DataLoadStateListener listener) {
		super(context, listener);
	}

	/**
	 * 注册用户 param:{{secret_id,secret_key,avatar,birthday,idcard,identify,mobile,sex,title}}
	 */
	public void HttpLogin(String avatar,String birthday,String idcard,String identify,String mobile,int sex, String title,String secret_id,String secret_key) {
		HttpRequestPath reqPath = new HttpRequestPath(
				IndexHttpClient.HttpLogin, mServerUrl+"user/scann/login");
		JSONObject jobj = new JSONObject();
		JSONOpUtils.addObjToJSONObject(jobj, "avatar", avatar);
		JSONOpUtils.addObjToJSONObject(jobj, "birthday", birthday);
		JSONOpUtils.addObjToJSONObject(jobj, "idcard",idcard);
		JSONOpUtils.addObjToJSONObject(jobj, "identify", identify);
		JSONOpUtils.addObjToJSONObject(jobj, "mobile", mobile);
		JSONOpUtils.addObjToJSONObject(jobj, "secret_id", secret_id);
		JSONOpUtils.addObjToJSONObject(jobj, "secret_key", secret_key);
		JSONOpUtils.addObjToJSONObject(jobj, "sex", sex);
		JSONOpUtils.addObjToJSONObject(jobj, "title", title);
		requestWithParams2(jobj, "user/scann/login", reqPath, true);
	}
	/**
	 * Maps the UI type numbering to the server's category numbering, which is in a different
	 * order. Example: type 4 (temperature in the docs) gives category 3, and type 2 gives 4. Any
	 * value outside 0..5 falls back to 1, the same as type 0.
	 */
	private int getCategory(int type) {
		if (type == 0){
			return 1;
		}else if (type == 1){
			return 2;
		}else if (type == 2){
			return 4;
		}else if (type == 3){
			return 5;
		}else if (type == 4){
			return 3;
		}else if (type == 5){
			return 6;
		}
		return 1;
	}
	/**
	 *  Type 0.血压  1.体重   2.尿酸  3.尿糖 4.体温 5.血氧
	 */
	public void HttpGetHealthyMonitor(int type,String idcard,String starTime,String endTime,String secret_id,String secret_key) {
		HttpRequestPath reqPath = new HttpRequestPath(
				IndexHttpClient.HttpGetHealthyMonitorData, mServerUrl+"health/data/list");
		JSONObject jobj = new JSONObject();
		// An empty idcard ends the call with no request and no listener callback, so the caller
		// gets no response at all. The save, details and delete builders do the same with idcard
		// or Id.
		if (StringUtils.isEmpty(idcard)){
			return;
		}
		JSONOpUtils.addObjToJSONObject(jobj, "start_time", starTime);
		JSONOpUtils.addObjToJSONObject(jobj, "end_time", endTime);
		// start_time and end_time are sent as given; their format is not checked here.
		JSONOpUtils.addObjToJSONObject(jobj, "category", getCategory(type));
		JSONOpUtils.addObjToJSONObject(jobj, "idcard", idcard);
		JSONOpUtils.addObjToJSONObject(jobj, "secret_id", secret_id);
		JSONOpUtils.addObjToJSONObject(jobj, "secret_key", secret_key);
		requestWithParams2(jobj, "health/data/list", reqPath, true);
	}

	/**
	 * 添加健康数据
	 */
	public void HttpAddHealthyMonitor(int type,String date,String desc,String diastolic,String idcard,String operator,int source,
                                      String systolic,String title,String value,String secret_id,String secret_key) {
		HttpRequestPath reqPath = new HttpRequestPath(IndexHttpClient.HttpPostHealthyMonitorData, mServerUrl+"health/data/save");
		JSONObject jobj = new JSONObject();
		if (StringUtils.isEmpty(idcard)){
			return;
		}
		JSONOpUtils.addObjToJSONObject(jobj, "category", getCategory(type));
		JSONOpUtils.addObjToJSONObject(jobj, "date", date);
		JSONOpUtils.addObjToJSONObject(jobj, "desc", desc);
		JSONOpUtils.addObjToJSONObject(jobj, "diastolic", diastolic);
		JSONOpUtils.addObjToJSONObject(jobj, "idcard", idcard);
		JSONOpUtils.addObjToJSONObject(jobj, "operator", operator);
		JSONOpUtils.addObjToJSONObject(jobj, "source", source);
		JSONOpUtils.addObjToJSONObject(jobj, "systolic", systolic);
		JSONOpUtils.addObjToJSONObject(jobj, "title", title);
		JSONOpUtils.addObjToJSONObject(jobj, "value", value);
		JSONOpUtils.addObjToJSONObject(jobj, "secret_id", secret_id);
		JSONOpUtils.addObjToJSONObject(jobj, "secret_key", secret_key);
		requestWithParams2(jobj, "health/data/save", reqPath, true);
	}
	/**
	 * 获取指数详情
	 * Type 0.血压  1.体重   2.尿酸  3.尿糖 4.体温 5.血氧
	 */
	public void getHealthyMontiorDetails(int type,String idCard, int page, int pageSize,String secret_id,String secret_key) {
		HttpRequestPath reqPath = new HttpRequestPath(IndexHttpClient.HttpGetMonitorDataDeatails, 
				mServerUrl+"health/data/list_page");
		JSONObject jobj = new JSONObject();
		if (StringUtils.isEmpty(idCard)){
			return;
		}
		JSONOpUtils.addObjToJSONObject(jobj, "idcard", idCard);
		JSONOpUtils.addObjToJSONObject(jobj, "category", getCategory(type));
		// pageNum and pageSize are passed through unchecked. The response's hasNextPage and
		// total_results later fill the result in decodeJSONArrays.
		JSONOpUtils.addObjToJSONObject(jobj, "pageNum", page);
		JSONOpUtils.addObjToJSONObject(jobj, "pageSize", pageSize);
		JSONOpUtils.addObjToJSONObject(jobj, "secret_id", secret_id);
		JSONOpUtils.addObjToJSONObject(jobj, "secret_key", secret_key);
		requestWithParams2(jobj, "health/data/list_page", reqPath, true);
	}
	/**
	 * 删除健康指数
	 * Type 0.血压  1.体重   2.尿酸  3.尿糖 4.体温 5.血氧
	 */
	public void deltetHealthyMonitorData(int type,String Id,String secret_id,String secret_key) {
		HttpRequestPath reqPath = new HttpRequestPath(IndexHttpClient.HttpDeleteHealthyMonitordata, 
				mServerUrl+"health/data/delete");
		JSONObject jobj = new JSONObject();
		if (StringUtils.isEmpty(Id)){
			return;
		}
		JSONOpUtils.addObjToJSONObject(jobj, "category", getCategory(type));
		JSONOpUtils.addObjToJSONObject(jobj, "id", Id);
		JSONOpUtils.addObjToJSONObject(jobj, "secret_id", secret_id);
		JSONOpUtils.addObjToJSONObject(jobj, "secret_key", secret_key);
		requestWithParams2(jobj, "health/data/delete", reqPath, true);
	}

	@Override
	public void dataLoadDone(HttpRequestPath requestPath, String code,
                             JSONObject jobj) {
		if (code.equals("200")) {
			int requestTag = requestPath.getRequestTag();
			// With no listener there is nobody to report to, so the response is dropped before any
			// parsing.
			if (listener == null) {
				return;
			}
			if (jobj != null && mIsDebug) {
				LogCat.i("Method：" + requestPath.getUrl()
						+ "--Response：" + jobj.toString());
			}
			boolean done = true;
			ALDResult result = new ALDResult();
			// A 200 status with no JSON body is reported as "-500" instead of being parsed.
			if (jobj == null) {
				result.setCode("-500");
				result.setErrorMsg("请求失败，返回数据有误！");
				listener.dataLoadDone(this, requestPath, result.getCode(),
						result);
				return;
			}
			// A false return covers both errors and the rewritten "no signed doctor" case.
			// needLogin codes go to requestNeedLogin and the rest go to dataLoadDone with the code
			// checkResponseState set. On success the code is already "1".
			if (!checkResponseState(jobj, result)) {
				if (result.isNeedLogin()) {
					listener.requestNeedLogin(this, requestPath,
							result.getCode());
				} else {
					listener.dataLoadDone(this, requestPath,
							result.getCode(), result);
				}
				return;
			}
			Object resultData = JSONOpUtils.getObject(jobj, "data");
			switch (requestTag) {
			case IndexHttpClient.HttpGetHealthyMonitorData:
				// The list endpoint puts the array directly under "data" of the whole response, so
				// the whole jobj is passed with "data" as the array name.
				decodeJSONArrays(jobj, MonitorDataBean.class, result,"data");
				break;
			case IndexHttpClient.HttpPostHealthyMonitorData:
				break;
			case IndexHttpClient.HttpDeleteHealthyMonitordata:
				break;
			case IndexHttpClient.HttpGetMonitorDataDeatails:
				// The paged endpoint nests the array one level deeper: the "data" object holds
				// "list" together with the paging fields.
				decodeJSONArrays(resultData, MonitorDataBean.class, result,"list");
				break;
			case HttpLogin:
			case HttpRequestPathForUploadFile:
				break;
			// Tags not handled here go to the parent, which for status 200 hands the response to
			// ALDBaseHttpClient.
			default:
				done = false;
				break;
			}
			if (done) {
				listener.dataLoadDone(this, requestPath, result.getCode(),
						result);
			} else {
				super.dataLoadDone(requestPath, code, jobj);
			}
		} else {
			super.dataLoadDone(requestPath, code, jobj);
		}
	}

	/**
	 * Expects resultData to be a JSONObject holding the array under sName, plus the paging fields
	 * hasNextPage (boolean) and total_results. A missing or empty array gives code "0" with a
	 * no-data message, and a conversion failure gives "-500". Otherwise the code stays "1".
	 */
	private void decodeJSONArrays(Object resultData, Class<?> clazz,ALDResult result,String sName) {
		JSONArray jarr = JSONOpUtils.getJSONArray((JSONObject)resultData, sName);
		if (null == jarr ) {
			result.setErrorMsg("暂无数据");
			result.setCode("0");
			return;
		}
		if (jarr.length() > 0) {
			result.setHasNext(JSONOpUtils.getBoleanData((JSONObject)resultData, "hasNextPage"));
			result.setTotalCount(JSONOpUtils.getIntData((JSONObject)resultData, "total_results"));

			try {
				result.setObj(JSONOpUtils.jsonToList(jarr, clazz));
			} catch (Exception e) {
				LogCat.e("BasicsHttpClient", "decodeJSONArray", e);
				result.setCode("-500");
			}

		} else {
			result.setCode("0");
			result.setErrorMsg("暂无数据");
		}
	}

}
