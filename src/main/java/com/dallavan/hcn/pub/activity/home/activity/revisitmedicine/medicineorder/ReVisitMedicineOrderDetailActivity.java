/*
 * Shows the details of one drug order. onCreate reads the order passed in the intent and starts
 * GetOrderDetailDataTask, whose result goes to setView to build the header, state text, order-info
 * block, drug rows, totals and the two bottom buttons. The take way and the order status decide
 * which layouts and button labels appear, and the button listeners act by matching those labels:
 * they open the pay, logistics or prescription screens, or run the cancel, delete or
 * confirm-receipt tasks after a dialog. Cancel and confirm-receipt post a NullEvent and reload the
 * detail, while delete posts the event and closes the screen. A one-second Rx countdown, held in
 * mDisposable, rewrites the state text.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.AppContext;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.HospitalMapActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitMedicinePrescriptionPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.WebLookPrescriptionActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.dialog.ExpressResultDialog;
import com.dallavan.hcn.pub.activity.home.event.NullEvent;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ChineseMedicineListBean;
import com.dallavan.hcn.pub.activity.home.model.revisit.ExecuteAddressVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.MedicineDrugVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.MedicineOrderDetailVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.MedicineOrderVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.map.HospitalDetailVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 
 * 描述:查看取药明细
 */
public class ReVisitMedicineOrderDetailActivity extends XBaseActivity{

	/**
	 * Order passed in the intent extra "item"; every request takes its order id (and the pickup
	 * lookup also its org id and trade number), and it is forwarded to the logistics and pay
	 * screens.
	 */
	private MedicineOrderVo item;
	/**
	 * These pickup-header fields and tv_tel are assigned only in createHeadDyzqView, so they stay
	 * null for orders whose take way is not 2.
	 */
	private LinearLayout ll_take_place; // 医院取药布局
	private TextView tv_take_way; 		// 取药方式
	private TextView tv_take_address; 	// 取药地点
	private TextView tv_take_medicine_address; 	// 取药地址
	private TextView tv_personname;   	//收件人
	private TextView tv_address,tv_tel; 		// 配送地址

	/**
	 * Reassigned after a successful cancel or confirm-receipt, so onDestroy cancels the most
	 * recent detail request.
	 */
	private GetOrderDetailDataTask mGetOrderDetailDataTask; 	// 获取订单详情
	private MedicineOrderDetailVo mMedicineOrderDetailVo; 		// 订单详情VO

	private LinearLineWrapLayout lay_header; 			// 头部布局管理器
	private TextView tv_text; 			// 标题文字
	private LinearLineWrapLayout lay_medicine_item; 	// 中间一部分(商品列表)
	private TextView tv_medicine_price; // 总费用
	private TextView tv_boil_price; // 煎药费用
	private LinearLayout ll_daijian;
	private TextView tv_express_price;  // 快递费用
	private TextView tv_count; 			// 共多少件
	private TextView tv_total_price; 	// 共多少钱
	private LinearLineWrapLayout lay_order_detail;  // 订单详情(根据不同类型，加载不同的布局VIEW)
	private TextView tv_Left,tv_right,tv_state; 	// 底部操作
	private LinearLayout ll_bottom; 	// 底部布局
	/**
	 * Subscription of the running countdown; kept so setView and onDestroy can stop it before it
	 * writes to tv_state again.
	 */
	private Disposable mDisposable;
	private TextView tv_dianzi;//电子处方
	private LayoutInflater mLayoutInflater;
	/**
	 * Grows by the sizes of both drug lists on every setView call, including reloads.
	 */
	int totalCount = 0;


