/*
 * Payment screen for a pre-calculated hospital bill, built on XBasePayActivity. initIntentData
 * reads the bill, patient, hospital and fee list from the intent and derives orgId and payPrice.
 * The base class consumes these through getPayTypeId, getPayPrice and getOrderInfo. onCreate
 * builds the views, asks for the available pay types, wires the pay button and registers with
 * EventBus. A List<PayType> event then shows or hides the pay button. A trade state reported to
 * handleTradeState opens NewPMPayResultActivity.
 */
package com.dallavan.hcn.pub.activity.home.activity.PmPay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PrecalMainVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.WaitPayMianVo;
import com.dallavan.hcn.pub.base.pay.XBasePayActivity;
import com.dallavan.hcn.pub.base.pay.bean.pay.PayType;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewPMPayActivity extends XBasePayActivity {
    private String hospitalId;
    private List<Object> feeList;
    private PrecalMainVo mPrecalMainVo;
    private PMSelectHospitalVo  selectHospitalVo;
    private Button btn_pay;
    private LinearLineWrapLayout layApp;
    private String identificationNumbers;
    private WaitPayMianVo mWaitPayMianVo;
    private String orgId;
    private String payPrice;
    FamilyVo mFamilyVo;
    /**
     * The state string is forwarded unchanged as "resultCode". NewPMPayResultActivity maps "0",
     * "1" and "2" to failed, success and processing.
     */
    @Override
    protected void handleTradeState(String state) {
        Intent intent=new Intent(baseContext,NewPMPayResultActivity.class);
        intent.putExtra("resultCode",state);
        startActivity(intent);
    }

    /**
     * The hospital's org id doubles as the pay type id. The pay click handler only demands a
     * chosen pay type when this is non-empty.
     */
    @Override
    protected String getPayTypeId() {
        return  orgId;
    }

    /**
     * Module id and option type are both fixed at "2" here, as is busType inside getOrderInfo.
     */
    @Override
    protected String getModuleId() {
        return "2";
    }

    @Override
    protected String getOptionType() {
        return "2";
    }

    @Override
    protected String getPayPrice() {
        return payPrice;
    }

    /**
     * This must run before findView, because findView shows the price header only when
     * mPrecalMainVo has been set.
     */
    @Override
    protected void initIntentData() {
        Intent intent = getIntent();
        identificationNumbers = intent.getStringExtra("identificationNumbers");
        mPrecalMainVo = (PrecalMainVo) intent.getSerializableExtra("Key1");
        mFamilyVo = (FamilyVo) getIntent().getSerializableExtra("mFamilyVo");
        selectHospitalVo= (PMSelectHospitalVo) getIntent().getSerializableExtra("hos");
        feeList = (List<Object>) intent.getSerializableExtra("feeList");
        mWaitPayMianVo = (WaitPayMianVo) getIntent().getSerializableExtra("waitpaymianvo");
        hospitalId = intent.getStringExtra("hospitalId");
        orgId=selectHospitalVo.orgId;
        // String concatenation turns the pay amount into the text that is sent as "amt" and
        // checked in the pay click handler.
        payPrice=mPrecalMainVo.getPayAmount()+"";
    }

    /**
     * Builds one request map inside the argument list. Top-level keys carry hospital, phone, trade
     * number, amount and chosen pay type, while a nested "body" map carries the business fields.
     * Optional values are left out entirely rather than sent as null.
     */
    @Override
    protected List<Object> getOrderInfo() {
        List<Object> params = new ArrayList<>();
        Map<String, Object> requestData = new HashMap<String, Object>();
        HashMap<String, Object> body = new HashMap<>();
        requestData.put("hospitalCode", orgId);
        if(!StringUtil.isEmpty(mFamilyVo.phoneNo)) {
            requestData.put("mobile", mFamilyVo.phoneNo);
        }
        // An empty budget number is sent as "" instead of being omitted, so externalTradeNo is
        // always present.
        requestData.put("externalTradeNo",StringUtil.isEmpty(mPrecalMainVo.getPaymentBudgetNumber())?"":mPrecalMainVo.getPaymentBudgetNumber());
        requestData.put("amt", payPrice);
        // curPayType is the selection held by the base class at the moment the order is built.
        requestData.put("payType", curPayType);
        body.put("busType", "2");
        if (mPrecalMainVo != null) {
            body.put("paymentBudgetNumber", mPrecalMainVo.getPaymentBudgetNumber());
            body.put("invoiceNumber", mPrecalMainVo.getInvoiceNumber());
        }
        // feeRecords is added only when the list from the intent has at least one entry.
        if (feeList != null && feeList.size() > 0) {
            body.put("feeRecords", feeList);
        }
        if (mWaitPayMianVo != null) {
            body.put("patientCode", mWaitPayMianVo.getPatientCode());
        }

        requestData.put("body", body);
        params.add(requestData);


        return params;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pmpay);
        findView();
        taskPayTypeList();
        setListener();


        // EventBus throws if the same subscriber is registered twice, hence the check.
        // Registration makes changePayButton receive pay-type lists.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        btn_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Paying is blocked with a prompt only when this hospital has a pay type id but
                // the user has not picked a pay type yet.
                if (TextUtils.isEmpty(getCurPayType()) && !TextUtils.isEmpty(getPayTypeId())) {
                    showToast("请先选择支付方式");
                    return;
                }
                // An empty price or a price of 0 or less does nothing at all, with no message.
                // Only a positive amount starts taskTradeInfo.
                if (!StringUtil.isEmpty(getPayPrice()) && Double.valueOf(getPayPrice()) > 0.0) {
                    taskTradeInfo();
                }
            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("支付");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.icon_common_back_black;
            }

            @Override
            public void performAction(View v) {
                finish();
            }
        });
        btn_pay = (Button) findViewById(R.id.btn_pay);
        layApp = (LinearLineWrapLayout) findViewById(R.id.layApp);
        if (mPrecalMainVo != null) {
            showPreView();
        }
    }
    /**
     * removeAllViews first, so calling this again replaces the header instead of stacking a second
     * one. Due, total and cash amounts come from the pre-calculation, while the account and
     * pooled-fund lines are fixed at ¥0.00.
     */
    public void showPreView() {
        layApp.removeAllViews();
        View view = View.inflate(baseContext, R.layout.layout_pay_pm_header, null);
        TextView tv_need_pay = (TextView) view.findViewById(R.id.tv_need_pay);
        TextView tv_total_money = (TextView) view.findViewById(R.id.tv_total_money);
        TextView tv_cash_payment = (TextView) view.findViewById(R.id.tv_cash_payment);
        TextView tv_acount_pay = (TextView) view.findViewById(R.id.tv_acount_pay);
        TextView tv_overall_payment = (TextView) view.findViewById(R.id.tv_overall_payment);
        tv_need_pay.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(mPrecalMainVo.getPayAmount()), "0.00"));
        tv_total_money.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(mPrecalMainVo.getTotalFee()), "0.00"));
        tv_cash_payment.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(mPrecalMainVo.getAmount()), "0.00"));
        tv_acount_pay.setText(StringUtil.notNull("¥0.00"));
        tv_overall_payment.setText(StringUtil.notNull("¥0.00"));
        layApp.addView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded register in onCreate, so no events reach this screen after it is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * Delivered on the main thread because it changes view visibility. A null or empty list hides
     * the pay button, and any non-empty list shows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changePayButton(List<PayType> data) {
        if (data != null && data.size() > 0) {
            btn_pay.setVisibility(View.VISIBLE);
        } else {
            btn_pay.setVisibility(View.GONE);
        }
    }
}
