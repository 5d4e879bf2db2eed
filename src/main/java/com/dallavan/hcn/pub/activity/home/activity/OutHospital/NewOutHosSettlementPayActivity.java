/*
 * Pays a discharge settlement. The intent brings a pre-calculation (Key1), the settlement record
 * (Key2), a phone number and an organisation id, and the page shows the amount due. Pay methods
 * are requested on create; a List<PayType> arriving over EventBus shows or hides the pay button.
 * Tapping pay, once a method is chosen, calls taskTradeInfo from XBasePayActivity, which this
 * class feeds through the overridden getters and getOrderInfo; the trade status comes back through
 * handleTradeState, which opens the result page.
 */
package com.dallavan.hcn.pub.activity.home.activity.OutHospital;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.outHospital.OutHosSeletmentVo;
import com.dallavan.hcn.pub.activity.home.model.outHospital.OutPrecalVo;
import com.dallavan.hcn.pub.base.pay.XBasePayActivity;
import com.dallavan.hcn.pub.base.pay.bean.pay.PayType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 出院结算支付页面
 */
public class NewOutHosSettlementPayActivity extends XBasePayActivity {

    private Button btn_pay;
    private OutHosSeletmentVo mOutHosSeletmentVo;
    private OutPrecalVo mOutPrecalVo;

    private String orgId;// 机构id
    /**
     * A decimal string from the pre-calculation, e.g. "120.50"; the pay tap proceeds only if it is
     * non-empty and above zero.
     */
    private String payPrice;// 支付的总金额
    String phoneNo;

    @Override
    protected void handleTradeState(String tradeStatus) {
        // The result page reads this as "resultCode" and closes this pay page itself when it is
        // "1"; this method leaves the page open.
        Intent successIntent = new Intent(baseContext, OutHosSelementPayResultActivity.class);
        successIntent.putExtra("resultCode", tradeStatus);
        startActivity(successIntent);
    }

    @Override
    protected void initIntentData() {
        Intent intent = getIntent();
        mOutPrecalVo = (OutPrecalVo) intent.getSerializableExtra("Key1");
        mOutHosSeletmentVo = (OutHosSeletmentVo) intent.getSerializableExtra("Key2");
        phoneNo = getIntent().getStringExtra("phoneNo");
        orgId = getIntent().getStringExtra("orgId");
        if (mOutPrecalVo != null) {
            // The amount shown on screen and the amount charged both come from this same
            // getPayAmount value.
            payPrice = mOutPrecalVo.getPayAmount();
        }
    }

    @Override
    protected String getPayTypeId() {
        // The organisation id doubles as the pay type id and is also sent in the order as
        // hospitalCode.
        return orgId;
    }

    @Override
    protected String getModuleId() {
        // The same value is sent in the order body as busType.
        return "5";
    }

    @Override
    protected String getOptionType() {
        return "2";
    }

    @Override
    protected String getPayPrice() {
        return payPrice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_out_hos_settlement_pay);
        findView();
        taskPayTypeList();
        setListener();
        // EventBus rejects a second registration of the same subscriber, hence the check;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 点击事件
     */
    @Override
    protected void setListener() {
        super.setListener();
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an org id present a pay method must be picked first; after that the price
                // must be non-empty and above zero, e.g. "" or "0" makes the tap do nothing.
                if (TextUtils.isEmpty(getCurPayType()) && !TextUtils.isEmpty(getPayTypeId())) {
                    showToast("请先选择支付方式");
                } else if (!StringUtil.isEmpty(getPayPrice()) && Double.valueOf(getPayPrice()) > 0) {
                    taskTradeInfo();
                }
            }
        });
    }

    /**
     * 视图初始化
     */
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
            public void performAction(View view) {
                finish();
            }
        });
        btn_pay = (Button) findViewById(R.id.btn_pay);
        // The amount is shown only when the pre-calculation is already present at this point.
        if (mOutPrecalVo != null) {
            showPreView();
        }
    }

    /**
     * 界面设置
     */
    public void showPreView() {
        TextView tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tv_total_money.setText(mOutPrecalVo.getPayAmount());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 请求完支付方式后改变底部按钮状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changePayButton(List<PayType> list) {
        // A null or empty list hides the button, so no pay tap is possible without at least one
        // pay method.
        if (list != null && list.size() > 0) {
            btn_pay.setVisibility(View.VISIBLE);
        } else {
            btn_pay.setVisibility(View.GONE);
        }
    }

    /**
     * orderInfo(商户订单的信息)
     */
    @Override
    protected List<Object> getOrderInfo() {
        // A single-element list holding one map; both intent objects must be non-null here, since
        // the body reads fields from each.
        List<Object> list = new ArrayList<Object>();
        Map<String, Object> temp = new HashMap<String, Object>();
        Map<String, Object> infoMap = new HashMap<String, Object>();
        temp.put("hospitalCode", orgId);
        // When no phone number came in, "mobile" is left out entirely rather than sent empty.
        if (!StringUtil.isEmpty(phoneNo)) {
            temp.put("mobile", phoneNo);
        }
        temp.put("amt", payPrice);
        temp.put("payType", curPayType);

        infoMap.put("busType", getModuleId());
        // merchantOrderNo is sent as an empty string.
        infoMap.put("merchantOrderNo", "");
        infoMap.put("inHospitalRecordNumber", mOutHosSeletmentVo.getInHospitalRecordNumber());
        infoMap.put("paymentBudgetNumber", mOutPrecalVo.getPaymentBudgetNumber());
        infoMap.put("totalFee", mOutPrecalVo.getTotalFee());
        infoMap.put("payAmount", mOutPrecalVo.getPayAmount());
        infoMap.put("patientCode", mOutHosSeletmentVo.getPatientCode());
        temp.put("body", infoMap);
        list.add(temp);
        return list;
    }

}
