/*
 * Shows the details and records of one service within a package, identified by the
 * ServicePackageBean passed under "item". onCreate reads the bean and sets up the ListView adapter
 * before starting GetPackageInfoTask. The task's doInBackground sends applyId, spServiceId,
 * spPackId and specialFlag to the queryServiceDetail call. Its onPostExecute fills the header and
 * the list. The same task is started again when a result with request code 111 returns OK. The
 * most recently started task is handed to AsyncTaskUtil.cancelTask in onDestroy.
 */
package com.dallavan.hcn.pub.activity.my.myservice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.servicerecord.ServiceBagInfoVo;
import com.dallavan.hcn.pub.model.servicerecord.ServicePackageBean;
import com.dallavan.hcn.pub.util.SpanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyServiceDetailActivity extends BaseActivity {

	ListView listView;
	MyServiceRecordDetailAdapter mAdapter;
	private ServicePackageBean item;
	/**
	 * Holds the latest task so that onDestroy acts on the one currently running.
	 */
	GetPackageInfoTask getPackageInfoTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_record_detail_new);
		// Read before the task starts, since doInBackground reads four fields from it.
		item = (ServicePackageBean) getIntent().getSerializableExtra("item");
		initUI();
		listView = (ListView) findViewById(R.id.listview);
		mAdapter = new MyServiceRecordDetailAdapter(mContext);
		listView.setAdapter(mAdapter);
		getPackageInfoTask = new GetPackageInfoTask();
		getPackageInfoTask.execute();
	}

	private void initUI() {
		addActionBar("服务详情");
	}

	@Override
	public void findView() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the task so that onPostExecute does not go on to update views of a destroyed
		// screen.
		AsyncTaskUtil.cancelTask(getPackageInfoTask);
	}

	/**
	 * Fills the header with the service name, a remaining-of-total counter whose remaining part is
	 * coloured, and the description.
	 */
	private void setHeadView(ServiceBagInfoVo data) {
		setText(R.id.name, data.serviceName);
		TextView times = (TextView) findViewById(R.id.times);
		times.setText(new SpanUtils().append("剩余").append("" + data.remainTimes).setForegroundColor(getResources().getColor(R.color.orangeTextcolor)).
				append("次/").append("共" + data.times + "次").create());
		setText(R.id.content, data.serviceDesc);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 111 && resultCode == RESULT_OK) {
			// Replaces the field, so a reload after a returned result is also the task that
			// onDestroy cancels.
			getPackageInfoTask = new GetPackageInfoTask();
			getPackageInfoTask.execute();
		}
	}

	private class GetPackageInfoTask extends AsyncTask<Void, Void, ResultModel<ServiceBagInfoVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<ServiceBagInfoVo> doInBackground(Void... voids) {
			List<Object> list = new ArrayList<>();
			Map<String, Object> hasmap = new HashMap<>();
			hasmap.put("applyId", item.applyId);
			hasmap.put("spServiceId", item.spServiceId);
			hasmap.put("spPackId", item.spPackId);
			hasmap.put("specialFlag", item.specialFlag);
			list.add(hasmap);
			// Same request shape as the package screen: one map of named parameters, this time for
			// queryServiceDetail.
			return HttpApi2.parserData(ServiceBagInfoVo.class, "*.jsonRequest", "pcn.pcnSignPackService", "queryServiceDetail", list);
		}

		@Override
		protected void onPostExecute(ResultModel<ServiceBagInfoVo> result) {
			super.onPostExecute(result);
			// On success the header is always filled, but an empty or null serviceList leaves the
			// list as it was and shows no message.
			if (result.statue == 1 && result.data != null) {
				setHeadView(result.data);
				if (result.data.serviceList != null && result.data.serviceList.size() > 0) {
					mAdapter.setData(result.data.serviceList);
					// The adapter is told to redraw after setData replaces its records.
					mAdapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(baseContext, "没有服务记录", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
