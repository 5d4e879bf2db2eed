/*
 * Base client that loads the server URL and device info at construction. It offers helpers to fill
 * parameters, report parameter errors without a network call, and decode JSON into ALDResult.
 * dataLoadDone sends non-200 HTTP statuses to the listener directly, and only status 200 reaches
 * the parent's parsing. APIVERSION is static, so it is shared by every instance.
 */
package com.selverio.healthy.net;

import android.content.Context;
import android.text.TextUtils;

import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.JSONOpUtils;
import com.selverio.android.common.utils.LogCat;
import com.selverio.healthy.bean.MobileInfo;
import com.selverio.healthy.utils.JKJCAppConstant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BasicsHttpClient extends ALDBaseHttpClient {
	protected String mServerUrl;
	protected MobileInfo mobileInfo;
	public final static int HttpRequestPathForAppid = 2001;

	private static String APIVERSION;

	/**
	 * Falls back to "1.0" when the value was never set or was set to null or empty.
	 */
	public static String getAPIVERSION() {
		if (TextUtils.isEmpty(APIVERSION)) {
			return "1.0";
		} else {
			return APIVERSION;
		}
	}

	public static void setAPIVERSION(String aPIVERSION) {
		APIVERSION = aPIVERSION;
	}

	public void setServerUrl(String serverUrl) {
		mServerUrl = serverUrl;
	}

	public String getServerUrl() {
		return mServerUrl;
	}

	public BasicsHttpClient(Context context, DataLoadStateListener listener) {
		super(context, listener);
		// init runs inside the constructor, so an override in a subclass executes before that
		// subclass's own field initializers and constructor body.
		init(context);
	}

	protected void init(Context context) {
		mServerUrl = JKJCAppConstant.getServerUrl(context);
		mobileInfo = new MobileInfo(context);
	}

	/**
	 * A null url gives null. Otherwise the url is not used, and a fresh MobileInfo supplies the
	 * version header on each call.
	 */
	public static HashMap<String, String> getExtraHeads(Context context,
			String url) {
		if (url == null) {
			return null;
		}
		MobileInfo mobileInfo = new MobileInfo(context);
		HashMap<String, String> heads = new HashMap<String, String>();
		heads.put("version", mobileInfo.getVersionName());
		heads.put("system", "Android");
		heads.put("x-provider-title", "DALRORO");
		return heads;
	}

	/**
	 * 将Object放入json参数，为null时使用默认值
	 */
	public void setObject(JSONObject params, String aKey, Object anObject,
			Object defValue) {
		// A null value is replaced by defValue, or by "" if that is null too. For example,
		// setObject(p, "age", null, null) stores "" under "age".
		if (anObject == null) {
			if (defValue == null) {
				defValue = "";
			}
			anObject = defValue;
		}
		JSONOpUtils.addObjToJSONObject(params, aKey, anObject);
	}

	/**
	 * Sends a "-2" result straight to the listener without any network call. Nothing happens when
	 * no listener is set.
	 */
	public void returnParamsError(HttpRequestPath requestPath) {
		if (listener != null) {
			ALDResult result = new ALDResult();
			result.setCode("-2").setErrorMsg("传入参数错误");
			listener.dataLoadDone(this, requestPath, "-2", result);
		}
	}

	public void decodeJSONObject(Object resultData, Class<?> clazz,
			ALDResult result) {
		// A non-empty object becomes a bean of clazz, and a conversion failure sets "-500". An
		// empty object gives code "0". A non-object only sets the message and leaves the code as
		// it was.
		if (resultData instanceof JSONObject) {
			JSONObject jobj = (JSONObject) resultData;
			if (jobj.length() > 0) {
				try {
					result.setObj(JSONOpUtils.jsonToBean(jobj, clazz));
				} catch (Exception e) {
					LogCat.e("BasicsHttpClient", "decodeJSONObject", e);
					result.setCode("-500");
				}
			} else {
				result.setErrorMsg("数据不存在或已删除");
				result.setCode("0");
			}
		} else {
			result.setErrorMsg("返回数据错误");
		}
	}

	public void decodeJSONArray(JSONObject jobj, Class<?> clazz,
			ALDResult result, String listName) {
		// The list is nested at data.<listName>, and "hasnext" (lowercase) is read as a boolean
		// from the data object rather than from the top level.
		JSONObject resultData1 = JSONOpUtils.getJSONObject(jobj, "data");
		Object resultData = JSONOpUtils.getObject(resultData1, listName);
		if (resultData instanceof JSONArray) {
			JSONArray jarr = (JSONArray) resultData;
			if (jarr.length() > 0) {
				result.setHasNext(JSONOpUtils.getBoleanData(resultData1, "hasnext"));
				try {
					result.setObj(JSONOpUtils.jsonToList(jarr, clazz));
				} catch (Exception e) {
					LogCat.e("BasicsHttpClient", "decodeJSONArray", e);
					result.setCode("-500");
				}
			} else {
				result.setErrorMsg("暂无数据");
				result.setCode("0");
			}
		} else {
			result.setErrorMsg("返回数据错误");
			result.setCode("0");
		}
	}

	public void decodeJSONArray(JSONObject jobj, Class<?> clazz,
			ALDResult result) {
		// Reads the top-level "result" array, with an integer "hasNext" where 1 means true. Unlike
		// the listName variant, a non-array sets "-500" rather than "0".
		Object resultData = JSONOpUtils.getObject(jobj, "result");
		if (resultData instanceof JSONArray) {
			JSONArray jarr = (JSONArray) resultData;
			if (jarr.length() > 0) {
				int hasNext = JSONOpUtils.getIntData(jobj, "hasNext");
				result.setHasNext(hasNext==1?true:false);
				try {
					result.setObj(JSONOpUtils.jsonToList(jarr, clazz));
				} catch (Exception e) {
					LogCat.e("BasicsHttpClient", "decodeJSONArray", e);
					result.setCode("-500");
				}
			} else {
				result.setErrorMsg("暂无数据");
				result.setCode("0");
			}
		} else {
			result.setErrorMsg("返回数据错误");
			result.setCode("-500");
		}
	}
	
	// 处理返回 401的时候，让其重新登录
	@Override
	public void dataLoadDone(HttpRequestPath requestPath, String statusCode,
			JSONObject object) {
		// statusCode must be non-null. For example, "500" reaches the listener as a result with
		// code "500".
		if (!statusCode.equals("200")) {
			LogCat.e("ALDBaseHttpClient", "request failed url:"
					+ requestPath.getUrl() + " ,responseStatusCode:"
					+ statusCode);
			// These three statuses go only to requestNeedLogin, and dataLoadDone is not called for
			// them.
			if (statusCode.equals("401") || statusCode.equals("508")
					|| statusCode.equals("509")) {
				if (listener != null) {// 当请求内容的code为401时，代表不是登陆状态，所以到登陆页面重新登陆
					listener.requestNeedLogin(this, requestPath, statusCode);
				}
			} else {
				if (listener != null) {
					ALDResult result = new ALDResult();
					result.setCode(statusCode);
					listener.dataLoadDone(this, requestPath, statusCode, result);
				}
			}
		} else {
			super.dataLoadDone(requestPath, statusCode, object);
		}
	}
}
