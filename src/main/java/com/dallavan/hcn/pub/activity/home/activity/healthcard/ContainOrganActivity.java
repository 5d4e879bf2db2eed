/*
 * Shows a screen with a paged list filled by a remote call, with pull-to-refresh and load-more.
 * onCreate builds the views and adapters in findView, then starts the first load. Refresh resets
 * the inherited pageNo to 1, and load-more raises it by one, but only when the footer allows it.
 * Each load runs a new GetDataTask: it shows a loading dialog, makes the call on a worker thread,
 * then switches the screen to the empty, error or content state on the main thread. The task field
 * holds the latest load so that onDestroy can cancel it.
 */
package com.dallavan.hcn.pub.activity.home.activity.healthcard;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.inhospitalpayfee.DepositActivity;
import com.dallavan.hcn.pub.activity.home.model.inhospayfee.PayFeeHistoryVo;
import com.dallavan.hcn.pub.activity.home.model.inhospayfee.PaymentRecordBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 覆盖机构
 */
public class ContainOrganActivity extends BaseRecyclerViewActivity {

    /**
     * Only the most recently started task is kept, because each taskGetData call replaces it, so
     * onDestroy can cancel only that one.
     */
    private GetDataTask task;
    private MyAdapter mMyAdapter;
    /**
     * Footer view whose canLoad result decides whether load-more may advance pageNo, and whose
     * error callback retries the load.
     */
    private LoadMoreView loadView;
    private LoadMoreWrapper mLoadMoreWrapper;
    private RecyclerView recyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organ_ultra_recyclerview);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        findView();

        taskGetData();
    }

    @Override
    public void onRefresh() {
        // The next request asks for the first page again, because doInBackground reads this
        // inherited counter.
        pageNo = 1;
        taskGetData();
    }

    @Override
    protected void onDestroy() {
        // Cancels the latest load through the helper before teardown, since onPostExecute touches
        // this activity's dialog, views and adapters.
        AsyncTaskUtil.cancelTask(task);
        super.onDestroy();
    }

    @Override
    public boolean isEmpty() {
        // The null check covers calls made before findView has created the adapter.
        return mMyAdapter == null || mMyAdapter.isEmpty();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("覆盖机构");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.icon_common_back_black;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });
        recyclerview = (RecyclerView) findViewById(R.id.recyclerView);
        initPtrFrameLayout();
        mMyAdapter = new MyAdapter();
        loadView = new LoadMoreView(baseContext);
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                // A retry from the footer's error state reloads with pageNo unchanged.
                taskGetData();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper<>(mMyAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo is raised only when the footer reports it can load, so the same page is
                // not requested twice when loading is not allowed.
                if (loadView.canLoad()) {
                    pageNo = pageNo + 1;
                    taskGetData();
                }
            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);
        mMyAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object data, int position, int tPos) {
                // The clicked data is cast to PaymentRecordBean. DepositActivity opens only for
                // clicks on mainView whose payPrintStatus is "0", with the bean passed whole as
                // the "item" extra.
                final PaymentRecordBean item = (PaymentRecordBean) data;
                if (view.getId() == R.id.mainView && "0".equals(item.getPayPrintStatus())) {
                    Intent i = new Intent(baseContext, DepositActivity.class);
                    i.putExtra("item", item);
                    startActivity(i);
                }
            }
        });

        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        recyclerview.setAdapter(mLoadMoreWrapper);
    }

    private void taskGetData() {
        // A new task is made on every call because an AsyncTask instance can be executed only
        // once; overlapping calls can run together, and the field then points at the latest.
        task = new GetDataTask();
        task.execute();
    }

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<PayFeeHistoryVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<PayFeeHistoryVo>> doInBackground(String... params) {
            List<Object> object = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("pageNo", "" + pageNo);
            map.put("pageSize", "" + pageSize);
            // These five fixed strings go into an ordered list, so they are passed to the call in
            // exactly this order.
            object.add("hcn.hlbe");
            object.add("1212");
            object.add("0109");
            object.add("0");
            object.add("0");

            // Runs on the worker thread and returns a ResultModel, whose statue and list are
            // checked in onPostExecute; a null return is treated there as a failed request.
            return HttpApi2.parserArray(PayFeeHistoryVo.class,
                    "*.jsonRequest",
                    "hcn.ehcService",
                    "getOrgByServiceCode",
                    object);
        }


        @Override
        protected void onPostExecute(ResultModel<ArrayList<PayFeeHistoryVo>> result) {
            super.onPostExecute(result);

            // The dialog is closed before any branch, so it goes away on success, empty, error and
            // null alike.
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    refreshComplete();

                    // Only the first PayFeeHistoryVo's payment records count: a null or empty
                    // list, or a first element with null or empty records, shows the empty view.
                    if (result.list == null || result.list.isEmpty() || ( result.list.get(0).getPaymentRecord()==null) || result.list.get(0).getPaymentRecord().size() <= 0) {
                        mMyAdapter.clear();
                        mLoadMoreWrapper.notifyDataSetChanged();
                        showEmptyView();
                    } else {
                        viewHelper.restore();
                        // 3: no more pages, 1: more pages can be loaded
                        loadView.setState(result.list.get(0).getPaymentRecord().size() < pageSize ? 3 : 1);
                        mLoadMoreWrapper.notifyDataSetChanged();
                    }
                } else {
                    refreshComplete();
                    // The server answered but statue is not 1, so the error view is shown with no
                    // toast, unlike the null case below.
                    showErrorView();
                }
            } else {
                refreshComplete();
                // A null result, meaning no parsed response, gets both the error view and a short
                // "请求失败" toast.
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Binds PayFeeHistoryVo rows to the item_doc_list layout; the constructor passes null as the
     * starting data.
     */
    public class MyAdapter extends CommonAdapter<PayFeeHistoryVo> {
        // 初始化布局
        public MyAdapter() {
            super(R.layout.item_doc_list, null);
        }


        String teamLeaderId;

        public void setTeamLeaderId(String teamLeaderId) {
            this.teamLeaderId = teamLeaderId;
        }

        @Override
        protected void convert(ViewHolder viewHolder, PayFeeHistoryVo mTeamDocsBean, int position) {
            // convert runs once for each bound position, and looks up the row's name view through
            // the holder.
            TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);

        }
    }
}
