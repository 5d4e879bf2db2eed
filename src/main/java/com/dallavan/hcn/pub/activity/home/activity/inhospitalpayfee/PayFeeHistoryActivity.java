/*
 * Shows a paged list of in-hospital payment records for the patient and admission passed in as
 * intent extras. onCreate reads the extras, builds the list and header, then starts the first
 * fetch. Each fetch runs a GetDataTask that sends the current pageNo and pageSize and fills the
 * adapter from the first returned entry's payment records. Pull-to-refresh resets pageNo to 1,
 * while the load-more footer advances it. Tapping a row whose print status is "0" opens
 * DepositActivity with that record.
 */
package com.dallavan.hcn.pub.activity.home.activity.inhospitalpayfee;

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
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.inhospitalpayfee.InHosPayFeeAdapter;
import com.dallavan.hcn.pub.activity.home.model.inhospayfee.InHosRecardVo;
import com.dallavan.hcn.pub.activity.home.model.inhospayfee.PayFeeHistoryVo;
import com.dallavan.hcn.pub.activity.home.model.inhospayfee.PaymentRecordBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缴费记录
 */
public class PayFeeHistoryActivity extends BaseRecyclerViewActivity {

    private RecyclerView recyclerview;
    private TextView tv_name, tv_hos_num;

    private LoadMoreView loadView;
    private InHosPayFeeAdapter mInHosPayFeeAdapter;
    private LoadMoreWrapper mLoadMoreWrapper;

