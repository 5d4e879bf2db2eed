/*
 * Shows a resident's service packages for making appointments and, for the selected package, its
 * unfinished services. onCreate reads the team model and mpiId, builds the action bar and the
 * RecyclerView adapter, and starts GetPackageInfoTask. On success, that task marks the first
 * package selected and starts GetServiceTask for it. Tapping a package toggles its selection,
 * keeps at most one selected and fetches that package's services. GetServiceTask stores the result
 * in serviceVoList of the groupList entry at its saved position and then hands the whole list back
 * to the adapter.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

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
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServicePackageVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.activity.app.appoint.history.AppointHistroyActivityV2;
import com.dallavan.hcn.pub.adapter.newsign.GroupAdapter;
import com.dallavan.hcn.pub.adapter.newsign.GroupPackageAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 家签预约界面
 */
public class NewServiceAppointActivity extends BaseRecyclerViewActivity {

    private RecyclerView recyclerview;
    private ExpandableListView expandableListView;
    private GroupAdapter adapter;
    private List<String> titleList = new ArrayList<>();
    private List<ServicePackageVo> detailList = new ArrayList<>();//服务包列表
    private GroupPackageAdapter mGroupPackageAdapter;
    /**
     * Packages from the last successful load. GetServiceTask indexes into it by position, so it
     * has to be set before any service result is handled.
     */
    private List<ServicePackageVo> groupList;
    private GetPackageInfoTask getPackageInfoTask;
    private TeamModel teamModel;
    /**
     * Holds the most recently started service task; onDestroy cancels this one.
     */
    private GetServiceTask mGetService;
    private String mpiId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultra_expandlistview);
        teamModel = (TeamModel) getIntent().getSerializableExtra("key1");
        mpiId = getIntent().getStringExtra("mpiId");
        findView();
        getPackageInfoTask = new GetPackageInfoTask();
        // mpiId is the task parameter and is sent as the only query argument.
        getPackageInfoTask.execute(mpiId);
    }

    @Override
    protected void onDestroy() {
        AsyncTaskUtil.cancelTask(getPackageInfoTask);
        AsyncTaskUtil.cancelTask(mGetService);
        super.onDestroy();
    }

    /**
     * Pull-to-refresh does nothing here; data is loaded only from onCreate and from package taps.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public boolean isEmpty() {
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
        actionBar.setRefreshTextView("预约记录", new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                //跳转到预约记录
                Intent intent = new Intent(baseContext, AppointHistroyActivityV2.class);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        recyclerview = (RecyclerView) findViewById(R.id.recyclerView);

        // The adapter receives the team model through setItemData here. Package rows arrive later
        // through setDatas once the load succeeds.
        mGroupPackageAdapter = new GroupPackageAdapter();
        MultiItemTypeAdapter.OnItemClickListener onItemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, final int position, final int tPos) {
                ServicePackageVo item = (ServicePackageVo) o;
                // The tapped package is toggled first. Turning it on clears every flag and sets it
                // again, so at most one stays selected; turning it off leaves none selected. For
                // example, with A on and B off, tapping B turns A off and B on.
                item.isCheck = !item.isCheck;
                if (item.isCheck) {
                    for (ServicePackageVo vo : mGroupPackageAdapter.getDatas()) {
                        vo.isCheck = false;
                    }
                    item.isCheck = true;
                }

                mGroupPackageAdapter.notifyDataSetChanged();
                //获取服务包服务项（二级数据）
                mGetService = new GetServiceTask(position);
                mGetService.execute(item.signPackId);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        };
        mGroupPackageAdapter.setOnItemClickListener(onItemClickListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp10, R.dimen.dp15, R.dimen.dp0);
        recyclerview.setAdapter(mGroupPackageAdapter);
        mGroupPackageAdapter.setItemData(teamModel, baseContext);
    }

    private class GetPackageInfoTask extends AsyncTask<String, Void, ResultModel<ArrayList<ServicePackageVo>>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<ServicePackageVo>> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            list.add(params[0]);
            return HttpApi2.parserArray(ServicePackageVo.class, "*.jsonRequest", "pcn.pcnSignPackService", "queryApptPcnSignPack", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ServicePackageVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // statue 1 means success; otherwise the error view and a toast are shown.
            if (result.statue == 1) {
                refreshComplete();
                if (result.list != null && result.list.size() > 0) {
                    // The service task is started before groupList is set. This works because its
                    // onPostExecute also runs on the main thread and cannot run until this method
                    // returns.
                    mGetService = new GetServiceTask(0);
                    mGetService.execute(result.list.get(0).signPackId);
                    groupList = result.list;
                    // Marks the first package selected, matching the service fetch just started
                    // for index 0.
                    groupList.get(0).isCheck = true;
                    mGroupPackageAdapter.setDatas(groupList);
                } else {
                    showEmptyView();
                }
            } else {
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext, "获取服务包失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class GetServiceTask extends AsyncTask<String, Void, ResultModel<ArrayList<ServiceVo>>> {
        int position;

        public GetServiceTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<ServiceVo>> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            list.add(params[0]);
            return HttpApi2.parserArray(ServiceVo.class, "*.jsonRequest", "pcn.pcnSignServiceService", "queryNoFinishedSignService", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ServiceVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                refreshComplete();
                // On a non-empty result, the package's old service list is emptied and then
                // replaced by the new one.
                if (result.list != null && result.list.size() > 0) {
                    if (groupList.get(position).serviceVoList != null) {
                        groupList.get(position).serviceVoList.clear();
                        groupList.get(position).serviceVoList = result.list;
                    } else {
                        groupList.get(position).serviceVoList = result.list;
                    }
                    // The whole package list is given back to the adapter so that it redraws the
                    // packages together with their services.
                    mGroupPackageAdapter.setDatas(groupList);
                } else {
                    // An empty service list clears that package's items; the packages stay shown.
                    if (groupList.get(position).serviceVoList != null) {
                        groupList.get(position).serviceVoList.clear();
                    }
                    mGroupPackageAdapter.setDatas(groupList);
                }
            } else {
                // Failure shows the error view and the same toast text as a failed package load.
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext, "获取服务包失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
