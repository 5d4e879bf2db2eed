/*
 * Loads the unpaid clinic fee items for one hospital and one family member, lets the user pick
 * which payable items to settle, and requests a pre-settlement before opening the payment screen.
 * On first display it reads the hospital and family member from the hosting PmPayMainActivity and
 * runs GetDataTask, which puts payable items before non-payable ones and stores the payable count
 * in size. Item taps and the select-all icon change checked state through the adapter, then call
 * setTotalValue to refresh the total and icon. The confirm button runs TaskPrecalTask, whose
 * result and the selected fee records go to NewPMPayActivity. EventBus events for a finished
 * payment, a hospital change or a family change reload the list.
 */
package com.dallavan.hcn.pub.activity.home.activity.PmPay.fragement;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.NewPMPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.PmPayMainActivity;
import com.dallavan.hcn.pub.activity.home.adpter.pay.waitpay.WaitPayAdapter;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.MedicalInformationBeanVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.MergingItemsBeanVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PrecalMainVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.WaitPayMianVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.event.ClinicPayChangeOrgEvent;
import com.dallavan.hcn.pub.model.event.ClinicPayEvent;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewFragment;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** 
 * @explain 待支付
 */
public class WaitPayFragMent extends BaseRecyclerViewFragment {
	private ImageView cbAll;
	private TextView tv_money, tv_confirm_sign;
	private TaskPrecalTask taskPrecalTask;
	private WaitPayAdapter mWaitPayAdapter;
	private RecyclerView recyclerview;
	/**
	 * Hospital sent by both requests; set from the host activity in startHint and replaced by
	 * onChangeOrg.
	 */
	private PMSelectHospitalVo orgVo;
	/**
	 * Family member whose mpiId, name and certificate are sent by GetDataTask; replaced by
	 * onChangeFamily.
	 */
	private FamilyVo family;
	private GetDataTask task;
	/**
	 * First record of the last successful load; supplies patientCode for pre-settlement and is
	 * passed to the payment screen.
	 */
	private WaitPayMianVo vo;
	/**
	 * Number of items in the last loaded list whose isWhetherpay is true; the select-all icon
	 * counts as checked when the selected count equals it.
	 */
	private int size;
	boolean flag = false;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		startHint();
		// EventBus rejects registering the same subscriber twice, so the check keeps a repeated
		// onActivityCreated from failing.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_wait_pay;
	}

	@Override
	protected void initView(View mainView) {
		cbAll = (ImageView) mainView.findViewById(R.id.cbAll);
		tv_money = (TextView) mainView.findViewById(R.id.tv_money);
		tv_confirm_sign = (TextView) mainView.findViewById(R.id.tv_confirm_sign);
		// The total reads zero until items are selected.
		tv_money.setText("￥ 0.00");
		recyclerview = (RecyclerView) mainView.findViewById(R.id.recyclerView);
		initPtrFrameLayout(mainView);
		mWaitPayAdapter = new WaitPayAdapter();
		mWaitPayAdapter.setOnItemClickListener(mWaitPayAdapterListener);
		RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
		recyclerview.setAdapter(mWaitPayAdapter);
		setClick();
	}

	private void setClick() {
		cbAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// flag is taken from the adapter's current selection. The total and icon are refreshed
				// through setTotalValue only when the adapter has rows; otherwise the icon is set
				// directly.
				flag = !mWaitPayAdapter.isEmpty() && mWaitPayAdapter.getSelectedDatas().size() == size;
				// Example: with size 3 and all three selected, flag is true, so this click clears
				// every selection; with two of three selected it selects all.
				if (!flag) {
					flag = true;
					mWaitPayAdapter.setSelected(true);
					if (mWaitPayAdapter != null && !mWaitPayAdapter.isEmpty()) {
						setTotalValue(mWaitPayAdapter.getSelectedPrice());
					}
					cbAll.setImageResource(R.drawable.btn_checked_n);
				} else {
					flag = false;
					mWaitPayAdapter.setSelected(false);
					if (mWaitPayAdapter != null && !mWaitPayAdapter.isEmpty()) {
						setTotalValue(mWaitPayAdapter.getSelectedPrice());
					}
					cbAll.setImageResource(R.drawable.btn_checked_p);
				}
			}
		});
		EffectUtil.addClickEffect(tv_confirm_sign);
		tv_confirm_sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Pre-settlement needs at least one selected item, otherwise the user only gets a
				// toast.
				if (mWaitPayAdapter.getSelectedDatas() == null || mWaitPayAdapter.getSelectedDatas().isEmpty()) {
					showToast("暂无待结算的项目");
					return;
				}
				taskPrecalTask = new TaskPrecalTask();
				taskPrecalTask.execute();
			}
		});
	}

	@Override
	public void startHint() {
		// The first call loads data; later visible-hint calls do nothing, so any reload comes from
		// onRefresh or the events below.
		if (isLoaded) {
			return;
		}
		orgVo = ((PmPayMainActivity) getActivity()).pmSelectHospitalVo;
		family = ((PmPayMainActivity) getActivity()).family;
		// If either value is missing no request is made, yet isLoaded is still set.
		if (orgVo != null && family != null) {
			task = new GetDataTask();
			task.execute();
		}
		isLoaded = true;
	}

	@Override
	public void endHint() {
	}

	/**
	 * Only taps on views inside a row matter; row clicks do nothing and long clicks return false
	 * so they are not consumed.
	 */
	MultiItemTypeAdapter.OnItemClickListener mWaitPayAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<MedicalInformationBeanVo>() {
		@Override
		public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<MedicalInformationBeanVo> datas, int position) {
		}

		@Override
		public void onItemViewClick(View view, ViewHolder holder, MedicalInformationBeanVo item, int position, int tPos) {
			// Only payable items toggle, but the total and icon are recomputed on every tap.
			if (item.isWhetherpay()) {
				item.isCheck = !item.isCheck;
				mWaitPayAdapter.update(position);
			}
			setTotalValue(mWaitPayAdapter.getSelectedPrice());
		}

		@Override
		public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<MedicalInformationBeanVo> datas, int position) {
			return false;
		}
	};

	/**
	 * Empty-state view whose button asks the host activity to run getFamilyTask.
	 */
	private View createView() {
		View view = View.inflate(baseContext, R.layout.inflate_pay_empty_view, null);
		Button buttonEmpty = (Button) view.findViewById(R.id.buttonEmpty);
		buttonEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((PmPayMainActivity) getActivity()).getFamilyTask();
			}
		});
		return view;
	}

	@Override
	public void onRefresh() {
		// Each refresh starts a new task and replaces the reference, so onDestroy cancels only the
		// latest one.
		task = new GetDataTask();
		task.execute();
	}

	@Override
	public boolean isEmpty() {
		return mWaitPayAdapter == null || mWaitPayAdapter.isEmpty();
	}

	// 获取待支付记录
	private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<WaitPayMianVo>>> {
		@Override
		protected void onPreExecute() {
			// The host's loading dialog opened here is closed at the start of onPostExecute on
			// every result path.
			super.onPreExecute();
			((PmPayMainActivity) getActivity()).showLoadingDialog();
		}

		@Override
		protected ResultModel<ArrayList<WaitPayMianVo>> doInBackground(String... params) {
			// A null result makes onPostExecute show the error view and a toast.
			if (orgVo == null || family == null) {
				return null;
			}
			// The request body is a two-element list: a map with the patient, hospital and query
			// type values, then a list holding one map with the person name and certificate number
			// and type.
			ArrayList<Object> list = new ArrayList<>();
			Map<String, Object> mapf = new HashMap<>();
			mapf.put("mpiId", family.mpiId);
			mapf.put("orgId", orgVo.orgId);
			mapf.put("executionType", "2");
			mapf.put("outpatientType", 101);
			Map<String, String> map = new HashMap<>();
			ArrayList<Object> maplist = new ArrayList<>();
			map.put("domain", family.personName);
			map.put("cardNo", family.certificate.certificateNo);
			map.put("cardType", family.certificate.certificateType);
			maplist.add(map);
			list.add(mapf);
			list.add(maplist);
			return HttpApi2.parserArray(WaitPayMianVo.class, "*.jsonRequest", "hcn.diagnosisPayTrade", "getUnpayedRecords", list);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<WaitPayMianVo>> result) {
			super.onPostExecute(result);
			((PmPayMainActivity) getActivity()).closeLoadingDialog();
			// Outcomes: null gives the error view plus a toast, statue other than 1 gives the
			// error view, an empty list gives the empty view, otherwise the first record is shown.
			if (result != null) {
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						viewHelper.restore();
						vo = result.list.get(0);
						if (vo.getMedicalInformation() != null && vo.getMedicalInformation().size() > 0) {
							ArrayList<MedicalInformationBeanVo> temp = new ArrayList<>();
							ArrayList<MedicalInformationBeanVo> tempPay = new ArrayList<>();
							ArrayList<MedicalInformationBeanVo> tempUnPay = new ArrayList<>();
							// Server order is kept inside each group; items A payable, B not, C
							// payable become A, C, B with size 2.
							for (MedicalInformationBeanVo item : vo.getMedicalInformation()) {
								if (item.isWhetherpay()) {
									tempPay.add(item);
								} else {
									tempUnPay.add(item);
								}
							}
							temp.addAll(tempPay);
							temp.addAll(tempUnPay);
							size = tempPay.size();
							vo.setMedicalInformation(temp);
						}
						mWaitPayAdapter.setDatas(vo.getMedicalInformation());
					} else {
						// 设置空显示
						showEmptyView(createView());
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
				Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The amount is formatted by NumUtil; the icon shows btn_checked_n only when every payable
	 * item is selected, e.g. size 2 with one selected shows btn_checked_p.
	 */
	private void setTotalValue(double selectedPrice) {
		tv_money.setText("￥" + NumUtil.numberFormatString(selectedPrice));
		if (mWaitPayAdapter.getSelectedDatas().size() == size) {
			cbAll.setImageResource(R.drawable.btn_checked_n);
		} else {
			cbAll.setImageResource(R.drawable.btn_checked_p);
		}
	}

	// 支付成功
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void paySuccess(ClinicPayEvent event) {
		// Reloads only after the first load attempt; clearing first keeps paid rows from showing
		// while the new request runs.
		if (isLoaded) {
			mWaitPayAdapter.clear();
			onRefresh();
		}
	}

	// 选择医院
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onChangeOrg(ClinicPayChangeOrgEvent event) {
		// The new hospital is kept even before the first load, but the list is reloaded only after
		// it.
		orgVo = event.getOrgVo();
		if (isLoaded) {
			mWaitPayAdapter.clear();
			onRefresh();
		}
	}

	// 选择家庭成员
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onChangeFamily(PatientEvent event) {
		event.getCardsInfoVo();
		PatientVo mPatientVo = event.getPatientVo();
		// Only the name, mpiId and certificate number and type are copied, which are the family
		// fields GetDataTask sends.
		family = new FamilyVo();
		family.personName = mPatientVo.getPersonName();
		family.mpiId = mPatientVo.getMpiId();
		family.certificate.certificateNo = mPatientVo.getCertificate().certificateNo;
		family.certificate.certificateType = mPatientVo.getCertificate().certificateType;
		if (isLoaded) {
			mWaitPayAdapter.clear();
			onRefresh();
		}
	}

	// 预结算
	private class TaskPrecalTask extends AsyncTask<Void, Void, ResultModel<PrecalMainVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((PmPayMainActivity) getActivity()).showLoadingDialog();
		}

		@Override
		protected ResultModel<PrecalMainVo> doInBackground(Void... voids) {
			// The body is one map: hospitalCode, patientCode when the loaded record has a
			// non-empty one, and feeRecords flattened from every merging item of every selected
			// item; two selected items with 2 and 1 merging items send 3 fee records.
			List<Object> list = new ArrayList<>();
			Map<String, Object> map = new HashMap<>();
			map.put("hospitalCode", orgVo.orgId);
			if (vo != null && !StringUtil.isEmpty(vo.getPatientCode())) {
				map.put("patientCode", vo.getPatientCode());
			}
			ArrayList<Object> feelist = new ArrayList<>();
			for (MedicalInformationBeanVo vo : mWaitPayAdapter.getSelectedDatas()) {
				for (MergingItemsBeanVo item : vo.getMergingItems()) {
					Map<String, Object> maps = new HashMap<>();
					maps.put("feeNo", item.getFeeNo());
					maps.put("feeTypeCode", item.getFeeTypeCode());
					maps.put("feeTypeName", item.getFeeTypeName());
					feelist.add(maps);
				}
			}
			map.put("feeRecords", feelist);
			list.add(map);
			return HttpApi2.parserData(PrecalMainVo.class, "*.jsonRequest", "hcn.diagnosisPayTrade", "getPrecalculatedFee", list);
		}

		@Override
		protected void onPostExecute(ResultModel<PrecalMainVo> result) {
			super.onPostExecute(result);
			((PmPayMainActivity) getActivity()).closeLoadingDialog();
			// Null gives a local toast, statue other than 1 shows the server's message through
			// result.showToast, and statue 1 with null data does nothing.
			if (result != null) {
				if (result.statue == 1) {
					if (result.data != null) {
						PrecalMainVo mPrecalMainVo = result.data;
						Intent intent = new Intent(baseContext, NewPMPayActivity.class);
						intent.putExtra("Key1", mPrecalMainVo);
						intent.putExtra("mFamilyVo", family);
						intent.putExtra("hos", orgVo);
						// The fee list is rebuilt from the current selection the same way as the
						// request body, so the payment screen gets the same records that were
						// pre-settled.
						ArrayList<Object> feelist = new ArrayList<>();
						StringBuffer sb = new StringBuffer();
						for (MedicalInformationBeanVo vo : mWaitPayAdapter.getSelectedDatas()) {
							for (MergingItemsBeanVo item : vo.getMergingItems()) {
								Map<String, Object> maps = new HashMap<>();
								maps.put("feeNo", item.getFeeNo());
								maps.put("feeTypeCode", item.getFeeTypeCode());
								maps.put("feeTypeName", item.getFeeTypeName());
								feelist.add(maps);
							}
						}
						// This vo is the field, the loaded record, because the loop variable of
						// the same name is out of scope here.
						intent.putExtra("waitpaymianvo", vo);
						intent.putExtra("feeList", feelist);
						intent.putExtra("identificationNumbers", sb.toString());
						startActivity(intent);
					}
				} else {
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "提交失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The list-loading and pre-settlement tasks are cancelled here. Unregistering stops event
		// delivery to a destroyed fragment.
		AsyncTaskUtil.cancelTask(task);
		AsyncTaskUtil.cancelTask(taskPrecalTask);
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
}
