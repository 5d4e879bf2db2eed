/*
 * Shows the details of one already-paid outpatient fee. onCreate reads the invoice item, the
 * patient summary, the hospital and the family member from intent extras, binds the views, then
 * starts PMPayDetailTask, which asks hcn.diagnosisPayTrade.getFeeDetail for the fee detail. On
 * success the returned record groups fill PayedDetailGroupAdapter, and setHeaderAndBottomDetail
 * fills the header and footer. The pay status on the intent's invoice item, not on the fetched
 * detail, decides whether the refund rows stay visible. Tapping a group flips its isCheck flag and
 * redraws that row, and onDestroy cancels the task if it is still running.
 */
package com.dallavan.hcn.pub.activity.home.activity.PmPay;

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
import com.dallavan.hcn.pub.activity.home.adpter.pay.paydetail.PayedDetailGroupAdapter;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PayedDetailMianVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PayedInvoiceListBeanVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PayedMianVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.RecordBean;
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

//门诊缴费   already pay 详情
public class PayFeeDetailActivity extends XBaseActivity {
    private RoundImageView iv_head;
    private TextView tv_user_name, tv_pay_status;
    private TextView tv_back, tv_status;
    private TextView tv1, tv_total_money;
    private TextView tv2, tv_own_pay_fee;
    private TextView invoice_num, tv_pay_time, tv_pay_type, tv_pay_ls_num;
    private TextView tv_pay_back_time, tv_pay_back_num;
    /**
     * Invoice item passed under "Key1"; it supplies the invoice number sent to the server, the
     * cost date and the pay status that chooses the footer layout.
     */
    private PayedInvoiceListBeanVo mPayedInvoiceListBeanVo;
    private RecyclerView recyclerView;
    /**
     * Patient summary passed under "Key2"; only its patient code is used, in the request.
     */
    private PayedMianVo mPayedMianVo;
    private PMSelectHospitalVo orgVo;
    private FamilyVo family;
    /**
     * Kept so onDestroy can cancel the request.
     */
    private PMPayDetailTask mPMPayDetailTask;
    private View divider;
    private LinearLayout ll_pay_date, ll_pay_back, loadLay, ll_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_fee_detail);
        // Extras are read before getData runs, because doInBackground reads these fields on its
        // worker thread.
        mPayedInvoiceListBeanVo = (PayedInvoiceListBeanVo) getIntent().getSerializableExtra("Key1");
        mPayedMianVo = (PayedMianVo) getIntent().getSerializableExtra("Key2");
        orgVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("hos");
        family = (FamilyVo) getIntent().getSerializableExtra("family");
        // Content is laid out under a transparent status bar instead of below it.
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarColor(this, this.getResources().getColor(R.color.transparent));
        initView();
        setOnClick();
        // Runs last because onPostExecute uses views and the adapter that initView creates.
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

    /**
     * Left empty; views are bound in initView instead.
     */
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

        // The listener field is set at its declaration, so it is already non-null when onCreate
        // reaches this line.
        mPayedDetailGroupAdapter = new PayedDetailGroupAdapter();
        mPayedDetailGroupAdapter.setOnItemClickListener(mPayedDetailGroupAdapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.bg, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        recyclerView.setAdapter(mPayedDetailGroupAdapter);
    }

    /**
     * Combines the fetched detail with the invoice item from the intent, so it must run after the
     * task has returned data.
     */
    private void setHeaderAndBottomDetail(PayedDetailMianVo mPayedDetailMianVo) {
        tv_user_name.setText(StringUtil.notNull(mPayedDetailMianVo.getUserName()));
        BitmapUtil.showNetWorkImage(baseContext, iv_head, "https://avatars.example/hcn-web/upload/" + mPayedDetailMianVo.getAvatar(), R.drawable.avatar_none);
        tv_status.setText(StringUtil.notNull(mPayedDetailMianVo.insuranceType, "无"));
        // When there is no insurance type, the label is removed from the layout rather than left
        // showing fallback text.
        if (StringUtil.isEmpty(mPayedDetailMianVo.insuranceType)) {
            tv_status.setVisibility(View.GONE);
        }
        // payAmount is shown as the patient's own share and dec as the total, each with a yuan
        // sign.
        tv_own_pay_fee.setText("￥" + NumUtil.numberFormatString(mPayedDetailMianVo.payAmount));
        tv_total_money.setText("￥" + NumUtil.numberFormatString(mPayedDetailMianVo.dec));
        invoice_num.setText(StringUtil.notNull(mPayedDetailMianVo.getInvoiceNumber(), "无"));
        tv_pay_time.setText(StringUtil.notNull(mPayedInvoiceListBeanVo.getCostdate(), "无"));
        tv_pay_type.setText(StringUtil.notNull(mPayedDetailMianVo.payType, "无"));
        tv_pay_ls_num.setText(StringUtil.notNull(mPayedDetailMianVo.agtOrderNumber, "无"));

        // With an empty status, no branch runs: the status label and the rows keep whatever the
        // layout defines.
        if (mPayedInvoiceListBeanVo != null && !StringUtil.isEmpty(mPayedInvoiceListBeanVo.getPayStatus())) {
            // "1" means refunded: the refund time and refund number rows stay visible and are
            // filled.
            if (mPayedInvoiceListBeanVo.getPayStatus().equals("1")) {
                tv_pay_status.setText("已退款");
                tv_pay_back_time.setText(StringUtil.notNull(mPayedDetailMianVo.refundTime, "无"));
                tv_pay_back_num.setText(StringUtil.notNull(mPayedDetailMianVo.refundNumber, "无"));
            } else if (mPayedInvoiceListBeanVo.getPayStatus().equals("0")) {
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

    PayedDetailGroupAdapter mPayedDetailGroupAdapter;
    /**
     * Only clicks on a group view do anything; plain item clicks and long clicks are ignored.
     */
    MultiItemTypeAdapter.OnItemClickListener mPayedDetailGroupAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<RecordBean>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<RecordBean> datas, int position) {

        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, final RecordBean item, final int position, int tPos) {
            // toggle expanded state of the clicked group
            item.isCheck = !item.isCheck;
            // Redraws only this group, so its children expand or collapse without refreshing the
            // whole list.
            mPayedDetailGroupAdapter.update(position);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<RecordBean> datas, int position) {
            return false;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onPostExecute from touching views after the activity is destroyed.
        AsyncTaskUtil.cancelTask(mPMPayDetailTask);
    }

    //hcn.diagnosisPayTrade       getFeeDetail             已缴费详情
    class PMPayDetailTask extends AsyncTask<Void, Void, ResultModel<PayedDetailMianVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PayedDetailMianVo> doInBackground(Void... voids) {
            // The server method gets one argument: a single map wrapped in a list.
            List<Object> params = new ArrayList<Object>();
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            // mpiId and orgId are sent only when the family and hospital extras were present.
            if (family != null) {
                paramsMap.put("mpiId", family.mpiId);
            }
            if (orgVo != null) {
                paramsMap.put("orgId", orgVo.orgId);
            }
            paramsMap.put("patientCode", mPayedMianVo.getPatientCode());
            paramsMap.put("invoiceNumber", mPayedInvoiceListBeanVo.getInvoiceNumber());
            params.add(paramsMap);
            // The response is parsed into a ResultModel whose data is a PayedDetailMianVo.
            return HttpApi2.parserData(PayedDetailMianVo.class, "*.jsonRequest", "hcn.diagnosisPayTrade", "getFeeDetail", params);
        }

        @Override
        protected void onPostExecute(ResultModel<PayedDetailMianVo> t) {
            // The loading dialog is closed before any branch, so it never stays open after the
            // request ends.
            closeLoadingDialog();
            // A statue of 1 means success; any other value only shows the server message as a
            // toast.
            if (t.statue == 1) {
                if (null != t.data) {
                    PayedDetailMianVo mPayedDetailMianVo = t.data;
                    // The adapter gets data only when there are records, but the header and footer
                    // are still filled when there are none.
                    if (null != mPayedDetailMianVo.record && mPayedDetailMianVo.record.size() > 0) {
                        mPayedDetailGroupAdapter.setDatas(mPayedDetailMianVo.record);
                    }
                    setHeaderAndBottomDetail(mPayedDetailMianVo);
                } else {
                    // A success with no data shows the empty view and hides the footer.
                    showEmptyView();
                    ll_bottom.setVisibility(View.GONE);
                }
            } else {
                showToast(t.message);
            }
        }
    }
}
