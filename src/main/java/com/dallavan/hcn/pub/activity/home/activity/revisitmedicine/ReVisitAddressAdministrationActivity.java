/*
 * Lists the user's recipient addresses so one can be picked, edited, deleted or added. GetDataTask
 * fetches the list, moves default addresses to the front and fills the adapter, or shows the empty
 * or error view; pull-to-refresh and any AddressEvent posted on EventBus run it again. Tapping a
 * row's main view posts an AddressChooseEvent with that address and closes the screen. The delete
 * icon asks for confirmation, then DelTask removes the row locally only after the server reports
 * success. onDestroy passes both tasks to AsyncTaskUtil and unregisters from EventBus.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.event.AddressChooseEvent;
import com.dallavan.hcn.pub.activity.my.address.AddAndEditAddressActivity;
import com.dallavan.hcn.pub.activity.my.address.adapter.MyAddressAdminAdapter;
import com.dallavan.hcn.pub.activity.my.address.model.AddressAdminVo;
import com.dallavan.hcn.pub.activity.my.address.model.AddressEvent;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("unchecked")
public class ReVisitAddressAdministrationActivity extends BaseRecyclerViewActivity {
	private TextView tvAdd;
	private RecyclerView recyclerView;
	/**
	 * Intent extra telling AddAndEditAddressActivity to open in add mode (true) or edit mode
	 * (false).
	 */
	private static final String PARAM_Add = "add";
	private MyAddressAdminAdapter mMyAddressAdminAdapter;
	/**
	 * Each new request overwrites its field, so onDestroy only reaches the most recently started
	 * load and delete tasks.
	 */
	private GetDataTask task;
	private DelTask delTask;
	private boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_admine);
		StatusBarUtil.setRootViewFitsSystemWindows(this,true);
		flag = getIntent().getBooleanExtra("flag", false);
		findView();
		getData();
		// The guard prevents a second registration; registration happens after the first load has
		// already been started.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	private void getData() {
		task = new GetDataTask();
		task.execute();
	}

	@Override
	public void onRefresh() {
		getData();
	}

	@Override
	public boolean isEmpty() {
		// The list counts as empty until findView has created the adapter.
		return mMyAddressAdminAdapter == null || mMyAddressAdminAdapter.isEmpty();
	}

	@Override
	public void findView() {
		findActionBar();
		tvAdd = (TextView) findViewById(R.id.tvAdd);
		actionBar.setTitle("选择收货地址");
		actionBar.setBackAction(new DallavanActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}

			@Override
			public void performAction(View view) {
				finish();
			}
		});

		initPtrFrameLayout();
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		mMyAddressAdminAdapter = new MyAddressAdminAdapter();
		mMyAddressAdminAdapter.setOnItemClickListener(mMyAddressAdminAdapterListener);
		RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.divider2white, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp15);
		recyclerView.setAdapter(mMyAddressAdminAdapter);
		tvAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseContext, AddAndEditAddressActivity.class);
				intent.putExtra(PARAM_Add, true);
				startActivity(intent);
			}
		});
	}

	/**
	 * Only onItemViewClick acts; whole-row clicks and long presses do nothing here.
	 */
	MultiItemTypeAdapter.OnItemClickListener mMyAddressAdminAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<AddressAdminVo>() {

		@Override
		public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<AddressAdminVo> datas, int position) {

		}

		@Override
		public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<AddressAdminVo> datas, int position) {
			return false;
		}

		@Override
		public void onItemViewClick(View view, ViewHolder holder, final AddressAdminVo item, final int position, int tPos) {
			switch (view.getId()) {
				case R.id.ivEdit:
					Intent intent = new Intent(baseContext, AddAndEditAddressActivity.class);
					intent.putExtra(PARAM_Add, false);
					intent.putExtra("item", item);
					startActivity(intent);
					break;
				case R.id.ivDele:
					// The confirm button starts the delete; the cancel button gets no listener.
					showDialog("", "确定要删除该收货地址吗？", "确定", "取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Item and position are captured when the icon was tapped; on success
							// DelTask removes that same adapter position.
							delTask = new DelTask(item, position);
							delTask.execute();
						}
					}, null);
					break;
				case R.id.mainView:
					// The chosen address is posted before finish so whichever screen subscribes to
					// AddressChooseEvent receives it as this one closes.
					EventBus.getDefault().post(new AddressChooseEvent(item));
					finish();
					break;
			}
		}

	};

	private class DelTask extends AsyncTask<String, Void, ResultModel<String>> {

		AddressAdminVo vo;
		int position;

		public DelTask(AddressAdminVo mNewAddressVo, int position) {
			this.vo = mNewAddressVo;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog();
			super.onPreExecute();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected ResultModel<String> doInBackground(String... params) {
			List<Object> list = new ArrayList<>();
			HashMap<String, Object> map = new HashMap<>();
			// The server is told which address to remove only by its recipientId.
			map.put("recipientId", vo.getRecipientId());
			list.add(map);
			return HttpApi2.parserData(String.class, "*.jsonRequest", "hcn.applyCopyService", "removeRecipientAddress", list);
		}

		@Override
		protected void onPostExecute(ResultModel<String> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (result != null && result.statue == 1) {
				showToast("删除成功");
				// The row is removed locally so the list updates without reloading it from the
				// server.
				mMyAddressAdminAdapter.remove(position);
			} else {
				showToast("删除失败");
			}
		}
	}

	//将默认地址排在最前面
	private ArrayList<AddressAdminVo> onHandlerData(ArrayList<AddressAdminVo> list) {
		ArrayList<AddressAdminVo> tempList = new ArrayList<AddressAdminVo>();
		ArrayList<AddressAdminVo> tempDefault = new ArrayList<AddressAdminVo>();
		ArrayList<AddressAdminVo> tempNoDefault = new ArrayList<AddressAdminVo>();
		for (AddressAdminVo vo : list) {
			if (vo.isDefaultAddress()) {
				tempDefault.add(vo);
			} else {
				tempNoDefault.add(vo);
			}
		}
		tempList.addAll(tempDefault);
		tempList.addAll(tempNoDefault);
		return tempList;
	}

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AddressAdminVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@SuppressWarnings("rawtypes")
		@Override
		protected ResultModel<ArrayList<AddressAdminVo>> doInBackground(Void... params) {
			List<Object> list = new ArrayList<>();
			// The list request sends an empty argument list.
			return HttpApi2.parserArray(AddressAdminVo.class, "*.jsonRequest", "hcn.applyCopyService", "recipientAddressList", list);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<AddressAdminVo>> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (result != null) {
				// Pull-to-refresh is ended only on statue 1; the failure branches show the error
				// view, with the server message or an empty string.
				if (result.statue == 1) {
					refreshComplete();
					// A successful but empty or null list clears the adapter so no stale rows stay
					// behind the empty view.
					if (result.list != null && result.list.size() > 0) {
						restoreView();
						mMyAddressAdminAdapter.setDatas(onHandlerData(result.list));
					} else {
						mMyAddressAdminAdapter.clear();
						showEmptyView();
					}
				} else {
					showErrorView(result.message);
				}
			} else {
				showErrorView("");
			}
		}
	}

	/**
	 * Delivered on the main thread, so getData starts its AsyncTask from the UI thread as it does
	 * in onCreate.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshData(AddressEvent event) {
		getData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
		AsyncTaskUtil.cancelTask(delTask);
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
}
