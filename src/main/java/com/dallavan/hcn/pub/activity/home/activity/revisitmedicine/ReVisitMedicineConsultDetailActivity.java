/*
 * Shows the details of one return-visit consultation, loaded from the server by the consult id in
 * the intent extra "consultDetial". onCreate binds the views, then starts
 * GetConsultDetailDataTask, whose result goes to setData on the main thread. setData fills the
 * doctor, patient, visit, drug and photo views and, through setClick, wires the two bottom buttons
 * by consult status. It also starts either the payment countdown (Handler and runnable) or the
 * acceptance countdown (RxJava interval). onDestroy stops the task and both timers.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalroro.healthy.view.base.ImageActivity;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineDocDetailActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetail;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.dallavan.opcommon.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * @description：就诊详情
 */
public class ReVisitMedicineConsultDetailActivity extends XBaseActivity {
	private RoundImageView header;
	private TextView tv_doc_name, professionaltitle, tv_hos_name, tv_depart_name, tv_price;
	private TextView tvTimes,tv_date;
	private LinearLayout midlayout, ll_head;
	private LinearLineWrapLayout imageLayout;
	private TextView tv_consult_type, tv_patient_name, tv_content;
	private TextView tv_cancel, tv_pay;
	private TextView tv_visit_date;
	private TextView tv_disease;
	private TextView tv_medicine_list;
	private TextView tv_hos_depart;
	private RelativeLayout rl_content;
	private ConsultDetailVo mConsultDetailVo;
	private ConsultDetailVo mConsultHistoryVo;
	/**
	 * Photo ids split from the detail's comma-separated photo list; showBigImage builds its
	 * full-size URLs from these.
	 */
	private String[] pictures;
	/**
	 * Payment time left in milliseconds, lowered by 1000 on each runnable tick.
	 */
	private long countdownTime;
	/**
	 * Subscription of the acceptance countdown, kept so onDestroy can dispose it.
	 */
	private Disposable mDisposable;
	private GetConsultDetailDataTask mGetConsultDetailDataTask;

