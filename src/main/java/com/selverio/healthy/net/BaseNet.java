/*
 * Builds BasicsHttpClient subclasses through reflection, each wired to a listener that passes
 * finished requests to a BaseActivity.OnResult. Before passing them on, the listener runs
 * isLoadError, which normalizes transport status codes into user messages. A single lazily created
 * instance is shared.
 */
package com.selverio.healthy.net;

import android.content.Context;

import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.LogCat;
import com.selverio.healthy.view.base.BaseActivity;

import java.lang.reflect.Constructor;

public class BaseNet {

	public interface OnResult {

		void onResult(ALDBaseHttpClient httpClient,
				HttpRequestPath requestPath, String statusCode,
				ALDResult result, String errorMsg);
	}

	private static BaseNet baseNet;

	public static BaseNet getInstance() {
		if (baseNet == null) {
			baseNet = new BaseNet();
		}
		return baseNet;
	}

	private BaseNet() {

	}

	/**
	 * cls must have a public (Context, DataLoadStateListener) constructor, because getConstructor
	 * only finds public ones. Any reflection failure is logged and null is returned, so callers
	 * must check for null.
	 */
	public <T extends BasicsHttpClient> T getData(Context context,
			BaseActivity.OnResult onResult, int requestTag, Class<T> cls) {
		try {
			Class<?>[] paramTypes = { Context.class,
					ALDBaseHttpClient.DataLoadStateListener.class };
			ALDBaseHttpClient.DataLoadStateListener listener = new BaseDataLoadStateListener(
					requestTag, onResult);
			Object[] params = { context, listener };
			Constructor<T> con = cls.getConstructor(paramTypes);
			return con.newInstance(params);
		} catch (Exception e) {
			LogCat.e("BaeActivity", "getData error", e);
		}
		return null;
	}

	/**
	 * Statuses "-400" and "-100" both become code "-400" with a network-error message. "-3", "-2"
	 * and "401" keep their code and only get a new message. It returns true for these five and
	 * false otherwise.
	 */
	public boolean isLoadError(String code, ALDResult result) {
		if (code.equals("-400") || code.equals("-100")) {
			result.setErrorMsg("网络链接错误,请检测后重试");
			result.setCode("-400");
			return true;
		} else if (code.equals("-3")) {
			result.setErrorMsg("抱歉,服务器处理异常");
			return true;
		} else if (code.equals("-2")) {
			result.setErrorMsg("请求错误");
			return true;
		} else if (code.equals("401")) {
			result.setErrorMsg("检测到帐号未登录,请登录后重试");
			return true;
		}
		return false;
	}

	private class BaseDataLoadStateListener implements
			ALDBaseHttpClient.DataLoadStateListener {
		private BaseActivity.OnResult mOnResult;
		public BaseDataLoadStateListener(int requestTag, BaseActivity.OnResult onResult) {
			this.mOnResult = onResult;
		}
		public void requestNeedLogin(ALDBaseHttpClient httpClient,
				HttpRequestPath requestPath, String statusCode) {

		}

		public boolean dataStartLoad(ALDBaseHttpClient httpClient,
				HttpRequestPath requestPath) {
			return false;
		}

		public void dataLoadDone(ALDBaseHttpClient httpClient,
				HttpRequestPath requestPath, String statusCode, ALDResult result) {
			if (mOnResult != null) {
				// The return value is ignored. The call is made for its side effect of rewriting
				// the result, so the errorMsg passed on is the rewritten one. With no mOnResult,
				// the result is dropped.
				isLoadError(statusCode, result);
				mOnResult.onResult(httpClient, requestPath, statusCode, result,
						result.getErrorMsg());
			}
		}

	}
}
