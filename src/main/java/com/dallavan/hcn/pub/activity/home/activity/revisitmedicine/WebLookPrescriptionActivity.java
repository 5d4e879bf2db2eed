/*
 * Shows a prescription web page and, depending on the consultation's prescription status, offers a
 * buy-medicine action or a link to medicine orders below it. onCreate binds the two bottom buttons
 * first, then reads url, title, arouter, source and the serialized consultation item from the
 * intent, then wires the WebView and buttons in findView, and loads the URL last. The buy action
 * runs GetTakeWayTypeTask, which queries take-way configuration off the main thread and forwards
 * the first entry, with the consultation, to the payment detail screen. Cookies are cleared when
 * the activity is destroyed.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder.ReVisitMedicineOrderTabActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.TakeWayTypeVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.HosVo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WebLookPrescriptionActivity extends BaseActivity {
	String title;
	WebView web;
	ProgressBar emptyProgress;
	String weib_url;
	private TextView tv_Left;
	private TextView tv_right;
	private String arouter;
	private String source;
	private ConsultDetailVo mConsultHistoryVo;

	private Disposable mDisposable;
	private TextView tvTimes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.revisit_webview);

		// initView must run before findView, because findView sets visibility and click listeners
		// on tv_Left and tv_right.
		this.initView();
		this.weib_url = getIntent().getStringExtra("url");
		this.title = getIntent().getStringExtra("title");
		this.arouter = getIntent().getStringExtra("arouter");
		this.source = getIntent().getStringExtra("source");
		this.mConsultHistoryVo = (ConsultDetailVo) getIntent().getSerializableExtra("item");
		this.findView();
		// With a null or empty url nothing is loaded and the page stays blank.
		if (!StringUtil.isEmpty(weib_url))
			web.loadUrl(weib_url);
	}

	@Override
	public void findView() {
		this.findActionBar();
		this.actionBar.setTitle(title);
		this.actionBar.setBackAction(new DallavanActionBar.Action() {

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}

			@Override
			public void performAction(View view) {
				finish();
			}
		});


		tvTimes = findViewById(R.id.tvTimes);
		emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
		web = (WebView) findViewById(R.id.webview);
		web.getSettings().setJavaScriptEnabled(true);// 加上js解释
		// LOAD_NO_CACHE makes each load fetch from the network instead of reusing a cached copy.
		web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		web.requestFocus();

		web.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// The spinner is hidden only when progress reaches 100; on a partial or failed
				// load it stays visible.
				if (newProgress == 100) {
					emptyProgress.setVisibility(View.GONE);
				}
			}
		});

		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL into the same view and returning true keeps every link
				// navigation inside this WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// After each page finishes, injects script that passes the html element's
				// innerHTML, wrapped in head tags, to showSource on window.local_obj.
				view.loadUrl("javascript:window.local_obj.showSource('<head>'+document"
						+ ".getElementsByTagName('html')[0].innerHTML+'</head>');");
				super.onPageFinished(view, url);
			}
		});

		// Without a consultation item both buttons keep their layout defaults and get no click
		// listeners.
		if (this.mConsultHistoryVo != null) {
			// Status "1" shows both buttons with the buy label, "2" hides the left one and offers
			// the order list, and any other value, including null, hides both.
			final String prescriptionStatus = mConsultHistoryVo.getPrescriptionStatus();
			if ("1".equals(prescriptionStatus)) {
				tv_Left.setVisibility(View.VISIBLE);
				tv_right.setVisibility(View.VISIBLE);
				tv_right.setText("立即购药");
			} else if("2".equals(prescriptionStatus)){
				tv_Left.setVisibility(View.GONE);
				tv_right.setText("查看药品订单");
				tv_right.setVisibility(View.VISIBLE);
			}else{
				tv_Left.setVisibility(View.GONE);
				tv_right.setVisibility(View.GONE);
			}
			tv_Left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens the payment guide with a HosVo that carries only the consultation's
					// orgId.
					Intent intent = new Intent(WebLookPrescriptionActivity.this.baseContext, PayGuideActivity.class);
					HosVo mHosVo = new HosVo();
					mHosVo.orgId = mConsultHistoryVo.getOrgId();
					intent.putExtra("mHosVo", mHosVo);
					startActivity(intent);

				}
			});
			tv_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Uses the status captured when findView ran; for any status other than "1" or
					// "2" the tap does nothing.
					if ("1".equals(prescriptionStatus)) {
						GetTakeWayTypeTask mGetTakeWayTypeTask = new GetTakeWayTypeTask();
						mGetTakeWayTypeTask.execute();
					} else if("2".equals(prescriptionStatus)){
						Intent intent = new Intent(WebLookPrescriptionActivity.this.baseContext, ReVisitMedicineOrderTabActivity.class);
						startActivity(intent);
					}

				}
			});
			if (!"1".equals(prescriptionStatus) && !"2".equals(prescriptionStatus)) {
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The cookie removal applies to every WebView cookie in the app, not only those set by
		// this page.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}
	/**
	 * The loading dialog opened in onPreExecute is closed in onPostExecute before the result is
	 * examined, so it closes whatever the outcome.
	 */
	private class GetTakeWayTypeTask extends
			AsyncTask<Void, Void, ResultModel<ArrayList<TakeWayTypeVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<ArrayList<TakeWayTypeVo>> doInBackground(
				Void... params) {
			// Parameter order matters to the call: the organisation id comes first when a
			// consultation exists, then the two fixed codes; without a consultation only the two
			// codes are sent.
			List<Object> list = new ArrayList<>();
			if (mConsultHistoryVo != null) {
				list.add(mConsultHistoryVo.getOrgId());
			}
			list.add("0122");
			list.add("012206");
			return HttpApi2.parserArray(TakeWayTypeVo.class, "*.jsonRequest",
					"hcn.baseLevelConfigService", "queryAllPropertyConfig", list);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<TakeWayTypeVo>> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// A null result does nothing, a status other than 1 shows the server message, and
			// status 1 with a null or empty list also does nothing.
			if (result != null) {
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						// Only the first configuration entry is used; its property data is also
						// passed separately as takeWay.
						TakeWayTypeVo mTakeWayTypeVo = result.list.get(0);
						Intent intent = new Intent(WebLookPrescriptionActivity.this.baseContext, RevisitPrescriptionPayDtailActivity.class);
						// arouter is forwarded as "4" only when it is exactly "4"; null, empty or
						// any other value, such as "2", is sent as "1".
						if (StringUtil.isEmpty(arouter)) {
							intent.putExtra("arouter", "1");
						}else{
							if(arouter.equals("4")){
								intent.putExtra("arouter", "4");
							}else{
								intent.putExtra("arouter", "1");
							}
						}
						intent.putExtra("source", source);
						intent.putExtra("item", mConsultHistoryVo);
						intent.putExtra("mTakeWayTypeVo", mTakeWayTypeVo);
						intent.putExtra("takeWay", mTakeWayTypeVo.getPropertyData());
						startActivity(intent);
					}
				} else {
					ToastUtil.showLength(result.message);
				}
			}
		}

	}
	/**
	 * interval emits 0, 1, 2 and so on each second; take and map turn these into leftTime-1 down
	 * to 0, so for leftTime 3 the label shows 2, then 1, then 0, and at 0 both buttons are hidden.
	 * A leftTime of 0 returns before subscribing. The subscription is kept in mDisposable.
	 */
	private void startCountDown(long leftTime){
		if (leftTime == 0) {
			return;
		}
		Observable.interval(1, TimeUnit.SECONDS)
				.take(leftTime)
				.map(aLong -> leftTime-aLong-1)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Long>() {
					@Override
					public void onSubscribe(Disposable d) {
						mDisposable = d;
					}

					@Override
					public void onNext(Long aLong) {
						tvTimes.setText(formatSeconds(aLong));
						if (aLong == 0) {
							tv_Left.setVisibility(View.GONE);
							tv_right.setVisibility(View.GONE);
						}
					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * Leftover seconds are dropped: 3725 gives 3725/3600 = 1 hour and 125/60 = 2 minutes, and any
	 * value under 60 shows 0 hours 0 minutes.
	 */
	private String formatSeconds(Long aLong) {
		long hour = aLong/3600;
		long min = aLong%3600/60;
		return hour + "小时" + min + "分后处方失效";
	}
	private void initView() {
		tv_Left = (TextView) findViewById(R.id.tv_Left);
		tv_right = (TextView) findViewById(R.id.tv_right);
	}
}
