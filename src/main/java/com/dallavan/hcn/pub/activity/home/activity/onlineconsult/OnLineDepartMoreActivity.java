/*
 * Lists all departments of one hospital and opens a detail screen when a department is tapped. The
 * hospital comes from the "vo" extra. GetDepartDataTask sends the hospital's orgId and an empty
 * string to the queryAllDeptListByOrgId service. onPostExecute fills or clears MyDepartAdapter and
 * switches between the content, empty and error views inherited from BaseRecyclerViewActivity.
 * onRefresh runs another full load, since there is no paging. The action bar also has a search
 * button that opens OnLineConsultSearchActivity.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HosDepartDetailActivity;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HosDepartVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class OnLineDepartMoreActivity extends BaseRecyclerViewActivity {
    private HotHospitalVo hotHospitalVo;
    private RecyclerView recyclerview;
    private GetDepartDataTask mGetDepartDataTask;
    private MyDepartAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultra_recyclerview);

        StatusBarUtil.setRootViewFitsSystemWindows(this, true);

        // Required: doInBackground reads its orgId, and each tapped row passes it on to the detail
        // screen.
        hotHospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("vo");

        // findView must come first, because initRcyclerView uses the recyclerview it binds.
        findView();
        initPtrFrameLayout();
        initRcyclerView();

        mGetDepartDataTask = new GetDepartDataTask();
        mGetDepartDataTask.execute();
    }

    @Override
    public void onRefresh() {
        // A new task starts without cancelling the previous one. The field keeps only the latest,
        // which is the only one onDestroy cancels.
        mGetDepartDataTask = new GetDepartDataTask();
        mGetDepartDataTask.execute();
    }

    @Override
    public boolean isEmpty() {
        // An adapter that is not yet created counts as empty.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public void findView() {
        findActionBar();
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        actionBar.setTitle("更多科室");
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
        actionBar.addAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, OnLineConsultSearchActivity.class);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return R.drawable.icon_common_search;
            }
        });
    }

    private void initRcyclerView() {
        RecyclerViewUtil.initLinearV(baseContext, recyclerview,
                R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp_15, R.dimen.dp0);

        // The context argument is not used by MyDepartAdapter's constructor.
        adapter = new MyDepartAdapter(baseActivity, R.layout.item_hos_depart);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // The cast assumes the adapter's list holds only HosDepartVo items, which setDatas
                // supplies.
                HosDepartVo item = (HosDepartVo) datas.get(position);
                Intent intent = new Intent(baseContext, HosDepartDetailActivity.class);
                intent.putExtra("item", item);
                // The detail screen receives both the department ("item") and the hospital ("vo").
                intent.putExtra("vo",hotHospitalVo);
                startActivity(intent);
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // Long clicks are not consumed.
                return false;
            }
        });
        recyclerview.setAdapter(adapter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mGetDepartDataTask);
    }

    //获取科室列表
    private class GetDepartDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HosDepartVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();

        }

        @Override
        protected ResultModel<ArrayList<HosDepartVo>> doInBackground(Void... params) {
            // queryAllDeptListByOrgId
            List<Object> list = new ArrayList<>();
            // The service takes positional arguments: the organization id first, then an empty
            // string.
            list.add(hotHospitalVo.orgId);//机构Id
            list.add("");
            return HttpApi2.parserArray(HosDepartVo.class,
                    "*.jsonRequest", "hcn.department", "queryAllDeptListByOrgId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HosDepartVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();

            // On a null result only the loading dialog closes; the views and the pull header are
            // left as they were.
            if (result != null) {
                if (result.statue == 1) {
                    refreshComplete();
                    if (result.list != null && result.list.size() > 0) {
                        restoreView();
                        // Replaces the whole list, because each load fetches every department at
                        // once.
                        adapter.setDatas(result.list);
                    } else {
                        adapter.clear();
                        // The adapter is cleared first, so departments from an earlier load don't
                        // stay under the empty view.
                        showEmptyView();
                    }
                } else {
                    // Any statue other than 1 shows the error view and collapses the pull header.
                    showErrorView();
                    refreshComplete();
                }
            }
        }
    }

    //适配器
    class MyDepartAdapter extends CommonAdapter<HosDepartVo> {

        public MyDepartAdapter(Context context, int layoutId) {
            // Only the layout id reaches the base class; the context parameter is dropped.
            super(layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, HosDepartVo item, int position) {
            TextView tvName = holder.getView(R.id.tv_name);
            tvName.setText(StringUtil.notNull(item.getName()));

        }
    }
}
