/*
 * Signs and posts business requests, and interprets the server's result codes. A caller passes a
 * JSONObject of business fields to requestWithParams or requestWithParams2. packageParams adds the
 * shared openid, version and timestamp fields, flattens everything to strings in sorted key order
 * and adds an MD5 sign, then the inherited httpPostWithParams sends the map. On the response side,
 * checkResponseState turns the server code into the code and message the listener sees, and
 * decodeJSONArray parses list payloads found under "data".
 */
package com.dalroro.healthy.net;

import android.content.Context;
import android.text.TextUtils;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.JSONOpUtils;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.utils.Md5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseHealthyRequest extends BasicsHttpClient {
	/**
	 * Sent as the openid parameter of every request. OPEN_KEY is never sent itself; it is only
	 * appended to the string that is hashed into the sign.
	 */
	final private String OPEN_ID = "YOUR_OPEN_ID";
	final private String OPEN_KEY ="YOUR_OPEN_KEY"; 
	public BaseHealthyRequest(Context context, DataLoadStateListener listener) {
		super(context, listener);
	}

	/**
	 * 此函数用于对项目参数以及签名进行重组.
	 * 
	 * @param jobj
	 *            业务参数
	 * @param actionName
	 *            业务名称
	 * @param requestPath
	 *            业务接口
	 * @param needCache
	 *            是否缓存
	 */
	public void requestWithParams(JSONObject jobj, String actionName,
			HttpRequestPath requestPath, boolean needCache) {
		HashMap<String, String> postParams = packageParams(jobj, actionName);
		// Posts to the bare server URL; requestWithParams2 differs only by appending actionName to
		// it. requestPath travels alongside and is what the response callback uses to tell
		// requests apart.
		String url = mServerUrl;
		if (mIsDebug) {
			LogCat.i("--Request：" + requestPath.getUrl() + " " + jobj.toString());
		}
		httpPostWithParams(postParams, url, requestPath, needCache);
	}

	public void requestWithParams2(JSONObject jobj, String actionName,
			HttpRequestPath requestPath, boolean needCache) {
		HashMap<String, String> postParams = packageParams(jobj, actionName);
		String url = mServerUrl+actionName;
		if (mIsDebug) {
			LogCat.i("--Request：" + requestPath.getUrl() + " " + jobj.toString());
		}
		httpPostWithParams(postParams, url, requestPath, needCache);
	}

	/**
	 * 检查业务相应数据状态
	 * 
	 * @param responseData
	 * @param result
	 * @return
	 */
	public boolean checkResponseState(JSONObject responseData,ALDResult result) {
		String resultCode = JSONOpUtils.getString(responseData, "code");
		result.setCode(resultCode);
		result.setErrorMsg(JSONOpUtils.getString(responseData, "msg"));
		if (resultCode.equals("-100")) {
			result.setNeedLogin(true);
			result.setErrorMsg("你的账号在其他设备登陆，请确认是否本人操作！");
		} else if (resultCode.equals("-24")) {
			result.setErrorMsg("openid或者openkey验证失败");
		} else if (resultCode.equals("-23")) {
			result.setErrorMsg("openkey不合法");
		} else if (resultCode.equals("-22")) {
			result.setErrorMsg("openid不合法");
		} else if (resultCode.equals("-12")) {
			result.setNeedLogin(true);
			result.setErrorMsg("登陆已过期，请重新登陆");
		} else if (resultCode.equals("-11")) {
			result.setNeedLogin(true);
			result.setErrorMsg("你的账号被禁用，请联系管理员");
		} else if (resultCode.equals("-10")) {
			result.setNeedLogin(true);
			result.setErrorMsg("登陆已过期，请重新登陆");
		} else if (resultCode.equals("-9")) {
			result.setErrorMsg("请求失败，接口不存在");
		} else if (resultCode.equals("-4")) {
			result.setErrorMsg("抱歉，没有访问权限");
		} else if (resultCode.equals("-3")) {
			result.setErrorMsg("抱歉，没有访问权限");
		} else if (resultCode.equals("-1")) {
			String errMsg = result.getErrorMsg();
			if (TextUtils.isEmpty(errMsg)) {
				result.setErrorMsg("请求参数无效");
			}else if (errMsg.equals("无法获取当前用户信息，可能是登陆已过期，请检查后重试。")) {
				result.setNeedLogin(true);
				result.setErrorMsg("登陆已过期，请重新登陆");
			}else if(errMsg.equals("未找到签约中或已签约的医生")){
				result.setCode("0");
			}
		}else {
			if (resultCode.equals("0")) {
				result.setCode("1");
				return true;
			} else if (resultCode.equals("1")) {
				result.setCode("-2");
				result.setErrorMsg("请求参数错误");
			}
		}

		return false;
	}

	/**
	 * 通过所有参数的不同类型，将其转换为字符串
	 * 
	 * @param params
	 * @param actionName
	 * @return
	 */
	protected HashMap<String, String> packageParams(JSONObject params,String actionName) {
		HashMap<String, String> postParams=new HashMap<String,String>();
        // These three fields are written into the caller's own JSONObject, so they are among the
        // signed keys.
        JSONOpUtils.addObjToJSONObject(params, "openid", OPEN_ID);
        JSONOpUtils.addObjToJSONObject(params, "v",1.0);
        JSONOpUtils.addObjToJSONObject(params, "timestamp",DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyyMMddHHmmss"));
		Iterator<String> tempKeys = params.keys();
		ArrayList<String> allKeys = new ArrayList<String>();
		while (tempKeys.hasNext()) {
			allKeys.add(tempKeys.next());
		}
		// Keys are sorted so the signed string is built in a fixed order. Null values are left out
		// of the posted map.
		if (allKeys.size() > 0) {
			Collections.sort(allKeys);
			for (int j = 0; j < allKeys.size(); j++) {
				String key = allKeys.get(j);
				Object value = JSONOpUtils.getObject(params, key);
				if ( null != value ) {
					postParams.put(key, value.toString());
				}
			}
			
		}
		// Pairs are joined with no separator. Example: a=1 and b=x give "a=1b=x" followed by
		// OPEN_KEY, and the MD5 hex of that string is the sign.
		StringBuilder waitSignString = new StringBuilder();
		for (int i = 0; i < allKeys.size(); i++) {
			String key = allKeys.get(i);
			String value = postParams.get(key);
			waitSignString.append(key+"="+value);
		}
		//末尾加上openkey
		waitSignString.append(OPEN_KEY);
		String sign = Md5Utils.md5ToHex(waitSignString.toString());
		// sign and _debug_ are added after hashing, so the sign covers neither of them.
		postParams.put("sign", sign);
		postParams.put("_debug_", "debug");
		return postParams;
	}

	@Override
	public void decodeJSONArray(JSONObject jobj, Class<?> clazz, ALDResult result) {
		Object resultData = JSONOpUtils.getObject(jobj, "data");
		if (resultData instanceof JSONArray) {
			JSONArray jarr = (JSONArray) resultData;
			if (jarr.length() > 0) {
				int hasNext=JSONOpUtils.getIntData(jobj, "hasNext");
				result.setHasNext(hasNext==1);
				try {
					result.setObj(JSONOpUtils.jsonToList(jarr, clazz));
				} catch (Exception e) {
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
}