    private PMSelectHospitalVo pmSelectHospitalVo;
    private FamilyVo family;
    private InHosRecardVo mInHosRecardVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_feehis_ultra_recyclerview);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // initData must run before findView and taskGetData, because both read family and
        // mInHosRecardVo to fill the header and build the request.
        initData();
        findView();
        taskGetData();
    }

    private void initData() {
        // The "family" and "mInHosRecardVo" extras are read field by field without null checks, so
        // callers must pass both; "hos" is optional and only adds orgId to the request.
        pmSelectHospitalVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("hos");
        family = (FamilyVo) getIntent().getSerializableExtra("family");
        mInHosRecardVo = (InHosRecardVo) getIntent().getSerializableExtra("mInHosRecardVo");
    }

    @Override
    public void onRefresh() {
        // With pageNo back at 1, onPostExecute replaces the adapter rows with setDatas instead of
        // appending them.
        pageNo = 1;
        taskGetData();
    }

    @Override
    public boolean isEmpty() {
        // An adapter that has not been created yet counts as empty.
        return mInHosPayFeeAdapter == null || mInHosPayFeeAdapter.isEmpty();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("缴费记录");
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
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_hos_num = (TextView) findViewById(R.id.tv_hos_num);
        initPtrFrameLayout();


        mInHosPayFeeAdapter = new InHosPayFeeAdapter();

        //是否是自定义 loadMoreView
        loadView = new LoadMoreView(baseContext);
        // Retrying after a footer error reuses the current pageNo, so the page that failed is
        // requested again rather than the next one.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                taskGetData();
            }
        });

        // The RecyclerView is given the wrapper, not the inner adapter, so the wrapper is the
        // object that must be notified of data changes.
        mLoadMoreWrapper = new LoadMoreWrapper<>(mInHosPayFeeAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // canLoad gates paging, so once the footer has been set to state 3 after a short
                // or empty page, scrolling to the end no longer increments pageNo.
                if (loadView.canLoad()) {
                    pageNo++;
                    taskGetData();
                }
            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);
        mInHosPayFeeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {
                PaymentRecordBean item = (PaymentRecordBean) o;
                // Only clicks on the mainView child react, and only records whose payPrintStatus
                // is exactly "0" open DepositActivity; other rows ignore the tap.
                if (view.getId() == R.id.mainView) {

                    if ("0".equals(item.getPayPrintStatus())) {
                        Intent intent = new Intent(baseContext, DepositActivity.class);
                        intent.putExtra("item", item);
                        startActivity(intent);
                    }
                }

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });

        RecyclerViewUtil.initLinearV(baseContext, recyclerview,
                R.color.bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);

        // These extra-based values are shown until a successful response overwrites them through
        // setHeadView.
        tv_name.setText("就诊人  " + StringUtil.notNull(family.personName));
        tv_hos_num.setText("住院号码  " + StringUtil.notNull(mInHosRecardVo.getInHospitalRecordCode()));
    }

    /**
     * Replaces the header with the patient name and admission code returned by the server for the
     * first result entry.
     */
    private void setHeadView(PayFeeHistoryVo data) {
        tv_name.setText("就诊人  " + StringUtil.notNull(data.getPatientName()));
        tv_hos_num.setText("住院号码  " + StringUtil.notNull(data.getInHospitalRecordCode()));
    }

    private GetDataTask task;

    /**
     * 获取数据
     */
    private void taskGetData() {
        // A fresh task is created for every call because an AsyncTask instance can only be
        // executed once; the field keeps only the most recent one.
        task = new GetDataTask();
        task.execute();
    }


    private class GetDataTask extends
            AsyncTask<String, Void, ResultModel<ArrayList<PayFeeHistoryVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<PayFeeHistoryVo>> doInBackground(String... params) {


            ArrayList params_List = new ArrayList();
            Map<String, String> jsonRequest = new HashMap<>();//request
            ArrayList paymentRequest_LIst = new ArrayList();
            // orgId is sent only when a hospital extra was provided.
            if (pmSelectHospitalVo != null)
                jsonRequest.put("orgId", pmSelectHospitalVo.orgId);
            if (family != null) {
                jsonRequest.put("nationality", family.certificate.source);
                jsonRequest.put("certificateType", family.certificate.certificateType);
                jsonRequest.put("certificateNo", family.certificate.certificateNo);

            }
            jsonRequest.put("status", "0");
            jsonRequest.put("queryType", "2");

            // Paging values are sent as strings, taken from the shared pageNo and pageSize at the
            // moment the background work runs.
            jsonRequest.put("pageNo", "" + pageNo);
            jsonRequest.put("pageSize", "" + pageSize);
            jsonRequest.put("patientName", family.personName);
            jsonRequest.put("inHospitalRecordNumber", mInHosRecardVo.getInHospitalRecordNumber());

            params_List.add(jsonRequest);

            // The single request map is wrapped in a one-element list as the call's parameters,
            // and the response is parsed into a list of PayFeeHistoryVo.
            return HttpApi2.parserArray(PayFeeHistoryVo.class, "*.jsonRequest", "hcn.inpatientQueue", "listPaymentHistory", params_List);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PayFeeHistoryVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // A statue value of 1 marks success; any other value shows the error view and
                // leaves the current rows in place.
                if (result.statue == 1) {
                    refreshComplete();
                    // Only the first entry of the result list is used, and the page counts as
                    // non-empty only when that entry has at least one payment record.
                    if (result.list != null && result.list.size() > 0 && result.list.get(0).getPaymentRecord() != null && result.list.get(0).getPaymentRecord().size() > 0) {
                        // Example: with a pageSize of 10, a page of 10 records sets footer state 1
                        // so another load may follow, while 7 records set state 3.
                        viewHelper.restore();
                        setHeadView(result.list.get(0));
                        // a short page means there is nothing more to load
                        loadView.setState(result.list.get(0).getPaymentRecord().size() < pageSize ? 3 : 1);
                        // Page 1 (the first load or a refresh) replaces the rows, and later pages
                        // append to them.
                        if (pageNo == 1) {
                            mInHosPayFeeAdapter.setDatas(result.list.get(0).getPaymentRecord());
                        } else {
                            mInHosPayFeeAdapter.addDatas(result.list.get(0).getPaymentRecord());
                        }
                        // The wrapper is notified instead of the inner adapter, so both the rows
                        // and the footer are redrawn.
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else if (pageNo > 1) {
                        // an empty later page ends paging and keeps the loaded rows
                        loadView.setState(3);
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else {
                        // An empty first page clears any earlier rows before the empty view is
                        // shown, so a refresh that returns nothing leaves no stale records.
                        mInHosPayFeeAdapter.clear();
                        mLoadMoreWrapper.notifyDataSetChanged();
                        showEmptyView();
                    }
                } else {
                    refreshComplete();
                    showErrorView();
                }
            } else {
                // A null result, unlike a failed status, also shows a toast on top of the error
                // view.
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }

    }


}
