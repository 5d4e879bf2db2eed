/*
 * Shows the payment screen for a submitted appointment. It reads the appointment result from the
 * launching Intent, shows its amount above three fixed zero-fee rows, and starts a countdown from
 * the result's time, counted in seconds. When the amount is above zero it shows the pay-method
 * rows reported through showPayType and requires one to be chosen; a zero amount skips that choice
 * and sends payType "99". Pressing pay runs CreateOrderTask, whose request comes from
 * getOrderInfo, and then either hands the new trade to pay or goes straight to the success dialog.
 * dealResult picks the success or failure dialog, and a finished countdown turns the pay button
 * into a way back out.
 */
package com.dallavan.hcn.pub.activity.app.payment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointSuccessActivity;
import com.dallavan.hcn.pub.activity.base.BasePayActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.appoint.AppointSuccessVo;
import com.dallavan.hcn.pub.model.app.payment.PMGetPayTypeVo;
import com.dallavan.hcn.pub.model.app.payment.PMItemsVo;
import com.dallavan.hcn.pub.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.hcn.pub.model.app.payment.PMTradeVo;
import com.dallavan.hcn.pub.model.appiont.AppiontSubmitResult;
import com.dallavan.hcn.pub.util.ToastSingle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付平台 支付页面
 */
