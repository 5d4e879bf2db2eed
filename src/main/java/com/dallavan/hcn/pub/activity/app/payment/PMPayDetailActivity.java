/*
 * Shows the fee breakdown for one charge. It reads hospitalId, patientId, feeTypeCode and feeNo
 * from the Intent and sends them, in that order, to getFeeDetail of hcn.diagnosisPayTrade through
 * PMPayDetailTask. On success it fills in the department, doctor, total and fee name, and lists
 * the detail rows through PMDetailAdapter.
 */
package com.dallavan.hcn.pub.activity.app.payment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.payment.PMDetailAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.payment.PMHerbalMedicineVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付平台 支付详细预览
 */
public class PMPayDetailActivity extends BaseActivity {

	private ListView lv_listview;
	private PMDetailAdapter pmDetailAdapter;
	// 这个用来填充 上面
	private TextView tv_deptName;
	private TextView tv_doctorName;
	private TextView tv_total_mony;
	private TextView tv_feeName;
	/**
	 * Service and method names passed to HttpApi2.parserData by PMPayDetailTask.
	 */
	private String service_id = "hcn.diagnosisPayTrade";
	private String service_method = "getFeeDetail";
	private PMPayDetailTask pmPayDetailTask;
	private String hospitalId;
	private String patientId;
	private String feeTypeCode;
	private String feeNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pmpaydetail);
		findView();
		// Views must be bound before initData starts the task, because onPostExecute writes to
		// them.
		initID();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("支付明细");
		actionBar.setBackAction(new DallavanActionBar.Action() {

			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.back_n;
			}
		});
	}

	private void initID() {
		lv_listview = (ListView) findViewById(R.id.lv_listview);
		tv_deptName = (TextView) findViewById(R.id.tv_deptName);
		tv_doctorName = (TextView) findViewById(R.id.tv_doctorName);
		tv_total_mony = (TextView) findViewById(R.id.tv_total_money);
		tv_feeName = (TextView) findViewById(R.id.tv_feeName);
	}

	private void initData() {
		Intent intent = getIntent();
		// Without an Intent no request is made and the page stays empty.
		if (null == intent) {
			return;
		}
		hospitalId = intent.getStringExtra("hospitalId");
		patientId = intent.getStringExtra("patientId");
		feeTypeCode = intent.getStringExtra("feeTypeCode");
		feeNo = intent.getStringExtra("feeNo");

		pmPayDetailTask = new PMPayDetailTask();
		pmPayDetailTask.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the detail request so it does not update views after the activity is destroyed.
		AsyncTaskUtil.cancelTask(pmPayDetailTask);
	}

	class PMPayDetailTask extends AsyncTask<Void, Void, ResultModel<PMHerbalMedicineVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<PMHerbalMedicineVo> doInBackground(Void... params) {
			List<Object> requestData = new ArrayList<Object>();
			// The four values are added in this fixed order; a missing extra is added as null.
			requestData.add(hospitalId);
			requestData.add(patientId);
			requestData.add(feeTypeCode);
			requestData.add(feeNo);
			return HttpApi2.parserData(PMHerbalMedicineVo.class, "*.jsonRequest", service_id, service_method, requestData);
		}

		@Override
		protected void onPostExecute(ResultModel<PMHerbalMedicineVo> result) {
			// On failure nothing is filled in and no message is shown; the loading dialog is
			// closed in both cases.
			if (result.statue == 1 && result.data != null) {
				PMHerbalMedicineVo vo = result.data;
				pmDetailAdapter = new PMDetailAdapter(PMPayDetailActivity.this, vo.details);
				tv_deptName.setText(vo.deptName);
				tv_doctorName.setText(vo.doctorName);
				tv_total_mony.setText(vo.totalFee);
				tv_feeName.setText(vo.feeName);
				lv_listview.setAdapter(pmDetailAdapter);
			}
			closeLoadingDialog();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PMPayDetailActivity");
		MobclickAgent.onResume(baseContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PMPayDetailActivity");
		MobclickAgent.onPause(baseContext);
	}

}