	/**
	 * Counts down from time seconds, showing the remaining time each second. interval emits 0, 1,
	 * 2… one second apart, take(time) stops after time ticks, and the map turns tick n into
	 * time-n-1. For time=3 it shows 2, 1, 0, and on 0 it replaces the text with the closed label.
	 * The first update comes after one second, so the state text set before the call stays until
	 * then. Results are observed on the main thread because they update a TextView.
	 */
	private void startCountDown(long time, final String str) {
		if (time == 0L) {
			return;
		}
		Observable.interval(1, TimeUnit.SECONDS)
				.take(time)
				.map(aLong -> time - aLong - 1)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Long>() {

					@Override
					public void onSubscribe(Disposable d) {
						mDisposable = d;
					}

					@Override
					public void onNext(Long aLong) {
						tv_state.setText(formatSeconds(aLong, str));
						if (aLong==0){
							tv_state.setText("已关闭");
						}
					}

					@Override
					public void onError(Throwable e) { }

					@Override
					public void onComplete() { }
				});
	}

	/**
	 * Splits seconds into hours, minutes and seconds. For 3725: hour=1, remaining 125 gives
	 * minute=2 and second=5, so the result is "(1小时2分5秒后" followed by str. str supplies the
	 * closing parenthesis and the state label.
	 */
	private String formatSeconds(Long seconds, String str) {


		// 计算总小时
		long hour = seconds / 3600;

		// 计算总分钟
		long remainingSeconds = seconds % 3600;
		long minute = remainingSeconds / 60;

		// 计算剩余秒数
		long second = remainingSeconds % 60;

		return "("+hour + "小时" + minute + "分" + second + "秒后"+str;
	}
	@Override
	public void findView() {
		// Needs setContentView to have run first, since the action bar and lay_medicine_item are
		// looked up in the inflated layout.
		findActionBar();
		actionBar.setTitle("订单详情");
		actionBar.setBackAction(new DallavanActionBar.Action() {
			@Override
			public void performAction(View view) {
				finish();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});


		lay_medicine_item = (LinearLineWrapLayout)findViewById(R.id.lay_medicine_item);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView and findView look up their views.
		setContentView(R.layout.revisit_activity_medicine_order_detail);
		initView();
		StatusBarUtil.setRootViewFitsSystemWindows(this, true);
		mLayoutInflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// item must be read before the detail task runs, because doInBackground reads
		// item.getOrderId().
		item = (MedicineOrderVo) getIntent().getSerializableExtra("item");
		arouter = getIntent().getStringExtra("arouter");
		findView();
		setOnClick();
		mGetOrderDetailDataTask = new GetOrderDetailDataTask();
		mGetOrderDetailDataTask.execute();
	}
	/**
	 * Order-info block for unpaid and closed orders; the pay-type row is hidden when the order is
	 * cancelled.
	 */
	private View createWaitPay(final MedicineOrderDetailVo data) {
		LinearLayout view = (LinearLayout) View.inflate(baseContext, R.layout.revisit_layout_medicine_order_wait_pay,
				null);
		new LinearLineWrapLayout.LayoutParams(
				LinearLineWrapLayout.LayoutParams.MATCH_PARENT,
				LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout ll_payType = (LinearLayout) view.findViewById(R.id.ll_payType);
		TextView tv_payType = (TextView) view.findViewById(R.id.tv_payType);
		TextView tv_order_num = (TextView) view.findViewById(R.id.tv_order_num);
		TextView tv_create_time = (TextView) view.findViewById(R.id.tv_create_time);
		tv_payType.setText(StringUtil.notNull(data.getPayTypeText()));
		tv_order_num.setText(StringUtil.notNull(data.getOrderId()));
		tv_create_time.setText(StringUtil.notNull(data.getCreateTime()));
		if (data.isCancel()) {
			ll_payType.setVisibility(View.GONE);
		} else {
			ll_payType.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * Order-info block for orders past payment; the branches below choose which time rows are
	 * shown for each status.
	 */
	private View createPayed(final MedicineOrderDetailVo data) {
		LinearLayout view = (LinearLayout) View.inflate(baseContext, R.layout.revisit_layout_medicine_order_payed, null);
		new LinearLineWrapLayout.LayoutParams(
				LinearLineWrapLayout.LayoutParams.MATCH_PARENT,
				LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
		TextView tv_order_num = (TextView) view.findViewById(R.id.tv_order_num);
		TextView tv_create_time = (TextView) view.findViewById(R.id.tv_create_time);
		TextView tv_pay_way = (TextView) view.findViewById(R.id.tv_pay_way);
		TextView tv_pay_time = (TextView) view.findViewById(R.id.tv_pay_time);
		TextView tv_delivery_time = (TextView) view.findViewById(R.id.tv_delivery_time);
		TextView tv_finish_time = (TextView) view.findViewById(R.id.tv_finish_time);
		LinearLayout ll_delivery = (LinearLayout) view.findViewById(R.id.ll_delivery);
		LinearLayout ll_finish = (LinearLayout) view.findViewById(R.id.ll_finish);
		LinearLayout ll_pay = (LinearLayout) view.findViewById(R.id.ll_pay);
		LinearLayout ll_payTime = (LinearLayout) view.findViewById(R.id.ll_payTime);
		tv_pay_way.setText(data.getPayTypeText());
		tv_pay_time.setText(StringUtil.notNull(data.getPayTime()));
		tv_order_num.setText(StringUtil.notNull(data.getOrderId()));
		tv_create_time.setText(StringUtil.notNull(data.getCreateTime()));
		// Status "2" is tested before isCancel(), so a status-2 order always shows the delivery row.
		// Status "5" shows both the delivery and the finish rows.
		if ("2".equals(data.getOrderStatus())) {//已发货
			ll_delivery.setVisibility(View.VISIBLE);
			tv_delivery_time.setText(data.getDeliverTime());
		} else if (data.isCancel()) {//已取消or已关闭
			ll_pay.setVisibility(View.GONE);
			ll_payTime.setVisibility(View.GONE);
		} else if ("5".equals(data.getOrderStatus())) {//已完成
			ll_finish.setVisibility(View.VISIBLE);
			ll_delivery.setVisibility(View.VISIBLE);
			tv_delivery_time.setText(data.getDeliverTime());
			tv_finish_time.setText(StringUtil.notNull(data.getReceiptTime()));
		}

		return view;
	}

	private void initView() {
		lay_header=(LinearLineWrapLayout)findViewById(R.id.lay_header);
		tv_text =  (TextView)findViewById(R.id.tv_text); 
		tv_medicine_price =  (TextView)findViewById(R.id.tv_medicine_price);
		tv_boil_price =  (TextView)findViewById(R.id.tv_boil_price);
		ll_daijian =  (LinearLayout)findViewById(R.id.ll_daijian);
		tv_express_price =  (TextView)findViewById(R.id.tv_express_price);
		tv_count =  (TextView)findViewById(R.id.tv_count); 	
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		lay_order_detail =  (LinearLineWrapLayout)findViewById(R.id.lay_order_detail);
		tv_Left =  (TextView)findViewById(R.id.tv_Left);
		tv_right =  (TextView)findViewById(R.id.tv_right);
		tv_state = (TextView) findViewById(R.id.tv_state);
		ll_bottom =  (LinearLayout)findViewById(R.id.ll_bottom);
		tv_dianzi =  (TextView)findViewById(R.id.tv_dianzi);
	}
	/**
	 * Builds one herb tag: the name in dark text, then two spaces and the specification in grey.
	 * It is inflated without attaching to the flow layout, so the caller adds it.
	 */
	public View getItem(FlowLayout fl_medicine_des,ChineseMedicineListBean.MedicineListBean vo) {
		TagView tagView = (TagView) LayoutInflater.from(AppContext.getContext()).inflate(R.layout.layout_zy_medicine_text, fl_medicine_des, false);
		TextView tv=(TextView)tagView.getTagView();
		tv.setText(new SpanUtils()
				.append(vo.getDrugName()).setForegroundColor(AppContext.getContext().getResources().getColor(R.color.black_text_3))
				.append("  ")
				.append(vo.getSpecification()).setForegroundColor(AppContext.getContext().getResources().getColor(R.color.gray_99))
				.append("  ")
				.create());
		return tagView;
	}

	private void setView(final MedicineOrderDetailVo data) {
		// Disposes any earlier countdown first, so a reload after cancel or confirm does not leave
		// two timers writing to tv_state.
		if (mDisposable != null) {
			mDisposable.dispose();
		}

		// Take way 1 uses the server's state text and setViewType's button mapping. Every other
		// take way uses the fixed labels below.
		if (data.getTakeWay()==1){
			tv_state.setText(data.getStateText());
			if (data.getPayRemainingSeconds()>0){
				// The remaining value is divided by 1000 before counting, so 90500 becomes a
				// 90-second countdown.
				startCountDown(data.getPayRemainingSeconds() / 1000L, "自动关闭)  待付款");
			}
			setViewType(data);
		}else {
			lay_order_detail.removeAllViews();
			if (data.getOrderStatus().equals("0")){
				// Status 0 with pay way "0" means paying at the hospital: no countdown, and only
				// the right button, labelled for cancelling.
				if (!StringUtil.isEmpty(data.getPayWay()) && data.getPayWay().equals("0")){
				tv_state.setText("到院付款");
				lay_order_detail.addView(createWaitPay(data));
				tv_right.setText("取消订单");
					tv_Left.setVisibility(View.GONE);
				}else {
					tv_state.setText("待付款");
					if (data.getPayRemainingSeconds()>0){
						startCountDown(data.getPayRemainingSeconds() / 1000L, "自动关闭)  待付款");
					}
					lay_order_detail.addView(createWaitPay(data));
					tv_Left.setText("取消订单");
					tv_right.setText("去支付");
				}


			}else if (data.getOrderStatus().equals("4")){
				tv_state.setText("已关闭");
				lay_order_detail.addView(createPayed(data));
				tv_Left.setVisibility(View.GONE);
				tv_right.setText("删除订单");
				tv_right.setVisibility(View.VISIBLE);
			}else if (data.getOrderStatus().equals("5")){
				tv_state.setText("已完成");
				lay_order_detail.addView(createPayed(data));
				tv_Left.setVisibility(View.GONE);
				tv_right.setText("删除订单");
				tv_right.setVisibility(View.VISIBLE);
			}else {
				tv_state.setText("待自取");
				lay_order_detail.addView(createPayed(data));
				tv_Left.setVisibility(View.GONE);
				tv_right.setText("确认收货");
				tv_right.setVisibility(View.VISIBLE);
			}
		}

		// 上面一部分
		setHeadView(data);
		// Only take way 2 gets the pickup-information title; every other value gets the delivery
		// title.
		if (data.getTakeWay()==2){
			tv_text.setText("取药信息");
		}else {
			tv_text.setText("配送信息");
		}

		// 中间一部分
		tv_medicine_price.setText("￥" + data.getDrugTotalFee());
		tv_boil_price.setText("￥" + data.getBoilAmount());
		// Cleared before rows are added, so a reload does not duplicate drug rows.
		lay_medicine_item.removeAllViews();
		if (data.getDrugList()!=null&&data.getDrugList().size()>0){
			totalCount+=data.getDrugList().size();
			for (MedicineDrugVo vo :data.getDrugList()) {
				RelativeLayout view =  (RelativeLayout)mLayoutInflater.inflate(R.layout.revisit_item_medicine_order_child,null);
				TextView tv_medicine_des =  (TextView)view.findViewById(R.id.tv_medicine_des);
				TextView tv_total_price =  (TextView)view.findViewById(R.id.tv_total_price);

				// The description is set only when both the name and the specification are
				// present; otherwise the row keeps its layout's default text.
				if (!StringUtil.isEmpty(vo.getDrugName())&&!StringUtil.isEmpty(vo.getSpecification())){
					//设置文本内容
					tv_medicine_des.setText(new SpanUtils()
							.append(vo.getDrugName()).setForegroundColor(getResources().getColor(R.color.black_text_3))
							.append("\n")
							.append(vo.getSpecification()).setForegroundColor(getResources().getColor(R.color.gray_99))
							.append("  ")
							.create());
				}
				// Each row shows the unit price, an asterisk, and the quantity as formatted by
				// NumUtil.doubleTrans.
				tv_total_price.setText("￥" + vo.getPrice() + "*" + NumUtil.doubleTrans(vo.getQuantity()));
				lay_medicine_item.addView(view);
			}
		}
		// Each Chinese-medicine entry becomes one row: a flow layout of herb tags plus its price
		// times the number of packets. With no entries, the ll_daijian row is hidden.
		if (data.getChineseMedicineList()!=null&&data.getChineseMedicineList().size()>0){
			totalCount+= data.getChineseMedicineList().size();
			for (ChineseMedicineListBean vo :data.getChineseMedicineList()) {
				RelativeLayout view =  (RelativeLayout)mLayoutInflater.inflate(R.layout.revisit_item_zy_medicine_order_child,null);
				FlowLayout fl_medicine_des =  (FlowLayout) view.findViewById(R.id.fl_medicine_des);
				TextView tv_total_price =  (TextView)view.findViewById(R.id.tv_total_price);

				// Each herb tag is added to this row's own flow layout, not to lay_medicine_item.
				for (ChineseMedicineListBean.MedicineListBean voo :vo.getMedicineList()) {
					fl_medicine_des.addView(getItem(fl_medicine_des,voo));
				}
				tv_total_price.setText("￥" + vo.getMedicinePrice() + "*" + vo.getNumberOfPackets());
				lay_medicine_item.addView(view);
			}
		}else {
			ll_daijian.setVisibility(View.GONE);
		}


		// 下面一部分
		tv_count.setText("共" + data.getTotal() + "件");
		// This is the activity's total-price field; the tv_total_price variables inside the loops
		// above are row locals that hide it.
		tv_total_price.setText(new SpanUtils()
				.append("合计 ").setForegroundColor(getResources().getColor(R.color.gray_99))
				.append("￥"+data.getTotalFee()).setForegroundColor(getResources().getColor(R.color.beginText))
				.create());
		// Both buttons act by comparing their current label text, so the labels set in setView and
		// setViewType are the action keys. A changed label string needs the matching comparison
		// changed here.
		tv_Left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tv_Left.getText().equals("取消订单")){
					ExpressResultDialog.showRadioDialog(baseContext, "确认取消该订单?", "",
							"取消", "确认", new ExpressResultDialog.DialogClickListener() {

								@Override
								public void confirm() {
									GetCancelOrderTask mGetCancelOrderTask  = new GetCancelOrderTask();
									mGetCancelOrderTask.execute();
								}

								@Override
								public void cancel() {

								}
							});
				}else if(tv_Left.getText().equals("查看物流")){
					Intent intent = new Intent(baseContext,
							ReVisitExpressDetailActivity.class);
					intent.putExtra("item", item);
					startActivity(intent);
				}
				// A separate if rather than else-if; the labels are mutually exclusive, so at most
				// one branch runs.
				if (tv_Left.getText().equals("删除订单")){
					ExpressResultDialog.showRadioDialog(baseContext, "确认删除该订单?", "",
							"取消", "确认", new ExpressResultDialog.DialogClickListener() {

								@Override
								public void confirm() {
									// Delete closes the screen when it succeeds, instead of
									// reloading.
									GetDeletTask mGetDeletTask  = new GetDeletTask();
									mGetDeletTask.execute();
								}

								@Override
								public void cancel() {

								}
							});
				}

			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tv_right.getText().equals("去支付")) {
					// The pay screen gets the original order, its source type and the arouter
					// value taken from this screen's intent.
					Intent intent = new Intent(baseContext,
							ReVisitMedicinePrescriptionPayActivity.class);
					intent.putExtra("arouter", arouter);
					intent.putExtra("mMedicineOrderVo", item);
					intent.putExtra("source", item.getSourceType());
					startActivity(intent);
				}else if(tv_right.getText().equals("删除订单")){
					ExpressResultDialog.showRadioDialog(baseContext, "确认删除该订单?", "",
							"取消", "确认", new ExpressResultDialog.DialogClickListener() {

								@Override
								public void confirm() {
									GetDeletTask mGetDeletTask  = new GetDeletTask();
									mGetDeletTask.execute();
								}

								@Override
								public void cancel() {

								}
							});
				} else if(tv_right.getText().equals("确认收货")){
					// The confirm button of this dialog is the "received" choice, and only it
					// sends the receipt confirmation.
					ExpressResultDialog.showRadioDialog(baseContext, "请收到货后，再确认收货!否则您可能钱货两空咯~", "",
							"未收到货", "已收到货", new ExpressResultDialog.DialogClickListener() {

								@Override
								public void confirm() {
									GetConfirmGoodTask mGetConfirmGoodTask  = new GetConfirmGoodTask();
									mGetConfirmGoodTask.execute();
								}

								@Override
								public void cancel() {

								}
							});
				}else if (tv_right.getText().equals("取消订单")){
					ExpressResultDialog.showRadioDialog(baseContext, "确认取消该订单?", "",
							"取消", "确认", new ExpressResultDialog.DialogClickListener() {

								@Override
								public void confirm() {
									GetCancelOrderTask mGetCancelOrderTask  = new GetCancelOrderTask();
									mGetCancelOrderTask.execute();
								}

								@Override
								public void cancel() {

								}
							});
				}else if(tv_right.getText().equals("查看物流")){
					Intent intent = new Intent(baseContext,
							ReVisitExpressDetailActivity.class);
					intent.putExtra("item", item);
					startActivity(intent);
				}
			}
		});

		tv_dianzi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh consult object with prescription status "0" is passed to the
				// prescription web page.
				ConsultDetailVo mConsultDetailVo = new ConsultDetailVo();
				mConsultDetailVo.setPrescriptionStatus("0");

				Intent intent = new Intent(baseContext,
						WebLookPrescriptionActivity.class);
				// The query string carries the consult patient id, the order id and the current
				// access token from LocalDataUtil.
				intent.putExtra("url", "https://h5-test.example/dist-sz/#/onlineConsultation/recipe" +
						"?type=2" +
						"&dcid=" +
						"&localOrgId=" +
						"&consultId=" +
						"&patientMpiId=" + data.getConsultMpiId() +
						"&orderId=" + data.getOrderId() +
						"&token=" + LocalDataUtil.getInstance().getAccessToken() +
						"&from=app");
				intent.putExtra("title", "电子处方");
				intent.putExtra("item", mConsultDetailVo);
				startActivity(intent);
			}
		});
	}

	/**
	 * Delivery header: take-way text, receiver name and phone joined by two spaces, address, and
	 * organisation name.
	 */
	private View createHeadWlpsView(final MedicineOrderDetailVo data) {
		LinearLayout view = (LinearLayout) View.inflate(baseContext, R.layout.revisit_activity_medicine_order_detail_item_header1,
				null);
		new LinearLineWrapLayout.LayoutParams(
				LinearLineWrapLayout.LayoutParams.MATCH_PARENT,
				LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
		TextView tv_take_way = (TextView) view.findViewById(R.id.tv_take_way);
		TextView tv_personname = (TextView) view.findViewById(R.id.tv_personname);
		TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
		TextView tv_take_hos = (TextView) view.findViewById(R.id.tv_take_hos);

		tv_take_way.setText(data.getTakeWayText());
		tv_personname.setText(data.getReciverName()+"  "+data.getReciverPhone());
		tv_address.setText(StringUtil.notNull(data.getAddressText()));
		tv_take_hos.setText(StringUtil.notNull(data.getOrgName()));

		return view;
	}

	/**
	 * Pickup header. It stores its views in activity fields instead of locals, because setHosView
	 * fills them later when the pickup address arrives.
	 */
	private View createHeadDyzqView(final MedicineOrderDetailVo data) {
		LinearLayout view = (LinearLayout) View.inflate(baseContext, R.layout.revisit_activity_medicine_order_detail_item_header2,
				null);
		new LinearLineWrapLayout.LayoutParams(
				LinearLineWrapLayout.LayoutParams.MATCH_PARENT,
				LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
		ll_take_place = (LinearLayout) view.findViewById(R.id.ll_take_place);
		tv_take_way = (TextView) view.findViewById(R.id.tv_take_way);
		tv_take_address = (TextView) view.findViewById(R.id.tv_take_address);
		tv_tel = (TextView) view.findViewById(R.id.tv_tel);
		tv_take_medicine_address = (TextView) view.findViewById(R.id.tv_take_medicine_address);

		tv_take_way.setText(data.getTakeWayText());
		return view;
	}
	/**
	 * Cleared first so a reload keeps a single header. For take way 2, the header is added before
	 * the address task starts, so the fields setHosView needs are already bound.
	 */
	private void setHeadView(final MedicineOrderDetailVo data) {
		lay_header.removeAllViews();
		if (data.getTakeWay() == 2) {//到院取药
			lay_header.addView(createHeadDyzqView(data));
			GetExecuteAddressTask mGetExecuteAddressTask = new GetExecuteAddressTask();
			mGetExecuteAddressTask.execute();
		} else {
			lay_header.addView(createHeadWlpsView(data));
		}

	}
	/**
	 * Status-to-layout mapping for take way 1. Status 1 hides the whole bottom bar. Status 2
	 * starts the automatic-receipt countdown. Any status other than 0, 1, 2 and 5 shows the unpaid
	 * block with only a delete button.
	 */
	private void setViewType(MedicineOrderDetailVo data) {

		lay_order_detail.removeAllViews();
		if (data.getOrderStatus().equals("0")) {// 0待付款
			lay_order_detail.addView(createWaitPay(data));
			tv_Left.setText("取消订单");
			tv_right.setText("去支付");
		} else if (data.getOrderStatus().equals("1")) {// 1待配送
			ll_bottom.setVisibility(View.GONE);
			lay_order_detail.addView(createPayed(data));
		} else if (data.getOrderStatus().equals("2")) {// 2待收货
			lay_order_detail.addView(createPayed(data));
			if (data.getReceiptTimeSeconds()>0){
				startCountDown(data.getReceiptTimeSeconds() / 1000L, "自动确认)  待收货");
			}
			tv_Left.setText("查看物流");
			tv_right.setText("确认收货");
		} else if (data.getOrderStatus().equals("5")) {// 5已完成
			lay_order_detail.addView(createPayed(data));
			tv_Left.setText("删除订单");
			tv_right.setText("查看物流");
		}  else {
			lay_order_detail.addView(createWaitPay(data));
			tv_Left.setVisibility(View.GONE);
			tv_right.setText("删除订单");
		}
	}
	/**
	 * Taken from the intent extra "arouter" and only passed on to the pay screen.
	 */
	private String arouter;

	private void setOnClick() {
	}


	/**
	 * 设置取药点信息
	 */
	private void setHosView(final ExecuteAddressVo data) {
		// Runs after GetExecuteAddressTask returns and writes to the views bound by
		// createHeadDyzqView. A missing contact number shows a fallback text.
		tv_tel.setText(StringUtil.notNull(data.getContactNo(), "无"));
		tv_take_address.setText(data.getAddress());
		// With no pickup-place address, the whole pickup-place row is hidden.
		if (!StringUtil.isEmpty(data.getExecuteAddress())) {

			tv_take_medicine_address.setText(data.getExecuteAddress());
		} else {
			ll_take_place.setVisibility(View.GONE);
		}
		// Tapping the address opens a map with the organisation name, address and coordinates from
		// the pickup-address result.
		tv_take_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HospitalDetailVo vo = new HospitalDetailVo();
				vo.fullName = data.getOrgName();
				vo.address = data.getAddress();
				vo.latitude = data.getLatitude();
				vo.longitude = data.getLongitude();
				Intent intent = new Intent(baseContext, HospitalMapActivity.class);
				intent.putExtra("vo", vo);
				startActivity(intent);
			}
		});
		tv_tel.setOnClickListener(new CallPhoneClickListener(this,data));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the detail request and the countdown, so neither touches views after the activity
		// is destroyed.
		AsyncTaskUtil.cancelTask(mGetOrderDetailDataTask);
		if (mDisposable != null) {
			mDisposable.dispose();
		}
	}

	/**
	 * 
	 * 查看取药地址
	 */
	private class GetExecuteAddressTask extends
			AsyncTask<Void, Void, ResultModel<ExecuteAddressVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<ExecuteAddressVo> doInBackground(Void... params) {
			// The body is a one-element list holding a map of orgId, tradeNo (an empty string when
			// the order has none) and orderId.
			List<Object> list = new ArrayList<>();
			Map<String, String> map = new HashMap<>();
			map.put("orgId", item.getOrgId());
			map.put("tradeNo", !StringUtil.isEmpty(item.getTradeNo())
					? item.getTradeNo() : "");
			map.put("orderId", item.getOrderId());
			list.add(map);

			return HttpApi2.parserData(ExecuteAddressVo.class, "*.jsonRequest",
					"pcn.drugOrderService", "getExecuteAddress", list);
		}

		@Override
		protected void onPostExecute(ResultModel<ExecuteAddressVo> result) {
			super.onPostExecute(result);
			// A null result is ignored. statue 1 means success; any other value shows the server's
			// message.
			if (result != null) {
				if (result.statue == 1) {
					if (result.data != null) {
						setHosView(result.data);
					}
				} else {
					ToastUtil.showLength(result.message);
				}
			}
		}
	}

	/**
	 * 
	 * 获取订单详情数据
	 */
	private class GetOrderDetailDataTask extends
			AsyncTask<Void, Void, ResultModel<MedicineOrderDetailVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog is closed in onPostExecute before the result is checked, so it
			// also closes when the request fails.
			showLoadingDialog();
		}

		@Override
		protected ResultModel<MedicineOrderDetailVo> doInBackground(
				Void... params) {
			List<Object> list = new ArrayList<>();
			Map<String, String> map = new HashMap<>();
			map.put("orderId", item.getOrderId());
			list.add(map);
			return HttpApi2.parserData(MedicineOrderDetailVo.class,
					"*.jsonRequest", "pcn.drugOrderService", "queryDrugOrderDetail",
					list);
		}

		@Override
		protected void onPostExecute(ResultModel<MedicineOrderDetailVo> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (result != null) {
				if (result.statue == 1) {
					if (result.data != null) {
						// Kept in mMedicineOrderDetailVo before the screen is redrawn from it.
						mMedicineOrderDetailVo = result.data;
						setView(mMedicineOrderDetailVo);
					}
				} else {
					ToastUtil.showLength(result.message);
				}
			}
		}
	}

	private class GetCancelOrderTask extends
			AsyncTask<Void, Void, ResultModel<NullModel>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<NullModel> doInBackground(Void... params) {
			List<Object> list = new ArrayList<>();
			// Unlike the detail and delete requests, cancel sends the bare order id instead of a
			// map.
			list.add(item.getOrderId());
			return HttpApi2.parserData(NullModel.class,
					"*.jsonRequest", "pcn.drugOrderService", "cancelOrder",
					list);
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (result != null) {
				if (result.statue == 1) {
					// Posts a NullEvent for other subscribers, then reloads the detail so the
					// screen shows the new status.
					EventBus.getDefault().post(new NullEvent());
					mGetOrderDetailDataTask = new GetOrderDetailDataTask();
					mGetOrderDetailDataTask.execute();
				} else {
					ToastUtil.showLength(result.message);
				}
			}
		}
	}

	private class GetDeletTask extends
			AsyncTask<Void, Void, ResultModel<NullModel>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<NullModel> doInBackground(Void... params) {
			List<Object> list = new ArrayList<>();
			Map<String, String> map = new HashMap<>();
			map.put("orderId", item.getOrderId());
			list.add(map);
			return HttpApi2.parserData(NullModel.class,
					"*.jsonRequest", "pcn.drugOrderService", "deleteDrugOrder",
					list);
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (result != null) {
				if (result.statue == 1) {
					// The order no longer exists after deletion, so the screen closes instead of
					// reloading.
					EventBus.getDefault().post(new NullEvent());
					finish();
				} else {
					ToastUtil.showLength(result.message);
				}
			}
		}
	}

	private class GetConfirmGoodTask extends
			AsyncTask<Void, Void, ResultModel<NullModel>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<NullModel> doInBackground(Void... params) {
			List<Object> list = new ArrayList<>();
			// Confirm-receipt also sends the bare order id.
			list.add(item.getOrderId());
			return HttpApi2.parserData(NullModel.class,
					"*.jsonRequest", "pcn.drugOrderService", "applyOrder",
					list);
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (result != null) {
				if (result.statue == 1) {
					EventBus.getDefault().post(new NullEvent());
					mGetOrderDetailDataTask = new GetOrderDetailDataTask();
					mGetOrderDetailDataTask.execute();
				} else {
					ToastUtil.showLength(result.message);
				}
			} else {
				ToastUtil.showLength("请求失败");
			}
		}
	}
}
