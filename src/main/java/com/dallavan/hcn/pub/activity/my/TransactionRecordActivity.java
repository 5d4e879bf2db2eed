/*
 * Shows the user's payment transaction history as a paged pull-to-refresh list. onCreate sets up
 * the action bar, the list view and its empty and error layout, then fetches the first page only
 * when the network is available. Refresh resets pageNumber to 1 and clears the shared list, while
 * load-more increments pageNumber. Both start a new PMTransactionRecordTask, which sends
 * pageNumber and pageSize to the remote service and appends the returned records to
 * list_transaction. The size of each returned page decides whether pull-to-load stays enabled.
 */
package com.dallavan.hcn.pub.activity.my;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.TransactionRecordAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.my.TransactionRecordVo;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易记录
 */
public class TransactionRecordActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {
    private WaterDropListView lv_listView;//listview

    private List<TransactionRecordVo> list_transaction;//交易列表
    private TransactionRecordAdapter transactionRecordAdapter;//交易列表适配器
    private String service_id = "hcn.payTradeV2";
    private String service_method = "getPayTradeHistory";
    private PMTransactionRecordTask pmTransactionRecordTask;
    /**
     * Pages are 1-based, and page 1 is the only page where an empty result shows the empty view.
     */
    private int pageNumber = 1;
    /**
     * A returned page shorter than this is treated as the last one. With 5, a page of 3 records
     * turns load-more off.
     */
    public int pageSize = 5;//listview显示条目数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactionrecord);
        findView();
        initIDListener();
        initData();
    }

    /**
     * ID,监听初始化
     */
    private void initIDListener() {
        lv_listView = (WaterDropListView) findViewById(R.id.waterDropListView);
        lv_listView.setWaterDropListViewListener(this);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        lv_listView.setPullLoadEnable(false);
        lv_listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lv_listView.setWaterDropListViewListener(this);
        lv_listView.setPullLoadEnable(true);
        mEmptyLayout = new EmptyLayout(baseContext, lv_listView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        mEmptyLayout.setEmptyMessage("暂无交易记录", R.id.textViewMessage);
        list_transaction = new ArrayList<>();
        transactionRecordAdapter = new TransactionRecordAdapter(baseContext, list_transaction);
        lv_listView.setAdapter(transactionRecordAdapter);
        // Load-more is kept off here and is switched on only in onPostExecute when a page comes
        // back with pageSize records.
        lv_listView.setPullLoadEnable(false);
        // Without a network connection no request is made at creation, and the list stays empty
        // until the user pulls to refresh.
        if (CommonUtil.isNetworkAvailable(this)) {
            pmTransactionRecordTask = new PMTransactionRecordTask();
            pmTransactionRecordTask.execute();
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("交易记录");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.back_p;
            }
        });
    }

    @Override
    public void onRefresh() {
        pageNumber = 1;
        // Clearing before the request is needed because onPostExecute appends with addAll. Without
        // it, a refresh would show the first page twice.
        list_transaction.clear();
        pmTransactionRecordTask = new PMTransactionRecordTask();
        pmTransactionRecordTask.execute();
    }

    @Override
    public void onLoadMore() {
        // doInBackground reads the incremented value when it builds the request parameters.
        pageNumber++;
        pmTransactionRecordTask = new PMTransactionRecordTask();
        pmTransactionRecordTask.execute();
    }

    /**
     * 获取交易记录
     */
    class PMTransactionRecordTask extends AsyncTask<Void, Void, ResultModel<List<TransactionRecordVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<TransactionRecordVo>> doInBackground(Void... params) {
            // Parameters are positional, page number first and then page size, so the second page
            // sends [2, 5].
            List<Object> list = new ArrayList<>();
            list.add(pageNumber);
            list.add(pageSize);
            return HttpApi2.parserArray(TransactionRecordVo.class, "*.jsonRequest", service_id, service_method,
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<TransactionRecordVo>> result) {
            closeLoadingDialog();
            if (result.statue == 1) {//调用成功
                if (result.list != null) {
                    // An empty list means "no records" only on page 1. An empty later page falls
                    // to the else branch, which disables load-more because 0 < pageSize and
                    // appends nothing.
                    if (result.list.size() == 0 && pageNumber == 1) {
                        showEmptyView();
                    } else {
                        if (result.list.size() < pageSize) {
                            lv_listView.setPullLoadEnable(false);
                        } else {
                            lv_listView.setPullLoadEnable(true);
                        }
                        list_transaction.addAll(result.list);
                        transactionRecordAdapter.refresh(list_transaction);
                    }
                } else {
                    showEmptyView();
                }
            } else {
                showErrorView();
            }
            // Both indicators are stopped on every outcome, so whichever gesture started the task,
            // refresh or load-more, is finished.
            lv_listView.stopRefresh();
            lv_listView.stopLoadMore();
        }
    }

    /**
     * 重新加载
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry keeps the current pageNumber, so it requests the same page again.
            pmTransactionRecordTask = new PMTransactionRecordTask();
            pmTransactionRecordTask.execute();
        }
    };
}
