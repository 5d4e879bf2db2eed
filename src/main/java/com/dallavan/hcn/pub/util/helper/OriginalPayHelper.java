/*
 * Runs a native payment for a trade number and reports the outcome to an OnPayResultListener.
 * Alipay runs PayTask on a worker thread and posts the raw result to mHandler. WeChat sends a
 * PayReq built from JSON, and its outcome comes back as a broadcast to the receiver registered in
 * the constructor. A successful payment from either path is then confirmed by a server query
 * (PayResultTask) keyed by mTradeNo. The listener must be set before paying because every outcome
 * path calls it directly, and cancel() should be called to unregister the receiver.
 */
package com.dallavan.hcn.pub.util.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.app.tanklib.AppContext;
import com.app.tanklib.model.ResultModel;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.hcn.pub.Constants;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.pay.PayResult;
import com.dallavan.hcn.pub.util.LogUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OriginalPayHelper {

	private PayTask mPayTask;
	private String mTradeNo;
	private String mSubject;
	private double mAmount;
	private String mBody;

	/**
	 * SDK_* values are both the payType codes accepted by getPayOrderStr and the Message.what used
	 * by mHandler; PAY_* are the status codes passed to the listener.
	 */
	public static final int SDK_ALIPAY = 1;
	public static final int SDK_UPPAY = 2;
	public static final int SDK_WEIXINPAY = 3;
	public static final int PAY_SUCCESS = 1;
	public static final int PAY_FAILED = 2;

	/**
	 * 支付方式
	 */
	private int mPayType;
	private OnPayResultListener mOnPayResultListener;
	private NetworkTask mGetPayOrderStrTask;

	/**
	 * new Handler() binds to the Looper of the thread that constructs the helper, so the helper
	 * must be created on the main thread for handleMessage to run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_ALIPAY:
					PayResult payResult = new PayResult((String) msg.obj);
					payResult.getResult();// 同步返回的结果信息
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {// 支付状态确认支付成功
						// Success from the SDK is not final: queryResult asks the server to
						// confirm using mTradeNo, and the listener hears the server's answer
						// instead.
						queryResult();
					} else {// 判断resultStatus 为非“9000”则代表可能支付失败
							// “8000”代表支付结果还在等待确认
						LogUtil.d("alipay error code = " + resultStatus);
						if (TextUtils.equals(resultStatus, "8000")) {
							mOnPayResultListener.payResult(PAY_FAILED, "支付结果确认中", null);
						} else {// 支付失败给出相应提示
							mOnPayResultListener.payResult(PAY_FAILED, "支付失败", null);
						}
					}
					break;
				default:
					break;
			}
		}
	};
	Activity mActivity;

	/**
	 * The receiver stays registered on the given activity until cancel() runs or the activity is
	 * destroyed.
	 */
	public OriginalPayHelper(Activity activity) {
		mActivity = activity;
		mPayTask = new PayTask(activity);
		IntentFilter filter = new IntentFilter();// 创建IntentFilter对象
		filter.addAction("3");
		filter.addAction(Action_Pay_Success);
		// From Tiramisu the flagged overload is used, and RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(receiver, filter);
		}
	}

	/**
	 * 按支付方式发起支付
	 * 
	 * @param payType
	 *            1-支付宝支付；2-微信支付；3-银联支付（暂未开通）
	 */
	public void getPayOrderStr(int payType, String payParam, String tradeNo) {
		// Stored before dispatch because queryResult reads it later; each call overwrites the
		// previous trade number.
		mTradeNo = tradeNo;
		if (payType == SDK_ALIPAY) {
			startAliPay(payParam);
		} else if (payType == SDK_UPPAY) {
				// payType 2 starts WeChat pay and 3 reports that UnionPay is unavailable, matching
				// the Javadoc numbering rather than the constant names; any other value does
				// nothing and never calls the listener.
				goWechatPay(payParam);
		} else if (payType == SDK_WEIXINPAY) {
			mOnPayResultListener.payResult(PAY_FAILED, "暂未开通银联支付", null);
		}
	}

	/**
	 * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and hands its
	 * result string back to mHandler as a SDK_ALIPAY message.
	 */
	private void startAliPay(final String params) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 调用支付接口，获取支付结果
				String result = mPayTask.pay(params, true);

				Message msg = new Message();
				msg.what = SDK_ALIPAY;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付接口
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private void goWechatPay(String payInfo) {
		IWXAPI wxApi = WXAPIFactory.createWXAPI(AppContext.getContext(), null);
		try {
			// Each getString throws JSONException when its key is missing, which lands in the
			// catch below and shows a toast without calling the listener.
			JSONObject ob = new JSONObject(payInfo);

			PayReq req = new PayReq();
			req.appId = ob.getString("appid");
			req.partnerId = ob.getString("partnerid");
			req.packageValue = ob.getString("package");
			req.timeStamp = ob.getString("timestamp");
			req.sign = ob.getString("sign");
			req.nonceStr = ob.getString("noncestr");
			req.prepayId = ob.getString("prepayid");

			// Copies the app id into a shared static so that code outside this helper can read it.
			Constants.Wechat_APP_ID = req.appId;

			wxApi.registerApp(req.appId);
			// When WeChat is absent only a toast is shown; the listener is not called.
			if (!wxApi.isWXAppInstalled()) {
				Toast.makeText(AppContext.getContext(), "没有安装微信", Toast.LENGTH_SHORT).show();
				return;
			}

			wxApi.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(AppContext.getContext(), "支付失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Action "3" carries WeChat's errCode: 0 triggers server confirmation, while -1 (also the
	 * default when the extra is missing) and -2 report failure. Any other code is ignored.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("3")) {
				int result = intent.getIntExtra("errCode", -1);
				if (result == 0) {
					queryResult();
				} else if (result == -1) {
					mOnPayResultListener.payResult(PAY_FAILED, "支付失败", null);
				} else if (result == -2) {
					mOnPayResultListener.payResult(PAY_FAILED, "支付失败", null);
				}
			} else if (intent.getAction().equals(Action_Pay_Success)) {
				mActivity.finish();
			}
		}
	};

	/**
	 * Receiving this action finishes the activity passed to the constructor.
	 */
	public static final String Action_Pay_Success = "com.dallavan.mhealthp.jkcshlbepub.Action_Pay_Success";

	/**
	 * 查询支付结果
	 */
	private void queryResult() {
		// A fresh task is created each time because an AsyncTask instance can be executed only
		// once.
		PayResultTask mPayResultTask = new PayResultTask();
		mPayResultTask.execute(mTradeNo);
	}

	class PayResultTask extends AsyncTask<String, Void, ResultModel<String>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<String> doInBackground(String... params) {
			// The request argument is a one-element list holding a map with the single key
			// tradeNo.
			List<Object> list = new ArrayList<Object>();
			Map<String, Object> hasMap = new HashMap<String, Object>();
			hasMap.put("tradeNo", params[0]);
			list.add(hasMap);
			return HttpApi2.parserData(String.class, "*.jsonRequest", "hcn.payTradeV2", "notifyPayResult", list);
		}

		@Override
		protected void onPostExecute(ResultModel<String> result) {
			if (result.statue == 1 && result.data != null) {
				// data is parsed as an integer status, e.g. "1" gives PAY_SUCCESS; a non-numeric
				// string makes Integer.valueOf throw NumberFormatException.
				mOnPayResultListener.payResult(Integer.valueOf(result.data), "", null);
			} else {
				ToastUtil.showLong("查询失败");
				mOnPayResultListener.payResult(PAY_FAILED, "", null);
			}
		}
	}

	/**
	 * The setters return this so they can be chained after the constructor.
	 */
	public OriginalPayHelper setOnPayResultListener(OnPayResultListener onPayResultListener) {
		this.mOnPayResultListener = onPayResultListener;
		return this;
	}

	public OriginalPayHelper setPayType(int payType) {
		this.mPayType = payType;
		return this;
	}

	public OriginalPayHelper setAmount(double amount) {
		this.mAmount = amount;
		return this;
	}

	public OriginalPayHelper setBody(String body) {
		this.mBody = body;
		return this;
	}

	public OriginalPayHelper setSubject(String subject) {
		this.mSubject = subject;
		return this;
	}

	public void cancel() {
		// The receiver is registered on the paying activity, which drops it when destroyed.
		if (!mActivity.isDestroyed()) {
			// unregisterReceiver throws IllegalArgumentException when the receiver is no longer
			// registered, so call cancel at most once per helper.
			mActivity.unregisterReceiver(receiver);
		}
	}
}