	Handler handler = new Handler();
	/**
	 * Ticks once a second to show the payment time left as minutes and seconds. For example,
	 * 125000 becomes 124000 and shows "02分04秒". The next tick is posted before the zero check so
	 * that removeCallbacks, reached at "00分00秒", cancels that tick and ends the loop. It also
	 * hides the timer and the pay button.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			countdownTime -= 1000;
			String time = String.format(Locale.US, "%02d分%02d秒", countdownTime / 60000, countdownTime / 1000 % 60);
			tvTimes.setText("未支付,  剩余 时间:  " + time);
			handler.postDelayed(this, 1000);
			if(time.equals("00分00秒")){
				tvTimes.setVisibility(View.GONE);
				handler.removeCallbacks(runnable);
				tv_pay.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Counts down leftTime seconds on the main thread. interval emits 0, 1, 2 and so on, take
	 * stops it after leftTime items, and map turns these into the seconds left. For leftTime 3,
	 * onNext gets 2, 1 and 0, one second apart. A zero input starts no timer. When 0 arrives the
	 * pay button is hidden.
	 */
	private void startCountDown(long leftTime) {
		if (leftTime == 0L) {
			return;
		}

		// leftTime秒倒计时
		Observable.interval(1, TimeUnit.SECONDS)
				.take(leftTime)
				.map(aLong -> leftTime - aLong - 1)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Long>() {
					@Override
					public void onSubscribe(Disposable d) {
						mDisposable = d;
					}

					@Override
					public void onNext(Long aLong) {
						tvTimes.setText("待接诊：" + formatSeconds(aLong));
						if (aLong == 0L) {
							tv_pay.setVisibility(View.GONE);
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
	 * Splits a second count into hours, minutes and seconds. For example, 3725 gives 1小时2分5秒,
	 * followed by the auto-refund note.
	 */
	private String formatSeconds(Long aLong) {
		long hour = aLong / 3600;
		long min = aLong % 3600 / 60;
		long second = aLong % 3600 % 60;
		return hour + "小时" + min + "分" + second + "秒后自动退款";
	}

	@Override
	public void findView() {
		// Sets up the action bar with a title and a back action that closes this screen.
		findActionBar();
		actionBar.setTitle("问诊详情");
		this.actionBar.setBackAction(new DallavanActionBar.Action() {
			@Override
			public void performAction(View view) {
				ReVisitMedicineConsultDetailActivity.this.finish();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revisit_activity_consult_detail);
		StatusBarUtil.setRootViewFitsSystemWindows(this, true);
		// Must be read before the task starts, because doInBackground takes the consult id from
		// it.
		mConsultHistoryVo= (ConsultDetailVo) getIntent().getSerializableExtra("consultDetial");
		// Views are bound before the task runs, since onPostExecute writes into them through
		// setData.
		initView();
		findView();
		mGetConsultDetailDataTask= new GetConsultDetailDataTask();
		mGetConsultDetailDataTask.execute();
	}

	/**
	 * Chooses the bottom buttons by consult status. Status 14 offers a new consultation with the
	 * same doctor. Status 21 turns the pay button into a cancel button. Status 10 shows both
	 * cancel and pay. Any other status hides both buttons. It reads mConsultDetailVo, so it runs
	 * only after setData has set it.
	 */
	private void setClick() {
		if (mConsultDetailVo.getConsultStatus() == 14) {
			tv_cancel.setVisibility(View.GONE);
			//结束问诊
			tv_pay.setText("再次咨询");
			tv_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mConsultDetailVo != null) {
						Intent intent = new Intent(baseContext, OnLineDocDetailActivity.class);
						// The doctor detail screen gets a new item that carries only the doctor
						// id, plus the full detail.
						ConsultHotDoctorVo mConsult = new ConsultHotDoctorVo();
						mConsult.setDoctorId(mConsultDetailVo.getDoctorId());
						intent.putExtra("item", mConsult);
						intent.putExtra("consultDetial", mConsultDetailVo);
						startActivity(intent);
					}
				}
			});
		} else if (mConsultDetailVo.getConsultStatus() == 21) {
			tv_cancel.setVisibility(View.GONE);
			// Cloud-clinic consultations use a different cancel wording.
			if (mConsultDetailVo.getConsultType().equals("cloudClinic")) {
				tv_pay.setText("取消问诊");
			} else {
				tv_pay.setText("取消咨询");
			}
			tv_pay.setBackgroundColor(getResources().getColor(R.color.beginText));
			tv_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(baseContext, ReVisitConsultCancelActivity.class);
					intent.putExtra("type", true);
					intent.putExtra("item", mConsultDetailVo);
					startActivity(intent);
				}
			});
		} else if (mConsultDetailVo.getConsultStatus() == 10) {
			//待支付
			EffectUtil.addClickEffect(tv_cancel);
			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(baseContext, ReVisitConsultCancelActivity.class);
					intent.putExtra("type", true);
					intent.putExtra("item", mConsultDetailVo);
					startActivity(intent);
				}
			});
			EffectUtil.addClickEffect(tv_pay);
			tv_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mConsultDetailVo != null) {
						Intent intent = new Intent(baseContext, OnLineConsultPayActivity.class);
						// Passes a fixed "arouter" value of "3" to the pay screen together with
						// the detail.
						intent.putExtra("arouter","3");
						intent.putExtra("consultDetial", mConsultDetailVo);
						startActivity(intent);
					}
				}
			});
		} else {
			tv_cancel.setVisibility(View.GONE);
			tv_pay.setVisibility(View.GONE);
		}
	}

	private void initView() {
		tvTimes = (TextView) findViewById(R.id.tvTimes);
		tv_date=(TextView) findViewById(R.id.tv_date);
		header = (RoundImageView) findViewById(R.id.header);
		tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
		professionaltitle = (TextView) findViewById(R.id.professionaltitle);
		tv_hos_name = (TextView) findViewById(R.id.tv_hos_name);
		tv_depart_name = (TextView) findViewById(R.id.tv_depart_name);
		midlayout = (LinearLayout) findViewById(R.id.midlayout);
		ll_head = (LinearLayout) findViewById(R.id.ll_head);
		tv_consult_type = (TextView) findViewById(R.id.tv_consult_type);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_patient_name = (TextView) findViewById(R.id.tv_patient_name);
		tv_content = (TextView) findViewById(R.id.tv_content);
		imageLayout = (LinearLineWrapLayout) findViewById(R.id.imageLayout);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_pay = (TextView) findViewById(R.id.tv_pay);

		tv_visit_date=(TextView) findViewById(R.id.tv_visit_date);
		tv_disease=(TextView) findViewById(R.id.tv_disease);
		tv_medicine_list=(TextView) findViewById(R.id.tv_medicine_list);
		tv_hos_depart=(TextView) findViewById(R.id.tv_hos_depart);
		rl_content=(RelativeLayout) findViewById(R.id.rl_content);
	}

	/**
	 * Fills the screen from the server result. It returns early when the result has no consult
	 * detail. It then sets the buttons and fills the text and images. Last, it sets the status
	 * text and countdowns for statuses 14, 10 and 21.
	 */
	private void setData(ConsultDetail item) {
		mConsultDetailVo = item.getConsultDetail();
		if (mConsultDetailVo == null) {
			return;
		}
		// The avatar id is copied onto the detail before setClick, so the detail passed to other
		// screens carries it.
		mConsultDetailVo.setAvatarFileId(item.getAvatarFileId());
		setClick();
		if (mConsultDetailVo != null) {
			BitmapUtil.showNetWorkImage(baseContext, header, "https://files.example/hcn-web/upload/" + item.getAvatarFileId(), R.drawable.avatar_none_doctor);
			tv_doc_name.setText(StringUtil.notNull(mConsultDetailVo.getDoctorName()));

			if (!StringUtil.isEmpty(mConsultDetailVo.getLevel())) {
				// The level code is mapped to a title through the table from initConsultDocTitle.
				// If the level is empty, the title view is hidden.
				professionaltitle.setText(StringUtil.notNull(mConsultDetailVo.initConsultDocTitle().get(mConsultDetailVo.getLevel())));
			} else {
				professionaltitle.setVisibility(View.GONE);
			}
			tv_hos_name.setText(StringUtil.notNull(mConsultDetailVo.getOrgName()));
			tv_depart_name.setText(StringUtil.notNull(mConsultDetailVo.getDeptName()));
			tv_price.setText("¥" + NumUtil.numberFormatString(mConsultDetailVo.getPrice()));
			tv_patient_name.setText(StringUtil.notNull(mConsultDetailVo.getPersonName()) + " " + StringUtil.notNull(mConsultDetailVo.getSexValue()) + " " + StringUtil.notNull(mConsultDetailVo.getAge() + "岁"));

			if(!StringUtil.isEmpty(mConsultDetailVo.getPastConsultation())){
				// The past-consultation text is "date/hospital/department", as the application
				// sends it: the visit date first, then the hospital and department.
				String[] strs=mConsultDetailVo.getPastConsultation().split("/", 2);
				tv_visit_date.setText(StringUtil.notNull(strs[0]));//上次就诊时间
				tv_hos_depart.setText(StringUtil.notNull(strs[1]));//医院科室
			}

			tv_disease.setText(StringUtil.notNull(mConsultDetailVo.getConfirmedDiagnosis(),"无"));//确诊疾病

			// Joins the drug names with "、". For example, A, B and C become "A、B、C". A null or
			// empty list shows "无".
			if(mConsultDetailVo.getDrugList()!=null&&mConsultDetailVo.getDrugList().size()>0){
				StringBuilder sb=new StringBuilder();
				for (int i=0;i<mConsultDetailVo.getDrugList().size();i++){
					String str=mConsultDetailVo.getDrugList().get(i);
					if(i == mConsultDetailVo.getDrugList().size()-1){
						sb.append(str);
					}else{
						sb.append(str).append("、");
					}
				}
				tv_medicine_list.setVisibility(View.VISIBLE);
				tv_medicine_list.setText(sb.toString());//售药信息
			}else{
				tv_medicine_list.setText("无");//售药信息
			}

			// The question is URL-decoded before it is shown. A null question shows "无".
			tv_content.setText(StringUtil.notNull(mConsultDetailVo.getQuestion() == null ? null : URLDecoder.decode(mConsultDetailVo.getQuestion()),"无"));
			tv_date.setText(StringUtil.notNull(mConsultDetailVo.getCreateTime()));//问诊提交时间
			if (mConsultDetailVo.getPhotoIds() != null) {
				imageLayout.setVisibility(View.VISIBLE);
				pictures = mConsultDetailVo.getPhotoIds().split(",");
				int padding5 = DensityUtil.dip2px(baseContext, 5);
				// Each thumbnail is a square a third of the screen width, after 15dp is taken off
				// each side. For example, at 1080 px width and density 3, that is (1080 - 90) / 3
				// = 330 px.
				int size = (AppApplication.getWidthPixels() - DensityUtil.dip2px(baseContext, 15) * 2) / 3;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
				for (int i = 0; i < pictures.length; i++) {
					ImageView image = new ImageView(baseContext); // 动态添加子控件照片
					image.setPadding(padding5, padding5, padding5 * 2, padding5);
					image.setScaleType(ImageView.ScaleType.FIT_XY);
					image.setLayoutParams(params);
					// The tag holds the photo's position, which the click handler passes to
					// showBigImage as the start index.
					image.setTag(i);
					imageLayout.addView(image);

					String url = "https://files.example/hcn-web/upload/" + pictures[i];
					BitmapUtil.showNetWorkImage(baseContext, image, url, R.drawable.pic_default);
					image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int index = (Integer) v.getTag();
							showBigImage(index);
						}
					});
				}
			} else {
				imageLayout.setVisibility(View.GONE);
			}
		}
		if (mConsultDetailVo.getConsultStatus() == 14) {
			tvTimes.setText("已关闭");
			tvTimes.setVisibility(View.VISIBLE);
		} else if (mConsultDetailVo.getConsultStatus() == 10) {
			// The pay countdown runs only for a positive amount of time left; otherwise the timer
			// text is hidden.
			if (item != null && item.getPayRemainingSeconds() > 0) {//判断支付剩余毫秒数是否大于0
				setTimeDown(item.getPayRemainingSeconds());
				tvTimes.setVisibility(View.VISIBLE);
			} else {
				tvTimes.setVisibility(View.GONE);
			}
		}
		// The detail is given its title text and pay time left, so later screens that receive it
		// get these too.
		mConsultDetailVo.setDoctorTitle(mConsultDetailVo.initConsultDocTitle().get(mConsultDetailVo.getLevel()));
		mConsultDetailVo.setPayRemainingSeconds(item.getPayRemainingSeconds());
		if (mConsultDetailVo.getConsultStatus() == 21) {//待接诊
			tvTimes.setVisibility(View.VISIBLE);
			// The acceptance time left arrives in milliseconds and is cut to whole seconds. For
			// example, 90500 becomes 90.
			startCountDown(item.getAcceptRemainingSeconds() / 1000);
			rl_content.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts the payment runnable one second from now, counting down from the given milliseconds.
	 */
	private void setTimeDown(long payRemainingSeconds) {
		countdownTime = payRemainingSeconds;
		handler.postDelayed(runnable, 1000);
	}

	/**
	 * Full-size photo URLs, built on the first showBigImage call and reused after that.
	 */
	String[] paths;

	/**
	 * Opens the image viewer at the tapped photo. With more than one photo the whole array goes
	 * under "key1"; with one, only its single URL goes there. The start index goes under "key3".
	 */
	private void showBigImage(int index) {
		if (paths == null) {
			paths = new String[0];
			List<String> list = new ArrayList<>();
			if (pictures != null && pictures.length > 0) {
				for (int i = 0; i < pictures.length; i++) {
					String path = "https://files.example/hcn-web/upload/" + pictures[i];
					list.add(path);
				}
				paths = list.toArray(paths);
			}
		}
		Intent intent = new Intent(baseContext, ImageActivity.class);
		if (paths.length > 1) {
			intent.putExtra("key1", paths);
		} else {
			intent.putExtra("key1", paths[0]);
		}
		intent.putExtra("key3", index);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The task, the payment runnable and the acceptance subscription are all stopped, so none
		// of them updates views after the activity is destroyed.
		AsyncTaskUtil.cancelTask(mGetConsultDetailDataTask);
		handler.removeCallbacks(runnable);
		if (mDisposable != null) {
			mDisposable.dispose();
		}
	}

	private class GetConsultDetailDataTask extends AsyncTask<Void, Void, ResultModel<ConsultDetail>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog opened here is closed in onPostExecute.
			showLoadingDialog();
		}

		@Override
		protected ResultModel<ConsultDetail> doInBackground(Void... params) {
			List<Object> requestDataList = new ArrayList<>();
			Map<String, String> requestDataMap = new HashMap<>();
			// The request body is a one-item list holding a map with the consult id.
			requestDataMap.put("consultId", mConsultHistoryVo.getConsultId());
			requestDataList.add(requestDataMap);

			return HttpApi2.parserData(ConsultDetail.class,"*.jsonRequest", "pcn.returnVisit", "returnVisitDetail", requestDataList);
		}

		@Override
		protected void onPostExecute(ResultModel<ConsultDetail> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (null != result) {
				// Only statue 1 leads to setData, and only when data is present. Any other statue
				// shows the server message, and a null result does nothing.
				if (1 == result.statue) {
					if (null != result.data) {
						setData(result.data);
					}
				} else {
					ToastUtil.showLength(result.message);
				}

			}
		}
	}
}
