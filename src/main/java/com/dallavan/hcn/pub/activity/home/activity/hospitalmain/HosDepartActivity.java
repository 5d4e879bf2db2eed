/*
 * Shows a hospital's departments as a paged list and opens a department's detail when a row is
 * tapped. The hospital record comes from the intent under "vo". GetDepartDataTask sends its orgId,
 * with the inherited pageNo and pageSize, to the "queryAllDeptListByOrgId" service. The first
 * load, onRefresh, the load-more listener and the footer's error listener all start a new task.
 * onPostExecute replaces the adapter's rows on the first page and appends them on later pages. The
 * adapter sits inside a LoadMoreWrapper, and its LoadMoreView footer state decides whether another
 * page may be requested.
 */
package com.dallavan.hcn.pub.activity.home.activity.hospitalmain;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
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

//医院详情 科室介绍
public class HosDepartActivity extends BaseRecyclerViewActivity {
    private RecyclerView recyclerview;  // 科室列表
    private GetDepartDataTask mGetDepartDataTask;   //  加载
    private HotHospitalVo hotHospitalVo;    // 基础详情

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultra_recyclerview);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // doInBackground reads orgId from this record, so the launching intent has to carry it
        // under "vo".
        hotHospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("vo");

        // findView must run before initRcyclerView, which attaches the wrapper to the recyclerview
        // found there. Both must run before the task starts, because onPostExecute uses adapter,
        // loadView and mLoadMoreWrapper.
        findView();
        initPtrFrameLayout();
        initRcyclerView();

        mGetDepartDataTask = new GetDepartDataTask();
        mGetDepartDataTask.execute();
    }

    @Override
    public void onRefresh() {
        // An AsyncTask instance can be executed only once, so every load builds a new one. The
        // field keeps only the latest task for onDestroy.
        mGetDepartDataTask = new GetDepartDataTask();
        mGetDepartDataTask.execute();
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty both before initRcyclerView creates the adapter and while the adapter
        // holds no rows.
        return adapter == null || adapter.isEmpty();
    }
    /**
     * Fetches one page of departments off the main thread, then updates the list and footer on the
     * main thread.
     */
    private class GetDepartDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HosDepartVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<HosDepartVo>> doInBackground(Void... mVoid) {
            List<Object> list = new ArrayList<>();
            // The service takes its arguments by position: orgId, an empty string, the page
            // number, then the page size.
            list.add(hotHospitalVo.orgId);
            list.add("");
            list.add(pageNo);
            list.add(pageSize);
            return HttpApi2.parserArray(HosDepartVo.class, "*.jsonRequest", "hcn.department", "queryAllDeptListByOrgId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HosDepartVo>> hosDepartVos) {
            super.onPostExecute(hosDepartVos);
            closeLoadingDialog();
            if (hosDepartVos != null) {
                // Any statue other than 1 shows the error view instead of touching the rows. A
                // null result changes nothing except closing the dialog.
                if (hosDepartVos.statue == 1) {
                    refreshComplete();
                    if (hosDepartVos.list != null && hosDepartVos.list.size() > 0) {
                        restoreView();
                        // A short page, for example 7 rows when pageSize is 10, sets state 3. A
                        // full page of 10 sets state 1. State 3 is also what an empty later page
                        // sets, so here it marks the end of the list.
                        loadView.setState(hosDepartVos.list.size() < pageSize ? 3 : 1);
                        if (isFirstPage()) {
                            adapter.setDatas(hosDepartVos.list);
                        } else {
                            adapter.addDatas(hosDepartVos.list);
                        }
                        // The RecyclerView is attached to the wrapper rather than the inner
                        // adapter, so the wrapper is the one notified.
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else {
                        if (isFirstPage()) {
                            // An empty first page clears any rows left from an earlier load before
                            // showing the empty view. An empty later page keeps the rows and only
                            // sets the footer to state 3.
                            adapter.clear();
                            showEmptyView();
                        } else {
                            loadView.setState(3);
                        }
                    }
                } else {
                    showErrorView();
                    refreshComplete();
                }
            }
        }
    }

    /**
     * Binds each department's name into tv_name, with StringUtil.notNull applied to the name
     * first.
     */
    class MyDepartAdapter extends CommonAdapter<HosDepartVo> {
        public MyDepartAdapter(Context context, int layoutId) {
            super(layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, HosDepartVo item, int position) {
            TextView tvName = holder.getView(R.id.tv_name);
            tvName.setText(StringUtil.notNull(item.getName()));
        }
    }

    /**
     * Created in initRcyclerView and read by GetDepartDataTask.onPostExecute.
     */
    private MyDepartAdapter adapter;
    private LoadMoreWrapper mLoadMoreWrapper;
    private LoadMoreView loadView;

    @Override
    public void findView() {
        findActionBar();
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);

        actionBar.setTitle("科室介绍");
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
                // The search screen gets the same hospital record under the same key.
                Intent intent = new Intent(baseContext, HosDepartSearchActivity.class);
                intent.putExtra("vo", hotHospitalVo);
                startActivity(intent);

            }

            @Override
            public int getDrawable() {
                return R.drawable.icon_common_search;
            }
        });
    }

    private void initRcyclerView() {
        adapter = new MyDepartAdapter(baseActivity, R.layout.item_hos_depart);
        loadView = new LoadMoreView(baseContext);
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                // Retrying from the footer reloads with the current pageNo, so the page that
                // failed is requested again.
                onRefresh();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper<>(adapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo advances only when the footer allows loading, which stops requests once
                // the footer has been set to the end state. isFirstPage then sends the new rows to
                // addDatas.
                if (loadView.canLoad()) {
                    pageNo++;
                    onRefresh();
                }
            }
        });
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // Passes the tapped department as "item" and the hospital as "vo", which are the
                // keys HosDepartDetailActivity reads.
                HosDepartVo item = (HosDepartVo) datas.get(position);
                Intent intent = new Intent(baseContext, HosDepartDetailActivity.class);
                intent.putExtra("item", item);
                intent.putExtra("vo", hotHospitalVo);
                startActivity(intent);
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp_0_5, R.dimen.dp_15, R.dimen.dp0);
        // Attaching the wrapper rather than the adapter places the load-more footer after the
        // department rows.
        recyclerview.setAdapter(mLoadMoreWrapper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recently started task is held, so that is the task passed for
        // cancellation.
        AsyncTaskUtil.cancelTask(mGetDepartDataTask);
    }
}
