/*
 * Shows the fee details of one cost record for one family member and year, with header totals and
 * a list of fee items. It reads the type, year and family from the launching intent, builds the
 * views, and then starts a background request on create and again on each refresh. The request
 * sends mpiid, executionType and time to the hcn.feeInquiry getBedFee service. A successful reply
 * with items fills the header and hands the items to a group adapter, with the first item already
 * checked. Tapping an item toggles its checked flag and redraws that row.
 */
package com.dallavan.hcn.pub.activity.home.activity.outdepartment;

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
import com.dallavan.hcn.pub.activity.home.adpter.outdepartment.OutHospitalDetailGroupAdapter;
import com.dallavan.hcn.pub.activity.home.model.outdepartment.ItemDetailsBean;
import com.dallavan.hcn.pub.activity.home.model.outdepartment.OutHospitalDetailVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutpatientCostDetailActivity extends BaseRecyclerViewActivity {
    /**
     * Sent to the server as executionType and used to pick the title: 3 gives the outpatient title
     * and any other value gives the inpatient one; the fragment in this document launches this
     * screen with 3.
     */
    private int type;
    private String currentYear;
    private FamilyVo family;
    private RecyclerView recyclerView;
    private LinearLayout loadLay;
    private TextView tv_personname, tv_type;
    private TextView tv_invok;
    private TextView tv_hospital_name;
    private TextView tv_depart, tv_date, tv_all_date;
    private TextView tv_total;
    private TextView tv_pay_fee;
    private TextView tv_refund_fee;
    private GetDataTask task;
    private OutHospitalDetailGroupAdapter mOutHospitalDetailGroupAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outpatient_cost_detail);
        // Defaults to 0 when the extra is absent, which selects the inpatient title.
        type = getIntent().getIntExtra("type", 0);
        currentYear = getIntent().getStringExtra("year");
        // Must be supplied, because doInBackground reads family.mpiId with no null check.
        family = (FamilyVo) getIntent().getSerializableExtra("family");
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        // findView has to run before getData, because onPostExecute writes to the text views and
        // the adapter that findView creates.
        findView();
        getData();
    }

    /**
     * Each call starts a new task and keeps only the latest one in task, so onDestroy cancels the
     * latest request.
     */
    private void getData() {
        task  = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        if (type == 3) {
            actionBar.setTitle("门诊费用详情");
        } else {
            actionBar.setTitle("住院费用详情");
        }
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
        tv_personname = (TextView) findViewById(R.id.tv_personname);//姓名
        tv_type = (TextView) findViewById(R.id.tv_type);//医保类型
        tv_invok = (TextView) findViewById(R.id.tv_invok);//发票号
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);//医院名称
        tv_depart = (TextView) findViewById(R.id.tv_depart);//科室名称
        tv_date = (TextView) findViewById(R.id.tv_date);//结算日期
        tv_all_date = (TextView) findViewById(R.id.tv_all_date);//费用日期
        tv_total = (TextView) findViewById(R.id.tv_total);//费用总金额
        tv_pay_fee = (TextView) findViewById(R.id.tv_pay_fee);//自费金额
        tv_refund_fee = (TextView) findViewById(R.id.tv_refund_fee);//报销金额
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        loadLay = (LinearLayout) findViewById(R.id.loadLay);
        mOutHospitalDetailGroupAdapter = new OutHospitalDetailGroupAdapter();
        mOutHospitalDetailGroupAdapter.setOnItemClickListener(mOutHospitalDetailGroupAdapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);
        recyclerView.setAdapter(mOutHospitalDetailGroupAdapter);
    }
    /**
     * Only onItemViewClick acts; item and long clicks do nothing, and long clicks are not
     * consumed.
     */
    MultiItemTypeAdapter.OnItemClickListener mOutHospitalDetailGroupAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<ItemDetailsBean>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ItemDetailsBean> datas, int position) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ItemDetailsBean> datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, ItemDetailsBean item, int position, int tPos) {
            // Flips the item's checked flag in place and refreshes only that adapter position
            // instead of resetting the whole list.
            item.isCheck = !item.isCheck;
            mOutHospitalDetailGroupAdapter.update(position);
        }
    };
    /**
     * Refresh hook from the base class; it reissues the same request with unchanged type, year and
     * family.
     */
    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public boolean isEmpty() {
        // Treats an adapter that findView has not created yet as empty.
        return mOutHospitalDetailGroupAdapter == null || mOutHospitalDetailGroupAdapter.isEmpty();
    }

    private class GetDataTask extends
            AsyncTask<String, Void, ResultModel<OutHospitalDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opened here is closed first thing in onPostExecute, whatever the
            // outcome.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<OutHospitalDetailVo> doInBackground(String... params) {
            // The request body is a one-element list holding a string map; type becomes a string
            // by concatenation, so 3 is sent as "3".
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("mpiid", family.mpiId);
            map.put("executionType", "" + type);
            map.put("time", currentYear);
            list.add(map);

            return HttpApi2.parserData(OutHospitalDetailVo.class,
                    "*.jsonRequest", "hcn.feeInquiry", "getBedFee", list);
        }

        @Override
        protected void onPostExecute(ResultModel<OutHospitalDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Three outcomes follow. A null result shows the error view and a toast. A status
            // other than 1 shows only the error view. A status of 1 shows either the items or the
            // empty view. refreshComplete runs in every branch.
            if (result != null) {
                if (result.statue == 1) {
                    refreshComplete();
                    // The header is filled only when the item list is non-empty; on the empty path
                    // the header keeps whatever it showed before.
                    if (result.data != null && result.data.getItemDetails() != null && result.data.getItemDetails().size() > 0) {
                        restoreView();
                        setHeadView(result.data);
                        mOutHospitalDetailGroupAdapter.setDatas(handleList(result.data.getItemDetails()));
                    } else {
                        showEmptyView();
                    }
                } else {
                    refreshComplete();
                    showErrorView();
                }
            } else {
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Marks the first item as checked and returns the same, mutated list. The list must be
     * non-empty, which the size check in onPostExecute guarantees.
     */
    private List<ItemDetailsBean> handleList(List<ItemDetailsBean> itemList) {
        itemList.get(0).isCheck = true;
        return itemList;
    }

    private void setHeadView(OutHospitalDetailVo item) {
        tv_personname.setText(StringUtil.notNull(item.getPatientName()));
        tv_type.setText(StringUtil.notNull(item.getMedicalInsuranceText()));
        // An invoice status of exactly "1" adds the not-printed note after the invoice number; any
        // other value, including null, shows the number alone.
        if ("1".equals(item.getInvoiceStatus())) {
            tv_invok.setText("发票号" + StringUtil.notNull(item.getInvoiceNumber()) + "(发票未打印)");
        } else {
            tv_invok.setText("发票号" + StringUtil.notNull(item.getInvoiceNumber()));
        }

        tv_hospital_name.setText(StringUtil.notNull(item.getHospitalName()));
        tv_depart.setText(StringUtil.notNull(item.getDepartmentName()));
        // The cost date arrives as "yyyy-MM-dd HH:mm:ss" and is cut down to "yyyy-MM-dd", keeping
        // only the date part.
        tv_date.setText("结算日期  " + StringUtil.notNull(DateUtil.formatDateStr(item.getCostDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")));
        if (type == 3) {
            tv_all_date.setVisibility(View.GONE);
        } else {
            tv_all_date.setVisibility(View.GONE);
        }

        // Each amount arrives as a string, is parsed with Double.valueOf, formatted by NumUtil and
        // prefixed with the yuan sign.
        tv_total.setText("¥" + NumUtil.numberFormatString(Double.valueOf(item.getCostAmount())));
        tv_pay_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(item.getSelfPayAmount())));
        tv_refund_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(item.getReimburseAmount())));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the most recent request task through AsyncTaskUtil as the activity goes away.
        AsyncTaskUtil.cancelTask(task);
    }
}
