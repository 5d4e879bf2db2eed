/*
 * Lets the user pick a single service package for a resident from a list fetched by id. onCreate
 * reads a TeamModel from "key1" and the id from "mpiId", and findView sets up the action bar and
 * the list and passes the id, team and context to the adapter. It then runs GetPackageInfoTask
 * with the id. On success the task merges the regular packages with one synthetic group of special
 * services, pre-checks the first entry and replaces the adapter data. The item-view click handler
 * toggles isCheck and keeps at most one entry checked. The action bar's text button opens the
 * appointment history screen.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServicePackageListVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServicePackageNewVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServicePackageVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.activity.app.appoint.history.AppointHistroyActivityV2;
import com.dallavan.hcn.pub.adapter.newsign.GroupAdapter;
import com.dallavan.hcn.pub.adapter.newsign.NewGroupPackageAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 新服务预约
 */
public class NewestServiceAppointActivity extends BaseRecyclerViewActivity {
    private TeamModel teamModel;
    private String mpiId;
    private ExpandableListView expandableListView;
    private GroupAdapter adapter;
    private List<String> titleList = new ArrayList<>();
    private List<ServicePackageVo> detailList = new ArrayList<>();

    private GetPackageInfoTask getPackageInfoTask;
    private RecyclerView recyclerview;
    private NewGroupPackageAdapter mGroupPackageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultra_expandlistview);
        teamModel = (TeamModel) getIntent().getSerializableExtra("key1");
        mpiId = getIntent().getStringExtra("mpiId");
        findView();
        getPackageInfoTask = new GetPackageInfoTask();
        // The id is passed as the task's only argument and read back as strings[0] in
        // doInBackground.
        getPackageInfoTask.execute(mpiId);
    }

    @Override
    protected void onDestroy() {
        AsyncTaskUtil.cancelTask(getPackageInfoTask);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        //RecyclerView下拉刷新回调
    }

    @Override
    public boolean isEmpty() {
        //RecyclerView列表为空响应就在这里写
        return false;
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("选择服务");
        actionBar.setBackAction(new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.icon_common_back_black;
            }
        });
        // The right-hand text action starts the history screen with no extras.
        actionBar.setRefreshTextView("预约记录", new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, AppointHistroyActivityV2.class);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        recyclerview = (RecyclerView) findViewById(R.id.recyclerView);

        mGroupPackageAdapter = new NewGroupPackageAdapter();
        mGroupPackageAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int parentPos, int childPos) {
                // The clicked object is the row's group item, so the cast relies on the adapter
                // holding only ServicePackageNewVo entries.
                ServicePackageNewVo servicePackageNewVo = (ServicePackageNewVo) o;
                // The flag is toggled first, so clicking a checked entry unchecks it and can leave
                // nothing selected.
                servicePackageNewVo.isCheck = !servicePackageNewVo.isCheck;
                // When the click checks an entry, the loop clears every entry, including the
                // clicked one, and the next line sets it again. For example, with A checked and B
                // clicked, B becomes true, the loop clears A and B, and then B alone is set true.
                if (servicePackageNewVo.isCheck) {//选中单选
                    Iterator iterator = mGroupPackageAdapter.getDatas().iterator();
                    while (iterator.hasNext()) {
                        ((ServicePackageNewVo) iterator.next()).isCheck = false;
                    }
                    servicePackageNewVo.isCheck = true;
                }
                // A full refresh is used because two rows can change at once: the one newly
                // checked and the one cleared.
                mGroupPackageAdapter.notifyDataSetChanged();
            }
        });
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp10, R.dimen.dp15, R.dimen.dp0);
        recyclerview.setAdapter(mGroupPackageAdapter);
        // Item data is handed to the adapter before any packages arrive.
        mGroupPackageAdapter.setItemData(mpiId, teamModel, baseContext);//设置ItemData
    }

    /**
     * 获取服务包信息
     */
    private class GetPackageInfoTask extends AsyncTask<String, Void, ResultModel<ServicePackageListVo>> {

        @Override
        protected void onPreExecute() {
            // The loading dialog opened here is closed at the start of onPostExecute on both the
            // success and the failure paths.
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ServicePackageListVo> doInBackground(String... strings) {
            List<Object> param = new ArrayList<>();
            Map<String, Object> params = new HashMap<>();
            params.put("mpiId", strings[0]);
            param.add(params);
            // The remote method queryServiceByQrCode on pcn.pcnSignPackService receives the same
            // one-map list shape, keyed "mpiId".
            return HttpApi2.parserData(ServicePackageListVo.class, "*.jsonRequest", "pcn.pcnSignPackService", "queryServiceByQrCode", param);
        }

        @Override
        protected void onPostExecute(ResultModel<ServicePackageListVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                refreshComplete();
                // A fresh list is built for each result, and setDatas replaces the adapter's
                // contents with it.
                List<ServicePackageNewVo> data = new ArrayList<>();
                if (result.data != null) {
                    ServicePackageListVo mServicePackageListVo = result.data;
                    if (mServicePackageListVo.packList != null && mServicePackageListVo.packList.size() > 0) {
                        data.addAll(mServicePackageListVo.packList);
                    }
                    if (mServicePackageListVo.specialServiceList != null && mServicePackageListVo.specialServiceList.size() > 0) {
                        // All special services are wrapped in one synthetic group named "单选服务项",
                        // placed after the regular packages.
                        ServicePackageNewVo mServicePackageNewVo = new ServicePackageNewVo();
                        mServicePackageNewVo.spPackName = "单选服务项";
                        for (ServiceVo vo : mServicePackageListVo.specialServiceList) {
                            // Each special service is flagged so it can be treated as a
                            // single-choice service.
                            vo.isSignleService = true;//单选服务项
                        }
                        mServicePackageNewVo.list = mServicePackageListVo.specialServiceList;
                        data.add(mServicePackageNewVo);
                    }
                    if (data != null && data.size() > 0) {
                        // The first group is pre-checked. With two packs and some special
                        // services, the first pack is checked; with only special services, the
                        // synthetic group is checked.
                        data.get(0).isCheck = true;
                    }
                    // When both lists are null or empty, an empty list is still passed here. The
                    // empty view appears only when result.data is null.
                    mGroupPackageAdapter.setDatas(data);
                } else {
                    showEmptyView();
                }
            } else {
                // On any status other than 1, the pull-refresh state is ended, the error view is
                // shown and a short toast reports the failure.
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext, "获取服务包失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