public class PMPayActivity extends BasePayActivity implements View.OnClickListener {
	private RelativeLayout rl_alipay;
	private RelativeLayout rl_weixin;
	private RelativeLayout rl_yinlian;
	/**
	 * Holds "2", "3" or "4" for the checked method row, "" when none is checked, or "99" for a
	 * zero-amount order; getOrderInfo sends it unchanged.
	 */
	public String payType = "";
	private CheckBox cb_alipay;
	private CheckBox cb_weixin;
	private CheckBox cb_yinlian;
	private Button btn_pay;
	private TextView tv_countdown;
	private AppiontSubmitResult mAppiontSubmitResult;
	private String hospitalId;
	private String patientId;
	/**
	 * Seconds left to pay, parsed from the appointment result; shouCountdown multiplies it by 1000
	 * for the timer.
	 */
	private long countTime;
	private CountDownTimer countDownTimer;
	private LinearLayout ll_pay_item;
	private LinearLayout ll_view;
	private TextView tv_total_money;
	private TextView tv_money;
	private TextView tv_extraFeeDesc;
	private RelativeLayout rl_paytype;
	private TextView tv_appoint_des;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pmpay);
		// findView must run before initData, because showPreView and shouCountdown write to the
		// views it binds.
		findView();
		initData();
		initIDListener();
	}

	private void initData() {
		Intent intent = getIntent();
		hospitalId = intent.getStringExtra("hospitalId");
		patientId = intent.getStringExtra("patientId");
		mAppiontSubmitResult = (AppiontSubmitResult) intent.getSerializableExtra("AppiontSubmitResult");
		// 需要自己设置钱
		pmPreSettlementResultVo = new PMPreSettlementResultVo();
		// pmPreSettlementResultVo, optType and tradeType are not declared here, so they come from
		// the base class; totalFee takes the payAmount string as is.
		pmPreSettlementResultVo.totalFee = mAppiontSubmitResult.payAmount;
		// Long.valueOf throws NumberFormatException if time is null or not a whole number.
		this.countTime = Long.valueOf(mAppiontSubmitResult.time);
		showPreView();
		// A payAmount of "25.00" parses above zero, so the method rows appear and the available
		// methods are requested; "0" or "0.00" hides them.
		if (Double.parseDouble(mAppiontSubmitResult.payAmount) > 0) {
			rl_paytype.setVisibility(View.VISIBLE);
			optType = "2";
			tradeType = "08";
			getPayType(hospitalId);
		} else {
			rl_paytype.setVisibility(View.GONE);
		}
		// Runs for both branches, so even free orders are time-limited.
		shouCountdown();
	}

	private void initIDListener() {
		rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
		rl_alipay.setOnClickListener(this);
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		rl_weixin.setOnClickListener(this);
		rl_yinlian = (RelativeLayout) findViewById(R.id.rl_yinlian);
		rl_yinlian.setOnClickListener(this);
		cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
		cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
		cb_yinlian = (CheckBox) findViewById(R.id.cb_yinlian);
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("支付");
		actionBar.setBackAction(new DallavanActionBar.Action() {

			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.back_p;
			}
		});
		btn_pay = (Button) findViewById(R.id.btn_pay);
		tv_total_money = (TextView) findViewById(R.id.tv_total_money);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_extraFeeDesc = (TextView) findViewById(R.id.tv_extraFeeDesc);
		rl_paytype = (RelativeLayout) findViewById(R.id.rl_paytype);
		btn_pay.setOnClickListener(this);
		ll_pay_item = (LinearLayout) findViewById(R.id.ll_pay_item);
		ll_view = (LinearLayout) findViewById(R.id.ll_view);
		ll_view.setVisibility(View.GONE);
		tv_countdown = (TextView) findViewById(R.id.tv_countdown);
		tv_appoint_des = (TextView) findViewById(R.id.tv_appoint_des);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_alipay:
			payType = "2";
			if (cb_alipay.isChecked()) {
				payType = "";
				cb_alipay.setChecked(false);
			} else {
				cb_alipay.setChecked(true);
			}
			cb_weixin.setChecked(false);
			cb_yinlian.setChecked(false);
			break;
		case R.id.rl_weixin:
			payType = "3";
			cb_alipay.setChecked(false);
			if (cb_weixin.isChecked()) {
				payType = "";
				cb_weixin.setChecked(false);
			} else {
				cb_weixin.setChecked(true);
			}
			cb_yinlian.setChecked(false);
			break;
		case R.id.rl_yinlian:
			payType = "4";
			cb_alipay.setChecked(false);
			cb_weixin.setChecked(false);
			if (cb_yinlian.isChecked()) {
				payType = "";
				cb_yinlian.setChecked(false);
			} else {
				cb_yinlian.setChecked(true);
			}
			break;
		case R.id.btn_pay:
			// The amount is parsed again here: a positive amount needs a chosen method or only a
			// toast is shown, while zero forces "99" with no selection.
			if (Double.parseDouble(mAppiontSubmitResult.payAmount) > 0) {
				if (!payType.equals("")) {
					createOrderTask = new CreateOrderTask();
					createOrderTask.execute();
				} else {
					Toast.makeText(baseContext, "请先选择支付方式", Toast.LENGTH_SHORT).show();
				}
			} else {
				payType = "99";
				createOrderTask = new CreateOrderTask();
				createOrderTask.execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 倒计时方法
	 */
	private void shouCountdown() {
		// 这里判断下时间，如果为0，那么需要直接给提示影藏
		if (countTime == 0) {
			// Only an exact 0 takes this path; the page closes before any timer is created.
			ToastSingle.showToast(baseContext, "支付超时,已释放号源");
			back();
			return;
		}
		tv_countdown.setVisibility(View.VISIBLE);
		tv_appoint_des.setVisibility(View.VISIBLE);
		// The 1 ms tick interval makes onTick run far more often than once a second, so the label
		// is redrawn many times per second.
		countDownTimer = new CountDownTimer(countTime * 1000, 1) {
			@Override
			public void onTick(long millisUntilFinished) {
				// 获得相隔秒数
				long time = (millisUntilFinished + 15) / 1000;
				// 获得分钟 = 相隔秒数 / 60秒
				long minute = time / 60L;
				// 获得秒数 = 相隔秒数 % 60秒
				long second = time % 60L;
				// The hour part is fixed at "00", and minutes above 59 are not carried into hours:
				// 3700 s shows as "00:61:40".
				String timeStr = "00:";
				if (minute >= 10) {
					timeStr += minute + ":";
				} else {
					timeStr += "0" + minute + ":";
				}
				if (second >= 10) {
					timeStr += second;
				} else {
					timeStr += "0" + second;
				}
				// Html.fromHtml is needed so the font tag colours the time green inside the
				// sentence.
				tv_countdown.setText(Html.fromHtml("请在" + " <font color='#35b46f'>" + timeStr + "</font> 内完成支付"));
			}

			@Override
			public void onFinish() {
				if (countDownTimer != null) {
					// Clearing the field lets onDestroy skip the cancel after the timer has
					// already finished.
					countDownTimer.cancel();
					countDownTimer = null;
				}
				payOutTime();
			}
		};
		countDownTimer.start();
	}

	/**
	 * 缴费超时
	 */
	private void payOutTime() {
		// Labels and colours change, and the pay button leaves the page instead of creating an order.
		tv_countdown.setText("缴费超时");
		tv_countdown.setTextColor(Color.parseColor("#ff6c0a"));
		tv_money.setTextColor(Color.parseColor("#999999"));
		tv_appoint_des.setText("如需继续预约挂号，请重新预约");
		btn_pay.setText("重新预约");
		// Replacing the listener drops this activity's onClick for the button, so after the
		// timeout it can no longer create an order and only calls back().
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	/**
	 * Both the total and the paid amount show payAmount. The three breakdown rows are built here
	 * with "0.00" and each is inflated into ll_pay_item, so a second call would append another
	 * three rows.
	 */
	public void showPreView() {
		ll_view.setVisibility(View.VISIBLE);
		// 用到两个数字 一个实付
		tv_total_money.setText(mAppiontSubmitResult.payAmount);
		tv_money.setText("¥" + mAppiontSubmitResult.payAmount);
		// 然后就是显示类型
		List<PMItemsVo> itemList = new ArrayList<PMItemsVo>();
		PMItemsVo itemsVo1 = new PMItemsVo();
		itemsVo1.displayName = "现金支付  ";
		itemsVo1.value = "0.00";
		itemList.add(itemsVo1);
		PMItemsVo itemsVo2 = new PMItemsVo();
		itemsVo2.displayName = "账户支付  ";
		itemsVo2.value = "0.00";
		itemList.add(itemsVo2);
		PMItemsVo itemsVo3 = new PMItemsVo();
		itemsVo3.displayName = "统筹支付  ";
		itemsVo3.value = "0.00";
		itemList.add(itemsVo3);
		for (int i = 0; i < itemList.size(); i++) {
			PMItemsVo pmVo = itemList.get(i);
			View view = LayoutInflater.from(baseContext).inflate(R.layout.item_pay_display, null);
			TextView tv_display_name = (TextView) view.findViewById(R.id.tv_display_name);
			TextView tv_fee = (TextView) view.findViewById(R.id.tv_fee);
			tv_display_name.setText(pmVo.displayName);
			tv_fee.setText(pmVo.value);
			ll_pay_item.addView(view);
		}
	}

	@Override
	public void showPayType(List<PMGetPayTypeVo> payTypeVos) {
		// Only types "2", "3" and "4" make a row visible; other types are ignored, and rows for
		// methods not listed are left as the layout set them.
		for (int i = 0; i < payTypeVos.size(); i++) {
			PMGetPayTypeVo getPayTypeVo = payTypeVos.get(i);
			if (getPayTypeVo.payType.equals("2")) {
				rl_alipay.setVisibility(View.VISIBLE);
			} else if (getPayTypeVo.payType.equals("3")) {
				rl_weixin.setVisibility(View.VISIBLE);
			} else if (getPayTypeVo.payType.equals("4")) {
				rl_yinlian.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void dealResult(String resultCode) {
		// Any code other than "0" counts as success, including the "2" passed for zero-amount
		// orders.
		if (resultCode.equals("0")) {// 表示支付失败
			showPayFailDialog();
		} else {
			showPaySuccessDialog();
		}
	}

	/**
	 * Kept as a field so onDestroy can cancel it if the activity goes away while the success
	 * dialog is counting down.
	 */
	CountDownTimer downTimer;

	/**
	 * 显示支付成功的弹出框
	 *
	 */
	private void showPaySuccessDialog() {
		// The dialog is shown before its content is set; the 300 dp-wide content is attached at
		// the end of this method.
		final Dialog dialog = new Dialog(baseContext, R.style.dialog_fullscreen);
		dialog.show();
		View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.pay_success_dialog, null);
		final TextView timeTv = (TextView) viewDialog.findViewById(R.id.pay_success_dialog_time);

		// A 3-second countdown with 1-second ticks shows the remaining seconds. Both its finish
		// and the skip button dismiss the dialog and open the success page; skip cancels the timer
		// first so goToSuccessPage does not run twice.
		downTimer = new CountDownTimer(3 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				timeTv.setText(millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				if (downTimer != null) {
					downTimer.cancel();
				}
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
				goToSuccessPage();
			}
		};

		downTimer.start();
		viewDialog.findViewById(R.id.pay_success_dialog_skip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (downTimer != null) {
					downTimer.cancel();
				}
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
				goToSuccessPage();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(baseContext, 300), LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(viewDialog, lp);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
	}

	/**
	 * Passes the "vo" and "card" extras received by this activity on to AppointSuccessActivity,
	 * and finishes so Back does not return to the pay screen.
	 */
	private void goToSuccessPage() {
		Intent intent = new Intent(baseContext, AppointSuccessActivity.class);
		AppointSuccessVo vo = (AppointSuccessVo) getIntent().getSerializableExtra("vo");
		intent.putExtra("vo", vo);
		intent.putExtra("card", getIntent().getStringExtra("card"));
		startActivity(intent);
		finish();
	}

	/**
	 * 显示支付失败的弹出框
	 *
	 */
	private void showPayFailDialog() {
		final Dialog dialog = new Dialog(baseContext, R.style.dialog_fullscreen);
		dialog.show();
		View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.pay_fail_dialog, null);

		// The fail layout reuses the skip button id; tapping it only dismisses the dialog, leaving
		// the user on this page to pay again.
		viewDialog.findViewById(R.id.pay_success_dialog_skip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(baseContext, 300), LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(viewDialog, lp);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
	}

	/**
	 * Stored so onDestroy can cancel an order request that is still running.
	 */
	CreateOrderTask createOrderTask;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the order task and both timers so none of them calls back into a destroyed
		// activity.
		AsyncTaskUtil.cancelTask(createOrderTask);
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (downTimer != null) {
			downTimer.cancel();
		}
	}

	/**
	 * 生成订单
	 */
	class CreateOrderTask extends AsyncTask<Void, Void, ResultModel<PMTradeVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<PMTradeVo> doInBackground(Void... params) {
			List<Object> requestData = new ArrayList<Object>();
			requestData.add(getOrderInfo());
			return HttpApi2.parserData(PMTradeVo.class, "*.jsonRequest", "hcn.payTradeV2", "createPaymentOrder", requestData);
		}

		@Override
		protected void onPostExecute(ResultModel<PMTradeVo> result) {
			closeLoadingDialog();
			// statue 1 with data means the order was created. A "99" order goes straight to the
			// success dialog; otherwise the trade is kept in pmTradeVo and passed to pay with the
			// chosen method.
			if (result.statue == 1 && result.data != null) {
				if (payType.equals("99")) {
					dealResult("2");
				} else {
					pmTradeVo = result.data;
					pay(payType, pmTradeVo);
				}
			} else {
				// On failure the result shows its own toast and the user stays on the page.
				result.showToast(baseContext);
			}
		}
	}

	public PMTradeVo pmTradeVo;

	/**
	 * Builds the createPaymentOrder request. paymentBudgetNumber fills both externalTradeNo and
	 * precalId, or "" for each when it is null; tradeType is fixed at "08", matching the value set
	 * in initData, and invoiceNumber is always empty.
	 */
	public Map<String, Object> getOrderInfo() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("invoiceNumber", "");
		params.put("payType", payType);
		if (mAppiontSubmitResult.paymentBudgetNumber != null) {
			params.put("externalTradeNo", mAppiontSubmitResult.paymentBudgetNumber);
		} else {
			params.put("externalTradeNo", "");
		}
		params.put("totalFee", mAppiontSubmitResult.payAmount);
		params.put("tradeType", "08");
		params.put("orgId", hospitalId);
		if (mAppiontSubmitResult.paymentBudgetNumber != null) {
			params.put("precalId", mAppiontSubmitResult.paymentBudgetNumber);
		} else {
			params.put("precalId", "");
		}
		params.put("patientId", patientId);
		params.put("registrationId", mAppiontSubmitResult.registrationId);
		return params;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page start and end calls are paired between onResume and onPause so each visit is
		// recorded once.
		MobclickAgent.onPageStart("PMPayActivity");
		MobclickAgent.onResume(baseContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PMPayActivity");
		MobclickAgent.onPause(baseContext);
	}
}
