/*
 * Fetches the hospital's pay methods on a background task and hands them to the subclass through
 * showPayType. It then starts the SDK of the method the user picks and turns each outcome it
 * receives into "1" or "0" for dealResult. Alipay reports on a worker thread and is posted back to
 * the UI thread, UnionPay reports through onActivityResult, and WeChat reports only its failures
 * here. Subclasses set tradeType, optType and, if known, pmPreSettlementResultVo before
 * getPayType, and pmTradeVo before queryResultFromServer.
 */
package com.dallavan.hcn.pub.activity.base;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.payment.PMGetPayTypeVo;
import com.dallavan.hcn.pub.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.hcn.pub.model.app.payment.PMTradeVo;
import com.dallavan.hcn.pub.pay.PayResult;
import com.healthpay.payment.hpaysdk.HPayAPIFactory;
import com.healthpay.payment.hpaysdk.HPayApi;
import com.healthpay.payment.hpaysdk.interfaces.HPayResultGetChannelListener;
import com.healthpay.payment.hpaysdk.model.PayChannel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base of the payment screens: asks which pay methods the hospital offers for the payment
 * (tradeType, optType and pmPreSettlementResultVo's total), hands an order to the chosen method's
 * SDK and reports the outcome through dealResult ("0" unpaid, anything else paid). Where the
 * hospital's first method is "6" (healthpay, zfpayTapeFlage) the screen pays through hPayApi, whose
 * open channels are the methods shown, and asks the platform for the order's state
 * (queryResultFromServer).
 */
public abstract class BasePayActivity extends BaseActivity {
    /**
     * Read by GetPayTypeTask for totalFee; when it is null an empty totalFee is sent.
     */
    public PMPreSettlementResultVo pmPreSettlementResultVo;
    /**
     * Its tradeNo is the only key queryResultFromServer sends, so it must be set before that call.
     */
    public PMTradeVo pmTradeVo;
    public String optType;
    /**
     * Sent as busType in the getOrgPayInfo query, next to optType.
     */
    public String tradeType;
    /**
     * Recomputed on every getPayType answer; true only when that answer succeeds and its first
     * method is "6".
     */
    public boolean zfpayTapeFlage;
    /**
     * Created from the first method's developerId and appPayUrl, and only when zfpayTapeFlage is
     * set.
     */
    public HPayApi hPayApi;

    /** Shows the pay methods that the hospital offers. */
    public abstract void showPayType(List<PMGetPayTypeVo> payTypes);

    /** The payment's outcome: "0" when it failed or was cancelled. */
    public abstract void dealResult(String resultCode);

    /**
     * orgId goes out as hospitalCode; the answer arrives later, on the UI thread, in
     * GetPayTypeTask.onPostExecute.
     */
    public void getPayType(String orgId) {
        new GetPayTypeTask().execute(orgId);
    }

    /** Starts the payment of the order with the method chosen ("2" Alipay, "3" WeChat, "4" UnionPay). */
    public void pay(String payType, final PMTradeVo trade) {
        if ("2".equals(payType)) {
            // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread rather
            // than the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String status = new PayResult(new PayTask(BasePayActivity.this).pay(trade.tradeInfo, true)).getResultStatus();
                    // dealResult is posted back to the UI thread so subclasses can touch views
                    // from it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only Alipay's status "9000" counts as paid; any other status gives
                            // "0".
                            dealResult(TextUtils.equals(status, "9000") ? "1" : "0");
                        }
                    });
                }
            }).start();
        } else if ("3".equals(payType)) {
            try {
                // tradeInfo must be a JSON object holding the seven keys read below; a missing key
                // throws and the catch reports "0".
                JSONObject ob = new JSONObject(trade.tradeInfo);
                PayReq req = new PayReq();
                req.appId = ob.getString("appid");
                req.partnerId = ob.getString("partnerid");
                req.packageValue = ob.getString("package");
                req.timeStamp = ob.getString("timestamp");
                req.sign = ob.getString("sign");
                req.nonceStr = ob.getString("noncestr");
                req.prepayId = ob.getString("prepayid");
                IWXAPI wxApi = WXAPIFactory.createWXAPI(baseContext, null);
                // The app id comes from the order itself, so it is registered for each payment.
                wxApi.registerApp(req.appId);
                if (!wxApi.isWXAppInstalled()) {
                    Toast.makeText(baseContext, "没有安装微信", Toast.LENGTH_LONG).show();
                    dealResult("0");
                    return;
                }
                // Nothing here calls dealResult after a successful send; only the failure paths
                // above and below do.
                wxApi.sendReq(req);
            } catch (Exception e) {
                dealResult("0");
            }
        } else if ("4".equals(payType)) {
            // UnionPay's outcome comes back later through onActivityResult; this call only handles
            // a plugin that is missing or not valid.
            int ret = UPPayAssistEx.startPay(this, null, null, trade.tradeInfo, "0");
            if (ret != UPPayAssistEx.PLUGIN_VALID) {
                Toast.makeText(baseContext, "完成购买需要安装银联支付控件", Toast.LENGTH_SHORT).show();
                dealResult("0");
            }
        }
    }

    /** UnionPay's answer: "pay_result" success, fail or cancel. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without a pay_result extra, such as those of other screens, are ignored.
        if (data != null && data.getExtras() != null && data.getExtras().getString("pay_result") != null) {
            // Only "success", in any letter case, counts as paid; "fail", "cancel" or any other
            // value gives "0".
            dealResult("success".equalsIgnoreCase(data.getExtras().getString("pay_result")) ? "1" : "0");
        }
    }

    /** The state of the order just paid ("0" unpaid), from the platform, handed to dealResult. */
    public void queryResultFromServer() {
        // The trade number is read from pmTradeVo when execute is called, on the UI thread, and
        // arrives here as params[0].
        new AsyncTask<String, Void, ResultModel<String>>() {
            @Override
            protected ResultModel<String> doInBackground(String... params) {
                Map<String, Object> query = new HashMap<String, Object>();
                query.put("tradeNo", params[0]);
                List<Object> list = new ArrayList<Object>();
                list.add(query);
                // The platform's status string in result.data is passed to dealResult unchanged,
                // so "0" from the server means unpaid.
                return HttpApi2.parserData(String.class, "*.jsonRequest", "hcn.payTradeV2", "notifyPayResult", list);
            }

            @Override
            protected void onPostExecute(ResultModel<String> result) {
                // On a failed request or null data the server's message is shown and dealResult is
                // not called.
                if (result.statue == 1 && result.data != null) {
                    dealResult(result.data);
                } else {
                    result.showToast(baseContext);
                }
            }
        }.execute(pmTradeVo.tradeNo);
    }

    private class GetPayTypeTask extends AsyncTask<String, Void, ResultModel<List<PMGetPayTypeVo>>> {
        @Override
        protected ResultModel<List<PMGetPayTypeVo>> doInBackground(String... params) {
            Map<String, Object> query = new HashMap<String, Object>();
            query.put("hospitalCode", params[0]);
            query.put("busType", tradeType);
            // Without a pre-settlement the fee is sent as an empty string.
            query.put("totalFee", pmPreSettlementResultVo == null ? "" : pmPreSettlementResultVo.totalFee);
            query.put("optType", optType);
            List<Object> list = new ArrayList<Object>();
            list.add(query);
            return HttpApi2.parserArray(PMGetPayTypeVo.class, "*.jsonRequest", "hcn.payTradeV2", "getOrgPayInfo", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMGetPayTypeVo>> result) {
            // A successful answer whose first entry has payType "6" sets the flag even when later
            // entries differ; an empty or failed answer clears it.
            zfpayTapeFlage = result.statue == 1 && result.list != null && !result.list.isEmpty() && "6".equals(result.list.get(0).payType);
            if (zfpayTapeFlage) {
                PMGetPayTypeVo first = result.list.get(0);
                hPayApi = HPayAPIFactory.createHPayApi(first.developerId, first.appPayUrl);
                // apiArgs must hold at least three '&'-separated parts; the second and third go to
                // getOpenChannel, and the first is not used here.
                String[] split = first.apiArgs.split("&");
                hPayApi.getOpenChannel(baseContext, split[1], split[2], new HPayResultGetChannelListener() {
                    @Override
                    public void result(String code, List<PayChannel> channels) {
                        // Each open channel becomes a PMGetPayTypeVo that carries only its id as
                        // payType, and this list replaces the server's.
                        List<PMGetPayTypeVo> open = new ArrayList<PMGetPayTypeVo>();
                        for (PayChannel channel : channels) {
                            PMGetPayTypeVo vo = new PMGetPayTypeVo();
                            vo.payType = channel.getId();
                            open.add(vo);
                        }
                        showPayType(open);
                    }

                    @Override
                    public void result(String code, String msg) {
                        // When the channels can't be fetched, showPayType is not called, so no
                        // methods appear.
                        Toast.makeText(baseContext, "获取支付方式失败", Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (result.statue == 1 && result.list != null) {
                // The server's list is shown as it came, even when it is empty.
                showPayType(result.list);
            } else {
                result.showToast(baseContext);
            }
        }
    }
}
