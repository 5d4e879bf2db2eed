/*
 * Shows the cost breakdown for one discharged inpatient stay. onCreate reads the record number,
 * hospital and family member from the intent, builds the views, then starts GetDataTask.
 * GetDataTask sends the hospital code, the patient's ID type and number, and the record number to
 * getDischargeCostDetail on a background thread. On the UI thread it then fills the header and the
 * group adapter, or shows the empty or error view. Tapping an item view toggles that group's
 * isCheck flag. Pull-to-refresh re-runs the same request, and onDestroy cancels the latest task.
 */
package com.dallavan.hcn.pub.activity.home.activity.OutHospital;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.outhosselement.OutHospitalSelementDetailGroupAdapter;
import com.dallavan.hcn.pub.activity.home.model.outHospital.MainCostListBean;
import com.dallavan.hcn.pub.activity.home.model.outHospital.OutHospitalSelementDetailVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Title: OutHosSettlementDetailActivity
 * Description: 出院费用详情
 */

public class OutHosSettlementDetailActivity extends BaseRecyclerViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_hos_settlement_detail);
        // GetDataTask reads these three fields off the UI thread, so they are set here before
        // getData() starts it.
        inHospitalRecordNumber = getIntent().getStringExtra("inHospitalRecordNumber");
        pmSelectHospitalVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("hos");
        family = (FamilyVo) getIntent().getSerializableExtra("family");
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        // findView must run before getData(), because onPostExecute writes into the header views
        // and the adapter that findView creates.
        findView();
        getData();
    }

    private PMSelectHospitalVo pmSelectHospitalVo;
    private FamilyVo family;
    private String currentYear;
    private TextView tv_personname;
    private TextView tv_sex;
    private TextView tv_age;
    private TextView tv_inhos_num;
    private TextView tv_depart;
    private TextView tv_date;
    private TextView tv_all_date;
    private TextView tv_total, tv_pay_fee, tv_refund_fee;
    private OutHospitalSelementDetailGroupAdapter mOutHospitalDetailGroupAdapter;
    private RecyclerView recyclerView;
    private int type;
    private String inHospitalRecordNumber;
    private LinearLayout loadLay;

    /**
     * Each call builds a new task because an AsyncTask instance can be executed only once. The
     * field is overwritten, so it only ever refers to the most recent request.
     */
    private void getData() {
        task = new GetDataTask();
        task.execute();
    }

    private GetDataTask task;


    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("出院费用详情");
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
        tv_personname = findViewById(R.id.tv_personname);
        tv_sex = findViewById(R.id.tv_sex);
        tv_age = findViewById(R.id.tv_age);
        tv_inhos_num = findViewById(R.id.tv_inhos_num);
        tv_depart = findViewById(R.id.tv_depart);
        tv_date = findViewById(R.id.tv_date);
        tv_all_date = findViewById(R.id.tv_all_date);
        tv_total = findViewById(R.id.tv_total_fee);
        tv_pay_fee = findViewById(R.id.tv_zfje_fee);
        tv_refund_fee = findViewById(R.id.tv_ybbx_fee);

        recyclerView = findViewById(R.id.recyclerView);
        loadLay = findViewById(R.id.loadLay);
        // The adapter starts empty, so isEmpty() reports true until a successful response calls
        // setDatas.
        mOutHospitalDetailGroupAdapter = new OutHospitalSelementDetailGroupAdapter();
        mOutHospitalDetailGroupAdapter.setOnItemClickListener(mOutHospitalDetailGroupAdapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.bg, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        recyclerView.setAdapter(mOutHospitalDetailGroupAdapter);
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public boolean isEmpty() {
        // True both before findView has created the adapter and when it holds no rows.
        return mOutHospitalDetailGroupAdapter == null || mOutHospitalDetailGroupAdapter.isEmpty();
    }

    /**
     * Called only from a successful response whose main cost list has at least one entry, so the
     * header is never filled for an empty result. Each amount is prefixed with "¥" and formatted
     * by NumUtil after conversion to a Double.
     */
    private void setHeadView(OutHospitalSelementDetailVo item) {

        tv_personname.setText(StringUtil.notNull(item.getPatientName()));
        tv_sex.setText(StringUtil.notNull(item.getSexText()));
        tv_age.setText(StringUtil.notNull(item.getPatientAge() + "岁"));
        tv_inhos_num.setText("住院号码" + StringUtil.notNull(item.getInHospitalRecordCode()));
        tv_total.setText("¥"+NumUtil.numberFormatString(Double.valueOf(item.getTotalCost())));
        tv_pay_fee.setText("¥"+NumUtil.numberFormatString(Double.valueOf(item.getOwnExpenseCost())));
        tv_refund_fee.setText("¥"+NumUtil.numberFormatString(Double.valueOf(item.getMedicalExpensesCost())));
    }

    /**
     * Only onItemViewClick acts; plain item clicks do nothing and long clicks return false, so
     * they are not consumed.
     */
    MultiItemTypeAdapter.OnItemClickListener mOutHospitalDetailGroupAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<MainCostListBean>() {

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<MainCostListBean> datas, int position) {

        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, MainCostListBean item, int position, int tPos) {
            // The flag lives on the MainCostListBean itself, so it survives until setDatas
            // replaces the list on the next refresh. update(position) redraws just that group row
            // so the new state shows.
            item.isCheck = !item.isCheck;
            mOutHospitalDetailGroupAdapter.update(position);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<MainCostListBean> datas, int position) {
            return false;
        }
    };


    private class GetDataTask extends AsyncTask<String, Void, ResultModel<OutHospitalSelementDetailVo>> {
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opened here is closed first thing in onPostExecute, whatever the
            // outcome.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<OutHospitalSelementDetailVo> doInBackground(String... arg0) {
            // HttpApi2.parserData takes a list of call arguments; here it is a single map of
            // request fields. The reply is parsed into an OutHospitalSelementDetailVo wrapped in a
            // ResultModel.
            List<Object> params = new ArrayList<>();
            Map<String, String> requestData = new HashMap<>();
            requestData.put("hospitalCode", pmSelectHospitalVo.orgId);
            requestData.put("patientIdentityCardType", family.certificate.certificateType);
            requestData.put("patientIdentityCardNumber", family.certificate.certificateNo);
            requestData.put("inHospitalRecordNumber", inHospitalRecordNumber);
            params.add(requestData);
            return HttpApi2.parserData(OutHospitalSelementDetailVo.class, "*.jsonRequest", "hcn.hospitalAppointmentService", "getDischargeCostDetail", params);
        }

        @Override
        protected void onPostExecute(ResultModel<OutHospitalSelementDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // There are three outcomes. A null result shows the error view plus a "request failed"
            // toast. A statue other than 1 shows the server message and leaves the current view as
            // it is. A statue of 1 shows either the content or the empty view. refreshComplete is
            // called in every branch so the refresh indicator always stops.
            if (result != null) {
                if (result.statue == 1) {
                    refreshComplete();
                    // A response with header data but an empty or missing cost list is treated as
                    // empty, and the header is left unfilled.
                    if (result.data != null && result.data.getMainCostList() != null && result.data.getMainCostList().size() > 0) {
                        // restoreView runs before the data is bound, so a screen left on the empty
                        // or error view by an earlier refresh switches back to content.
                        restoreView();
                        setHeadView(result.data);
                        mOutHospitalDetailGroupAdapter.setDatas(result.data.getMainCostList());
                    } else {
                        showEmptyView();
                    }

                } else {
                    refreshComplete();
                    showToast(result.message);
                }
            } else {
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the task held in the field is passed on for cancelling, which is the one started by
        // the latest getData() call.
        AsyncTaskUtil.cancelTask(task);
    }


}
