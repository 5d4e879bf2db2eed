/*
 * Lists the user's recipient addresses with default ones first, and lets the user delete, edit or
 * add an address, or pick one in selection mode. onCreate reads the "flag" extra for selection
 * mode, builds the views, loads the list with GetDataTask and registers on the default EventBus.
 * Every pull-to-refresh and every AddressEvent reloads the whole list. Add and edit both open
 * AddAndEditAddressActivity, with the "add" extra choosing the form. Deletion asks for
 * confirmation, calls the remote remove method in DelTask and drops the row locally on success.
 * onDestroy cancels both tasks and unregisters from the bus.
 */
package com.dallavan.hcn.pub.activity.my.address;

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
import com.dallavan.hcn.pub.activity.my.address.adapter.MyAddressAdminAdapter;
import com.dallavan.hcn.pub.activity.my.address.model.AddressAdminVo;
import com.dallavan.hcn.pub.activity.my.address.model.AddressEvent;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.helper.BlfyHelper;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressAdministrationActivity extends BaseRecyclerViewActivity {

    private MyAddressAdminAdapter mMyAddressAdminAdapter;
    private RecyclerView recyclerView;

    /**
     * Read from the "flag" extra, default false. Only when true does tapping a row return that
     * address and close the screen.
     */
    private boolean flag;// 是否为选择地址模式
    private DelTask delTask;
    private TextView tvAdd;
    /**
     * Kept so onDestroy can cancel it. Each getData call overwrites it with a new task.
     */
    private GetDataTask task;

    private static final String PARAM_Add = "add";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_admine);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        flag = getIntent().getBooleanExtra("flag", false);
        findView();
        getData();
        // The check prevents a second registration, which EventBus rejects with an exception.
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
        // An adapter that does not exist yet counts as empty.
        return mMyAddressAdminAdapter == null || mMyAddressAdminAdapter.isEmpty();
    }

    @Override
    public void findView() {
        findActionBar();
        tvAdd = (TextView) findViewById(R.id.tvAdd);
        actionBar.setTitle("选择收货地址");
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
                // The add form gets no "item" extra, so the container activity reads it as null.
                intent.putExtra(PARAM_Add, true);
                startActivity(intent);
            }
        });
    }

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
            // Dispatches on the id of the child view that was clicked inside the row.
            switch (view.getId()) {
                case R.id.ivDele:
                    // The task starts only from the confirm button, and the cancel button gets no
                    // listener.
                    showDialog("", "确定要删除该收货地址吗？", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position captured at click time is the row DelTask removes from
                            // the adapter on success.
                            delTask = new DelTask(item, position);
                            delTask.execute();
                        }
                    }, null);
                    break;
                case R.id.ivEdit:
                    Intent intent = new Intent(baseContext, AddAndEditAddressActivity.class);
                    intent.putExtra(PARAM_Add, false);
                    // The address is sent as a serializable extra and passed on to
                    // EditAddressFragment.
                    intent.putExtra("item", item);
                    startActivity(intent);
                    break;
                case R.id.mainView:
                    //返回选择的地址
                    if (flag) {
                        // The chosen address is handed to BlfyHelper's select-address callback
                        // before the screen closes.
                        BlfyHelper.setBlfySelectAddressCallback(item);
                        finish();
                    }
                    break;
                default:
                    break;

            }
        }
    };

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AddressAdminVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<AddressAdminVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // An empty parameter list is sent, and this request has no paging.
            return HttpApi2.parserArray(AddressAdminVo.class, "*.jsonRequest", "hcn.applyCopyService", "recipientAddressList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AddressAdminVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // The refresh indicator is completed only on a successful call. The error
                    // branches do not call refreshComplete.
                    refreshComplete();
                    if (result.list != null && result.list.size() > 0) {
                        //恢复视图
                        restoreView();
                        // The sorted list replaces the adapter contents rather than appending, so
                        // a reload after an AddressEvent shows the current server list.
                        mMyAddressAdminAdapter.setDatas(onHandlerData(result.list));
                    } else {
                        //空视图
                        mMyAddressAdminAdapter.clear();
                        showEmptyView();
                    }
                } else {
                    //错误视图
                    showErrorView(result.message);
                }
            } else {
                //错误视图
                showErrorView(null);
            }
        }
    }

    /**
     * list排序，默认地址在前
     */
    private ArrayList<AddressAdminVo> onHandlerData(ArrayList<AddressAdminVo> list) {
        // Stable partition that keeps order within each group. For example, [A, B(default), C,
        // D(default)] becomes [B, D, A, C].
        ArrayList<AddressAdminVo> tempList = new ArrayList<>();
        ArrayList<AddressAdminVo> tempDefault = new ArrayList<>();
        ArrayList<AddressAdminVo> tempNoDefault = new ArrayList<>();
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

    /**
     * Runs on the main thread because it starts an AsyncTask. Any posted AddressEvent triggers a
     * full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(AddressEvent event) {
        //刷新数据
        getData();
    }

    //删除收货地址，并从列表中移除
    private class DelTask extends AsyncTask<String, Void, ResultModel<String>> {
        AddressAdminVo vo;
        int position;

        /**
         * vo supplies the recipientId for the request, and position is the adapter row removed on
         * success.
         */
        public DelTask(AddressAdminVo mNewAddressVo, int position) {
            this.vo = mNewAddressVo;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<String> doInBackground(String... street) {
            List<Object> list = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            // The request body is a single map holding only recipientId.
            map.put("recipientId", vo.getRecipientId());
            list.add(map);
            return HttpApi2.parserData(String.class, "*.jsonRequest", "hcn.applyCopyService", "removeRecipientAddress",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Both a null result and a statue other than 1 count as failure, and the list is left
            // unchanged.
            if (result != null && result.statue == 1) {
                showToast("删除成功");
                mMyAddressAdminAdapter.remove(position);
            } else {
                showToast("删除失败");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Either field may still be null here if that task was never started.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(delTask);
        // Mirrors the guarded registration in onCreate, so the activity is not unregistered twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
