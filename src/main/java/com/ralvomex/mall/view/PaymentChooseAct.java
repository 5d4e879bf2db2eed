/*
 * Pays an order that already exists on the server. onCreate takes the order and the channel from
 * the intent, falling back to ALIPAY when none came, and the user may switch channels before
 * paying. pay asks the server for that channel's payment data by the order numbers and then
 * branches. The Alipay task runs on a worker thread and reports back on the UI thread, while the
 * WeChat request is sent to the WeChat app. Either way openOrders follows, so the order list shows
 * the outcome.
 */
package com.ralvomex.mall.view;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.dallavan.hcn.pub.pay.PayResult;
import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.ActPaymentChooseBinding;
import com.ralvomex.mall.model.OrderCreateModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.mall.view.order.MallOrderAct;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.net.BaseOkHttp;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * 支付订单 (act_payment_choose): the placed order of the "Key1" extra (OrderCreateModel: its goods,
 * numbers and sum) and the pay channel ("Key2", as chosen on the order; ALIPAY or WXPAY). 立即支付
 * asks the mall for the channel's payment and hands it to that channel's SDK; once the pay is over,
 * paid or not, the orders open (MallOrderAct, "Key1" true: back returns to the goods' detail).
 */
public class PaymentChooseAct extends MallBaseActivity implements View.OnClickListener {
    private ActPaymentChooseBinding mBinding;
    private OrderCreateModel mOrder;
    /**
     * Read again when the server answers, to choose which SDK receives the payment data.
     */
    private String mPaymentCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.act_payment_choose);
        addActionBar("支付订单");
        mOrder = (OrderCreateModel) getIntent().getSerializableExtra("Key1");
        mBinding.setShop(mOrder);
        mBinding.setClick(this);
        String paymentCode = getIntent().getStringExtra("Key2");
        // A missing "Key2" falls back to Alipay, so mPaymentCode is never null.
        choosePay(paymentCode == null ? OrderConfirmAct.ALIPAY : paymentCode);
    }

    private void choosePay(String paymentCode) {
        mPaymentCode = paymentCode;
        mBinding.mallPayAlipay.setSelected(OrderConfirmAct.ALIPAY.equals(paymentCode));
        mBinding.mallPayWechat.setSelected(OrderConfirmAct.WXPAY.equals(paymentCode));
    }

    @Override
    public void onClick(View v) {
        if (v == mBinding.mallPayAlipay) {
            choosePay(OrderConfirmAct.ALIPAY);
        } else if (v == mBinding.mallPayWechat) {
            choosePay(OrderConfirmAct.WXPAY);
        } else if (v == mBinding.payNow && isClick(v)) {
            pay();
        }
    }

    private void pay() {
        showProgressDialog("");
        new HttpMall(mContext, new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int tag, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucsess(Call call, int tag, int code, String msg, NetResult mResult) {
                dismissProgressDialog();
                // Empty data leaves nothing to hand to an SDK, so only the server's message shows.
                if (code != BaseOkHttp.OK || TextUtils.isEmpty(mResult.getData())) {
                    showToast(msg);
                } else if (OrderConfirmAct.ALIPAY.equals(mPaymentCode)) {
                    payByAlipay(mResult.getData());
                } else {
                    payByWechat(mResult.getData());
                }
            }
        }).HttpMallOrderPay(mOrder.orderSns, mPaymentCode);
    }

    private void payByAlipay(final String orderInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(mContext).pay(orderInfo, true);
                // Toasts and starting an activity must happen on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 9000: paid; 6001: cancelled; anything else (8000 pending, failures) leaves it unpaid too
                        String status = new PayResult(result).getResultStatus();
                        showToast("9000".equals(status) ? "支付成功" : "6001".equals(status) ? "支付已取消" : "支付未完成");
                        openOrders();
                    }
                });
            }
        }).start();
    }

    private void payByWechat(String payInfo) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(mContext, null);
        // Without the WeChat app installed, no request is sent and only a toast shows.
        if (!wxApi.isWXAppInstalled()) {
            showToast("没有安装微信");
        } else {
            try {
                // The server's data is a JSON object whose keys map one to one onto the PayReq
                // fields; any missing key throws JSONException and ends in the failure toast.
                JSONObject ob = new JSONObject(payInfo);
                PayReq req = new PayReq();
                req.appId = ob.getString("appid");
                req.partnerId = ob.getString("partnerid");
                req.prepayId = ob.getString("prepayid");
                req.packageValue = ob.getString("package");
                req.nonceStr = ob.getString("noncestr");
                req.timeStamp = ob.getString("timestamp");
                req.sign = ob.getString("sign");
                // The app id comes from the server's answer, so registration happens just before
                // the request is sent.
                wxApi.registerApp(req.appId);
                wxApi.sendReq(req);
            } catch (JSONException e) {
                showToast("支付失败");
            }
        }
        // Runs right after the request is handed over, without waiting for WeChat's reply, and
        // also when WeChat is missing or the data was bad.
        openOrders();
    }

    /** The orders on their first tab, over this screen; their back returns to the goods' detail. */
    private void openOrders() {
        startActivity(new Intent(mContext, MallOrderAct.class).putExtra("Key1", true));
    }
}
