/*
 * Wraps each request body in a signed "head" block before posting it, and turns the server's
 * "code" and "msg" fields into the app's own result codes and messages. requestWithParams2 calls
 * addHead, which mutates the caller's JSON in place, then posts it to mServerUrl.
 * checkResponseState decides success and whether a login is needed. The decodeJSONArray override
 * reads the list from "data" instead of the parent's "result".
 */
package com.selverio.healthy.net;

import android.content.Context;
import android.text.TextUtils;

import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.DateFormatUtils;
import com.selverio.android.common.utils.JSONOpUtils;
import com.selverio.android.common.utils.Md5Utils;
import com.selverio.healthy.AijkApi2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 底层网络请求包的封装，添加包头信息，处理统计的返回码
 * 
 */
public class BaseHealthyRequest extends BasicsHttpClient {
	private String openId;// 用户的openid
	private String openKey;// openid对应的openkey

	public BaseHealthyRequest(Context context,
			ALDBaseHttpClient.DataLoadStateListener listener) {
		super(context, listener);
	}
	
	/**
	 * The caller's jsonObject gains a "head" entry and is then sent as the POST body to the URL
	 * loaded in init.
	 */
	public void requestWithParams2(JSONObject jsonObject, String actionName,
			HttpRequestPath requestPath, boolean needCache) {
		String url = mServerUrl;
		this.httpPostWithParams(addHead(jsonObject, actionName), url,
				requestPath, needCache);
	}

	/**
	 * 判断返回状态码
	 */
	public boolean checkResponseState(JSONObject responseData, ALDResult result) {
		// The raw code and msg are copied first, so any code not matched below keeps the server's
		// own message and code.
		String resultCode = JSONOpUtils.getString(responseData, "code");
		result.setCode(resultCode);
		result.setErrorMsg(JSONOpUtils.getString(responseData, "msg"));
		// Only -100, -12, -11, -10 and one -1 message set needLogin; the other negative codes just
		// replace the message.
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
			// For -1 the server message is kept unless it is empty. Two exact messages are
			// reinterpreted: one becomes a login-expired result, and the other rewrites the code
			// to "0" while keeping the message.
			String errMsg = result.getErrorMsg();
			if (TextUtils.isEmpty(errMsg)) {
				result.setErrorMsg("请求参数无效");
			} else {
				if (errMsg.equals("无法获取当前用户信息，可能是登陆已过期，请检查后重试。")) {
					result.setNeedLogin(true);
					result.setErrorMsg("登陆已过期，请重新登陆");
				} else if (errMsg.equals("未找到签约中或已签约的医生")) {
					result.setCode("0");
				}
			}
		} else if (resultCode.equals("0")) {
			result.setCode("1");
			return true;
		} else if (resultCode.equals("1")) {
			result.setCode("-2");
			result.setErrorMsg("请求参数错误");
		}
		return false;
	}

	/**
	 * 封装包头
	 */
	private JSONObject addHead(JSONObject jsonObject, String method) {
		JSONObject jsonHead = new JSONObject();
		JSONOpUtils.addObjToJSONObject(jsonHead, "openid", AijkApi2.getOpenId());
		JSONOpUtils.addObjToJSONObject(jsonHead, "method", method);
		// The timestamp is computed once and reused in both the field and the signature, so the
		// two always match, even across a second boundary.
		String timeStamp = DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyyMMddHHmmss");
		JSONOpUtils.addObjToJSONObject(jsonHead, "timestamp", timeStamp);
		JSONOpUtils.addObjToJSONObject(jsonHead, "version", "1.0");
		// sign is the MD5 hex of "openid;openkey;method;1.0;timestamp". For example, method
		// "getUser" at 20240101120000 hashes "id;key;getUser;1.0;20240101120000". The version
		// "1.0" here must match the "version" field.
		JSONOpUtils.addObjToJSONObject(
				jsonHead,
				"sign",
				Md5Utils.md5ToHex(AijkApi2.getOpenId() + ";" + AijkApi2.getOpenKey() + ";"
						+ method + ";1.0;" + timeStamp));
		JSONOpUtils.addObjToJSONObject(jsonObject, "head", jsonHead);
		return jsonObject;
	}

	/**
	 * Reads the list from "data". A "hasNext" value of 1 means true, and anything else means
	 * false. An empty array and a non-array both give code "0" with a message, and a list
	 * conversion failure gives "-500".
	 */
	@Override
	public void decodeJSONArray(JSONObject jobj, Class<?> clazz, ALDResult result) {
		Object resultData = JSONOpUtils.getObject(jobj, "data");
		if (resultData instanceof JSONArray) {
			JSONArray jarr = (JSONArray) resultData;
			if (jarr.length() > 0) {
				int hasNext = JSONOpUtils.getIntData(jobj, "hasNext");
				result.setHasNext(hasNext==1?true:false);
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
	
	private void setOpenId(String openId) {
		this.openId = openId;
	}

	private void setOpenKey(String openKey) {
		this.openKey = openKey;
	}
}
