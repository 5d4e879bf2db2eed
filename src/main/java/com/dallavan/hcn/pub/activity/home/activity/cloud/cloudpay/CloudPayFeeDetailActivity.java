/*
 * Shows the details of one cloud payment that has already been made. The screen reads the chosen
 * payment row and other records from the launching Intent and binds its views. It then runs
 * PMPayDetailTask, which requests the detail by that row's order id off the main thread. On
 * success it fills the prescription list adapter and the header and bottom summary through
 * setHeaderAndBottomDetail. Checking a prescription toggles it in place, and the pending request
 * is handed to AsyncTaskUtil when the screen is destroyed.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay.adapter.CloudPayedDetailGroupAdapter;
import com.dallavan.hcn.pub.activity.home.model.cloud.CloudPayedDetailMianVo;
import com.dallavan.hcn.pub.activity.home.model.cloud.cloudpay.CloudPayedMianVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云缴费详情页面
 */

public class CloudPayFeeDetailActivity extends XBaseActivity {
    /**
     * Kept as a field so onDestroy can reach the request that getData started.
     */
    private PMPayDetailTask mPMPayDetailTask;
    /**
     * Created in initView and filled only in onPostExecute. The click listener refreshes one row
     * of it at a time, so initView must run before any data or click arrives.
     */
    private CloudPayedDetailGroupAdapter mPayedDetailGroupAdapter;
    //item点击之后的回调
    MultiItemTypeAdapter.OnItemClickListener<CloudPayedDetailMianVo.PrescriptionBean> mPayedDetailGroupAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<CloudPayedDetailMianVo.PrescriptionBean>() {
        // Clicks on the whole row are ignored. Only clicks on a child view, handled below, change
        // state.
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<CloudPayedDetailMianVo.PrescriptionBean> datas, int position) {
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, CloudPayedDetailMianVo.PrescriptionBean item, int position, int tPos) {
            // Flips the checked flag on the bean itself, so the adapter's data list carries the
            // new state. Only the clicked position is then redrawn, not the whole list.
            item.isCheck = !item.isCheck;
            mPayedDetailGroupAdapter.update(position);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<CloudPayedDetailMianVo.PrescriptionBean> datas, int position) {
            // Returning false leaves long clicks unconsumed.
            return false;
        }
    };
    private RecyclerView recyclerView;
    private RoundImageView iv_head;
    private TextView tv_user_name;
    private TextView tv_pay_status;
    private TextView tv_back;
    private TextView tv_status;
    private TextView tv1;
    private TextView tv_total_money;
    private TextView tv2;
    private TextView tv_own_pay_fee;
    private TextView invoice_num;
    private TextView tv_pay_time;
    private TextView tv_pay_type;
    private TextView tv_pay_ls_num;
    private TextView tv_pay_back_time;
    private View divider;
    private TextView tv_pay_back_num;
    private LinearLayout ll_pay_date;
    private LinearLayout ll_pay_back;
    private LinearLayout loadLay;
    private LinearLayout ll_bottom;

    /**
     * The row chosen on the previous screen, read from the "Key1" extra. Its order id drives the
     * request, and its pay status picks which payment fields are shown.
     */
    private CloudPayedMianVo.PrescriptionInfoListBean mPayedInvoiceListBeanVo;
    private CloudPayedMianVo mPayedMianVo;

    private PMSelectHospitalVo orgVo;
    private FamilyVo family;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_fee_detail);

        // Extras are read by fixed keys: "Key1" for the row, "Key2" for the list data, "hos" for
        // the hospital and "family" for the family member. A missing key leaves the field null.
        mPayedInvoiceListBeanVo = (CloudPayedMianVo.PrescriptionInfoListBean) getIntent().getSerializableExtra("Key1");
        mPayedMianVo = (CloudPayedMianVo) getIntent().getSerializableExtra("Key2");
        orgVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("hos");
        family = (FamilyVo) getIntent().getSerializableExtra("family");
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        // Views and the adapter must exist before the back button is wired and before the
        // request's result is bound to them.
        initView();
        setOnClick();
        getData();
    }


    private void setOnClick() {
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getData() {
        mPMPayDetailTask = new PMPayDetailTask();
        mPMPayDetailTask.execute();
    }

    @Override
    public void findView() {

    }

    private void initView() {
        iv_head = (RoundImageView) findViewById(R.id.iv_head);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_pay_status = (TextView) findViewById(R.id.tv_pay_status);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv_own_pay_fee = (TextView) findViewById(R.id.tv_own_pay_fee);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        invoice_num = (TextView) findViewById(R.id.invoice_num);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_pay_ls_num = (TextView) findViewById(R.id.tv_pay_ls_num);
        divider = findViewById(R.id.divider);
        tv_pay_back_time = (TextView) findViewById(R.id.tv_pay_back_time);
        ll_pay_date = (LinearLayout) findViewById(R.id.ll_pay_date);
        tv_pay_back_num = (TextView) findViewById(R.id.tv_pay_back_num);
        ll_pay_back = (LinearLayout) findViewById(R.id.ll_pay_back);
        loadLay = (LinearLayout) findViewById(R.id.loadLay);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

        mPayedDetailGroupAdapter = new CloudPayedDetailGroupAdapter();
        mPayedDetailGroupAdapter.setOnItemClickListener(mPayedDetailGroupAdapterListener);
        // Sets the list up as vertical through the shared helper, using the bg color and the dp15,
        // dp0 and dp0 dimensions.
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.bg, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        recyclerView.setAdapter(mPayedDetailGroupAdapter);
    }


    /**
     * 设置头部信息和底部总详情
     */
    private void setHeaderAndBottomDetail(CloudPayedDetailMianVo item) {
        // Empty or null values fall back through StringUtil.notNull. Most fields show "无" as their
        // placeholder.
        tv_user_name.setText(StringUtil.notNull(item.getName()));
        // The avatar address is the returned avatar path appended to a fixed upload prefix.
        // avatar_none is the placeholder image.
        BitmapUtil.showNetWorkImage(baseContext, iv_head, "https://upload-host.example/hcn-web/upload/" + item.getAvatar(), R.drawable.avatar_none);

        tv_status.setText(StringUtil.notNull(item.getInsuranceType(), "无"));
        // The text is set first with its "无" fallback, but an empty insurance type then hides the
        // label entirely.
        if (StringUtil.isEmpty(item.getInsuranceType())) tv_status.setVisibility(View.GONE);
        // Both amounts are formatted by NumUtil and prefixed with the yuan sign.
        tv_own_pay_fee.setText("￥" + NumUtil.numberFormatString(item.getBalancePrice()));
        tv_total_money.setText("￥" + NumUtil.numberFormatString(item.getTotalPrice()));

        invoice_num.setText(StringUtil.notNull(item.getInvoiceNumber(), "无"));
        tv_pay_time.setText(StringUtil.notNull(item.getBalanceDate(), "无"));
        tv_pay_type.setText(StringUtil.notNull(item.getPayType(), "无"));
        tv_pay_ls_num.setText(StringUtil.notNull(item.getPayNumber(), "无"));
        // Pay status comes from the list row, not from the detail response. If the row is null,
        // the status text and the refund and date rows keep their layout defaults.
        if (mPayedInvoiceListBeanVo != null) {
            // Status 1 fills the refund time and refund number and leaves the date and refund rows
            // as the layout defines them.
            if (mPayedInvoiceListBeanVo.getPayStatus() == 1) {//已退费
                tv_pay_status.setText("已退款");
                tv_pay_back_time.setText(StringUtil.notNull(item.getRefundDate(), "无"));
                tv_pay_back_num.setText(StringUtil.notNull(item.getRefundNumber(), "无"));
            } else if (mPayedInvoiceListBeanVo.getPayStatus() == 0) {
                tv_pay_status.setText("已支付");
                divider.setVisibility(View.VISIBLE);
                ll_pay_date.setVisibility(View.GONE);
                ll_pay_back.setVisibility(View.GONE);
            } else {
                tv_pay_status.setText("未知");
                divider.setVisibility(View.VISIBLE);
                ll_pay_date.setVisibility(View.GONE);
                ll_pay_back.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 请求付费数据详情数据
     */
    class PMPayDetailTask extends AsyncTask<Void, Void, ResultModel<CloudPayedDetailMianVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opens here and is closed first thing in onPostExecute, whatever
            // the outcome.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<CloudPayedDetailMianVo> doInBackground(Void... params) {
            // The request parameters are a one-element list holding a map with a single orderId
            // entry. For example, order id X becomes [{orderId: X}].
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("orderId", mPayedInvoiceListBeanVo.getOrderId());
            list.add(map);
            // Calls getAlreadyCloudPayDetail on the pcn.cloudPayService service and parses the
            // reply into CloudPayedDetailMianVo.
            return HttpApi2.parserData(CloudPayedDetailMianVo.class, "*.jsonRequest", "pcn.cloudPayService", "getAlreadyCloudPayDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<CloudPayedDetailMianVo> resultModel) {
            closeLoadingDialog();
            // statue == 1 marks success. Any other value only shows the server message as a toast
            // and leaves the views unfilled.
            if (resultModel.statue == 1) {
                if (resultModel.data != null) {
                    CloudPayedDetailMianVo item = resultModel.data;
                    // A null or empty prescription list leaves the adapter unchanged, but the
                    // header and summary are still filled from the same item.
                    if (item.getPrescriptionList() != null && item.getPrescriptionList().size() > 0) {
                        mPayedDetailGroupAdapter.setDatas(item.getPrescriptionList());
                    }
                    setHeaderAndBottomDetail(item);
                } else {
                    // A successful reply with no data shows the empty view and hides the bottom
                    // summary.
                    showEmptyView();
                    ll_bottom.setVisibility(View.GONE);
                }
            } else {
                showToast(resultModel.message);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown. The task field was set by getData during onCreate.
        AsyncTaskUtil.cancelTask(mPMPayDetailTask);
    }

}
