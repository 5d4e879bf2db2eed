/*
 * Shows one service package's name, period and list of services, using the ServicePackageBean
 * passed under the "item" extra. onCreate reads that bean, binds the views, attaches the adapter
 * and only then starts GetPackageInfoTask. The task's doInBackground sends the bean's applyId and
 * spPackId to the queryPackDetail call off the main thread. Its onPostExecute fills the header and
 * hands the service list to the adapter on the UI thread. Tapping a service row opens
 * MyServiceDetailActivity with a new bean that joins the package's applyId and specialFlag to that
 * row's spServiceId and spPackId.
 */
package com.dallavan.hcn.pub.activity.my.myservice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.servicerecord.ServicePackageBean;
import com.dallavan.hcn.pub.model.servicerecord.ServicePakageInfoVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPackageDtailActivity extends XBaseActivity {

    private TextView tv_service_name;
    private TextView tv_service_date;
    private RecyclerView recyclerView;
    private MyPakageAdapter adapter;
    /**
     * Package bean from the launching intent; the fetch task and the row clicks both read their
     * ids from it.
     */
    private ServicePackageBean item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_service_detail);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // Must be read before the task starts, because doInBackground dereferences item straight
        // away.
        item = (ServicePackageBean) getIntent().getSerializableExtra("item");
        findView();
        // The adapter is created here, before the task runs, so that onPostExecute always finds a
        // non-null adapter to fill.
        initRecyclerView();
        GetPackageInfoTask mGetPackageInfoTask = new GetPackageInfoTask();
        mGetPackageInfoTask.execute();
    }


    @Override
    public void findView() {
        actionBar = (DallavanActionBar) findViewById(R.id.actionbar);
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
        tv_service_name = (TextView) findViewById(R.id.tv_service_name);
        tv_service_date = (TextView) findViewById(R.id.tv_service_date);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    private void initRecyclerView() {
        adapter = new MyPakageAdapter();
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<ServiceVo>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ServiceVo> datas, int position) {
                // position indexes the adapter's current list, so the clicked ServiceVo is the one
                // shown in that row.
                ServiceVo mServiceVo = datas.get(position);
                ServicePackageBean mServicePackageBean = new ServicePackageBean();
                // applyId and specialFlag belong to the package, while spServiceId and spPackId
                // come from the row; MyServiceDetailActivity sends all four to its own query.
                mServicePackageBean.applyId = item.applyId;
                mServicePackageBean.spServiceId = mServiceVo.spServiceId;
                mServicePackageBean.spPackId = mServiceVo.spPackId;
                mServicePackageBean.specialFlag = item.specialFlag;
                Intent intent = new Intent(baseContext,
                        MyServiceDetailActivity.class);
                intent.putExtra("item", mServicePackageBean);
                startActivity(intent);
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, ServiceVo o, int position, int tPos) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ServiceVo> datas, int position) {
                return false;
            }
        });
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.bg, R.dimen.dp_15, R.dimen.dp_0, R.dimen.dp0);
        recyclerView.setAdapter(adapter);
    }

    private class GetPackageInfoTask extends AsyncTask<Void, Void, ResultModel<ServicePakageInfoVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ServicePakageInfoVo> doInBackground(Void... voids) {
            // The remote call takes a list of arguments; here it holds a single map of named
            // parameters for pcn.pcnSignPackService.queryPackDetail.
            List<Object> list = new ArrayList<>();
            Map<String, Object> hasmap = new HashMap<>();
            hasmap.put("applyId", item.applyId);
            hasmap.put("spPackId", item.spPackId);
            list.add(hasmap);
            // parserData runs the request and parses the reply into a ResultModel whose data is a
            // ServicePakageInfoVo.
            return HttpApi2.parserData(ServicePakageInfoVo.class, "*.jsonRequest", "pcn.pcnSignPackService", "queryPackDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ServicePakageInfoVo> result) {
            super.onPostExecute(result);
            // A statue of 1 with non-null data is treated as success; any other reply only shows a
            // failure toast and leaves the header empty.
            if (result.statue == 1 && result.data != null) {
                ServicePakageInfoVo mVo = result.data;
                tv_service_name.setText(mVo.packName);
                // Both dates are reformatted from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd", joined by
                // a dash after a fixed label.
                tv_service_date.setText("服务周期 " + DateUtil.formatDateStr(mVo.beginDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + "-" + DateUtil.formatDateStr(mVo.endDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                // A null or empty serviceList leaves the adapter unchanged and shows a toast
                // instead, although the header has already been filled.
                if (mVo.serviceList != null && mVo.serviceList.size() > 0) {
                    adapter.setDatas(mVo.serviceList);
                } else {
                    Toast.makeText(baseContext, "没有服务包", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "获取服务包失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
