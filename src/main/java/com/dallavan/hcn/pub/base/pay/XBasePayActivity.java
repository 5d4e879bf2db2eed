/*
 * Runs the hospital-fee payment flow for subclasses. GetPayTypeTask asks the server
 * (getOrgPayInfo) which channels are open and shows the matching rows. The radio listener turns
 * the user's choice into curPayType. taskTradeInfo then creates the order (createPaymentOrder),
 * asks for permissions and hands the trade to the Alipay, WeChat or UnionPay SDK, or to the HPay
 * SDK when the server's first channel is payType "6". Each SDK reports back by its own route: a
 * Handler message, a broadcast, onActivityResult or a listener. On success that route calls
 * queryResult, which asks the server (notifyPayResult) and passes the state to the subclass.
 * isJbF, hPayApi, tradeVo and curPayType are shared across these steps.
 */
package com.dallavan.hcn.pub.base.pay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.app.tanklib.model.ResultModel;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.Constants;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.base.pay.bean.pay.PayType;
import com.dallavan.hcn.pub.base.pay.bean.pay.TradeVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.pay.PayResult;
import com.dallavan.hcn.pub.util.LogUtil;
import com.dallavan.hcn.pub.view.MutilRadioGroup;
import com.healthpay.payment.hpaysdk.HPayAPIFactory;
import com.healthpay.payment.hpaysdk.HPayApi;
import com.healthpay.payment.hpaysdk.interfaces.HPayResultGetChannelListener;
import com.healthpay.payment.hpaysdk.interfaces.HPayResultListener;
import com.healthpay.payment.hpaysdk.model.PayChannel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @desc 医院缴费 的处理
 */
public abstract class XBasePayActivity extends XBaseActivity {
    /**
     * Broadcast action that the receiver answers by finishing this activity.
     */
    public static final String Action_Pay_Success = "com.dallavan.mhealthp.jkcshlbepub.Action_Pay_Success";

    public static final String OPTION_TYPE_RECHARGE = "1";
    public static final String OPTION_TYPE_PAY = "2";

    /**
     * Set by taskPayTypeList when there is no hospital code. isPayZero checks for it, and
     * CreateOrderTask then reports state "1" without starting any payment.
     */
    public static final String PAY_METHOD_NULL = "99";

    public static final String PAY_METHOD_LIVE = "1";

    /**
     * Plain codes "2", "3" and "4" are the values matched against server payType entries in
     * setPayTypeView and in the pay switch.
     */
    public static final String PAY_METHOD_ALIPAY = "2";
    public static final String PAY_METHOD_ALIPAY_SAOMA = "2-1";

    public static final String PAY_METHOD_BANK = "4";

    /**
     * "3" is also the broadcast action on which the receiver expects the WeChat callback.
     */
    public static final String PAY_METHOD_WEIXIN = "3";
    public static final String PAY_METHOD_WEIXIN_GONGZH = "3-2";
    public static final String PAY_METHOD_WEIXIN_SAOMA = "3-1";

    // 银联控件状态
    public static final int PLUGIN_NEED_UPGRADE = 2;
    /**
     * Compared against the return value of UPPayAssistEx.startPay in goBankpay.
     */
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_VALID = 0;

    // 支付SDK类型，作为消息类型使用
    public static final int SDK_ALIPAY = 1;
    /**
     * Used as msg.what; mHandler only acts on SDK_ALIPAY.
     */
    public static final int SDK_UPPAY = 2;
    public static final int SDK_WEIXINPAY = 3;

    /**
     * Assigned only in CreateOrderTask after a successful order. queryResult reads
     * tradeVo.tradeNo, so it must be set before any result query.
     */
    public TradeVo tradeVo;
    // 众付支付方式
    public static final String PAY_ZHONGFU_JKQIANBAO = "6-1"; //众付健康钱包支付
    /**
     * The listener picks these "6-x" codes instead of the plain ones while isJbF is true; for
     * example, Alipay checked gives "6-2".
     */
    public static final String PAY_ZHONGFU_ZHIFUBAO = "6-2"; //众付支付宝支付
    public static final String PAY_ZHONGFU_WEIXIN = "6-3"; //众付微信支付

    public static final String PAY_ZHONGFU_BANK = "6-4"; //众付银联支付

    /**
     * Empty until a radio button is checked or taskPayTypeList sets PAY_METHOD_NULL.
     * CreateOrderTask reads it when the order returns, not when the order is requested.
     */
    public String curPayType = "";

    RelativeLayout layAlipay;
    RelativeLayout layWxpay;
    RelativeLayout layUnionpay;

    RadioButton rbAlipay;
    RadioButton rbWxpay;
    RadioButton rbUnionpay;

    private RelativeLayout rlPaytype;

    private PayResultTask mPayResultTask;
    private CreateOrderTask mCreateOrderTask;
    private GetPayTypeTask mGetPayTypeTask;

    ArrayList<PayType> payTypeList;

    /**
     * Created with the activity on the main thread, so handleMessage runs there. It receives the
     * Alipay result string that goAlipay posts from its worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_ALIPAY:
                    // PayResult splits the raw Alipay string. The "9000" status leads to a server
                    // query, "8000" shows a pending toast, and any other status shows a failure
                    // toast.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功
                        queryResult();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        LogUtil.d("alipay error code = " + resultStatus);
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(baseContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(baseContext, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Registered in onCreate and unregistered in onDestroy; it listens for PAY_METHOD_WEIXIN and
     * Action_Pay_Success.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {//注册返回广播

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(PAY_METHOD_WEIXIN)) {// 微信电子支付-回调处理
                int errCode = intent.getIntExtra("errCode", -1);
                // errCode 0 ：成功 -1 ： 错误 -2: 用户取消
                if (errCode == 0 && tradeVo != null) {
                    queryResult();
                } else if (errCode == -1) {
                    Toast.makeText(XBasePayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                } else if (errCode == -2) {
                    Toast.makeText(XBasePayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            } else if (intent.getAction().equals(Action_Pay_Success)) {
                finish();
            }
        }

    };
    /**
     * Passed unchanged as the mode argument of UPPayAssistEx.startPay.
     */
    private String mMode = "0";
    /**
     * Set through isHBapi from GetPayTypeTask. It selects the HPay path in pay and the "6-x" codes
     * in the radio listener.
     */
    private boolean isJbF;
    /**
     * Created only in GetPayTypeTask when the first channel is "6"; goHBpay calls it, so the
     * channel query must finish first.
     */
    private HPayApi hPayApi;
    public MutilRadioGroup rg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses read their intent extras here, before any of the server tasks can run.
        initIntentData();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PAY_METHOD_WEIXIN);
        filter.addAction(Action_Pay_Success);
        // The overload that takes a flag exists from API 33. RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out, while the WeChat callback and Action_Pay_Success come
        // from inside this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Binds the payment views and installs the radio listener. Subclasses must call it after
     * setting a layout that holds these ids and before setPayTypeView, which writes to rlPaytype
     * and the three rows.
     */
    protected void setListener() {
        layAlipay = (RelativeLayout) findViewById(R.id.layAlipay);
        layWxpay = (RelativeLayout) findViewById(R.id.layWxpay);
        layUnionpay = (RelativeLayout) findViewById(R.id.layUnionpay);

        rbAlipay = (RadioButton) findViewById(R.id.rbAlipay);
        rbWxpay = (RadioButton) findViewById(R.id.rbWxpay);
        rbUnionpay = (RadioButton) findViewById(R.id.rbUnionpay);

        rlPaytype=(RelativeLayout)findViewById(R.id.rlPaytype);

        rg=(MutilRadioGroup) findViewById(R.id.rg);
        // isJbF is read when a button is checked, so a choice made before GetPayTypeTask finishes
        // keeps the code family in force at that moment.
        rg.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                if (checkedId == R.id.rbAlipay) {
                    // 支付宝处理
                    if (isJbF) {
                        curPayType = XBasePayActivity.PAY_ZHONGFU_ZHIFUBAO;
                    } else {
                        curPayType = XBasePayActivity.PAY_METHOD_ALIPAY;
                    }
                } else if (checkedId == R.id.rbWxpay) {
                    // 微信单独处理
                    if (isJbF) {
                        curPayType = XBasePayActivity.PAY_ZHONGFU_WEIXIN;
                    } else {
                        curPayType = XBasePayActivity.PAY_METHOD_WEIXIN;
                    }
                } else if (checkedId == R.id.rbUnionpay) {
                    if (isJbF) {
                        curPayType = XBasePayActivity.PAY_ZHONGFU_BANK;
                    } else {
                        curPayType = XBasePayActivity.PAY_METHOD_BANK;
                    }
                }
            }
        });

    }

    public void payPermission(final String payType, final TradeVo payInfo) {
        // The request emits one combined result, so payment starts only if both permissions are
        // granted.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE).subscribe(granted -> {
            if (granted) {
                pay(payType, payInfo);
            } else {
                showToast("获取权限失败");
            }
        });
    }

    /**
     * 根据支付方式发起支付，众付走众付接口
     * @param payType 支付方式
     * @param payInfo 订单信息
     */
    private void pay(final String payType, final TradeVo payInfo) {
        // isHBapi stores its argument and returns it, so passing isJbF simply reads the current
        // flag.
        if (isHBapi(isJbF)) {//如果是众付的支付
            goHBpay(payInfo);
        } else {
            // There is no default branch: PAY_METHOD_NULL, the "6-x" codes or an empty curPayType
            // start nothing here.
            switch (payType) {
                case PAY_METHOD_WEIXIN:
                    goWechatPay(payInfo.tradeInfo);
                    break;
                case PAY_METHOD_ALIPAY:
                    goAlipay(payInfo.tradeInfo);
                    break;
                case PAY_METHOD_BANK:
                    goBankpay(payInfo.tradeInfo);
                    break;
            }
        }
    }

    /**
     * 众付支付
     */
    private void goHBpay(TradeVo payInfo) {
        if (payInfo == null) return;
        // Passes the order's sign and encryptData from the server to the HPay SDK; the listener
        // shows the SDK's message every time.
        hPayApi.doPay(baseContext, payInfo.sign, payInfo.encryptData, new HPayResultListener() {
            @Override
            public void result(String code, String s) {
                showToast(s);
                System.out.println("jbf============="+code+s);
                // "1001" is treated as paid and triggers a query, unless curPayType is empty or
                // exactly "3". Any other code only shows the toast.
                if (TextUtils.equals("1001", code)) {
                    if (!TextUtils.isEmpty(curPayType) && !TextUtils.equals(curPayType, PAY_METHOD_WEIXIN)) {
                        queryResult();
                    }

                }
            }
        });
    }

    /**
     * 开始支付宝支付
     *
     * @param payInfo 支付宝支付订单
     */
    private void goAlipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {// 构造PayTask 对象
                PayTask alipay = new PayTask(XBasePayActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                // PayTask.pay blocks until Alipay returns, so the result goes through mHandler
                // back to the main thread.
                Message msg = new Message();
                msg.what = SDK_ALIPAY;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 开始银联支付
     *
     * @param payInfo 银联支付订单
     */
    private void goBankpay(final String payInfo) {
        // When startPay returns PLUGIN_VALID, UnionPay reports the outcome later through
        // onActivityResult. The two plugin-problem codes open the install prompt below.
        int ret = UPPayAssistEx.startPay(this, null, null, payInfo, mMode);
        if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
            // Confirming installs the UnionPay plugin; the order is not retried here.
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UPPayAssistEx.installUPPayPlugin(XBasePayActivity.this);
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * 开始微信支付
     *
     * @param payInfo 微信支付订单
     */
    private void goWechatPay(final String payInfo) {
        try {
            // The trade info must be JSON holding all seven WeChat keys. A missing key throws
            // JSONException, which the catch below turns into a failure toast.
            JSONObject ob = new JSONObject(payInfo);
            PayReq req = new PayReq();
            req.appId = ob.getString("appid");
            req.partnerId = ob.getString("partnerid");
            req.packageValue = ob.getString("package");
            req.timeStamp = ob.getString("timestamp");
            req.sign = ob.getString("sign");
            req.nonceStr = ob.getString("noncestr");
            req.prepayId = ob.getString("prepayid");
            // Stores the app id in a static field so that other code reading
            // Constants.Wechat_APP_ID uses the same one.
            Constants.Wechat_APP_ID = req.appId;
            IWXAPI wxApi = WXAPIFactory.createWXAPI(baseContext, null);
            wxApi.registerApp(req.appId);
            // Checked after registerApp, so no request is sent without the WeChat app.
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(baseContext, "没有安装微信", Toast.LENGTH_LONG).show();
                return;
            }
            // The outcome comes back as a broadcast with action PAY_METHOD_WEIXIN, which the
            // receiver handles.
            wxApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(baseContext, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @desc 支付结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the UnionPay result extra "pay_result", compared without regard to case. A null
        // intent is ignored, and values other than success, fail and cancel do nothing.
        if (data == null) return;
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            queryResult();
        } else if (str.equalsIgnoreCase("fail")) {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        } else if (str.equalsIgnoreCase("cancel")) {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null)
            unregisterReceiver(receiver);
        // Drops any queued Alipay result message so it is not handled after the activity is
        // destroyed.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Without a hospital code, no channel query runs and curPayType becomes PAY_METHOD_NULL, so a
     * later order takes the zero-payment path.
     */
    protected void taskPayTypeList() {
        if (TextUtils.isEmpty(getPayTypeId())) {
            curPayType = PAY_METHOD_NULL;
        } else {
            mGetPayTypeTask = new GetPayTypeTask();
            mGetPayTypeTask.execute();
        }
    }

    /**
     * Hides the whole block for a null or empty list. Otherwise it only switches on rows for codes
     * "2", "3" and "4" and never hides a row, so rows start from their layout visibility.
     */
    protected void setPayTypeView(ArrayList<PayType> payTypeList) {
        if (payTypeList == null || payTypeList.isEmpty()) {
            rlPaytype.setVisibility(View.GONE);
            return;
        } else {
            rlPaytype.setVisibility(View.VISIBLE);
        }
        for (PayType item : payTypeList) {
            switch (item.payType) {
                case PAY_METHOD_ALIPAY: // 支付宝
                    layAlipay.setVisibility(View.VISIBLE);
                    break;
                case PAY_METHOD_WEIXIN:// 微信
                    layWxpay.setVisibility(View.VISIBLE);
                    break;
                case PAY_METHOD_BANK:// 银行卡
                    layUnionpay.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sent as busType to getOrgPayInfo.
     */
    protected abstract String getModuleId();// 模块id

    /**
     * Passed unchanged as the parameter list of createPaymentOrder.
     */
    protected abstract List<Object> getOrderInfo();// 创建订单的参数

    protected abstract void initIntentData();

    /**
     * Sent as hospitalCode; an empty value skips the channel query entirely.
     */
    protected abstract String getPayTypeId();

    /**
     * Sent as optType to getOrgPayInfo.
     */
    protected abstract String getOptionType();

    /**
     * Sent as totalFee to getOrgPayInfo.
     */
    protected abstract String getPayPrice();

    /**
     * Receives the state string from notifyPayResult, or "1" when the order needs no payment.
     */
    protected abstract void handleTradeState(String state);// 查询服务器完成后的处理

    /**
     * 查询交易是否完成
     *
     */
    protected void queryResult() {
        // Needs tradeVo to be set. A fresh task is built on each call because an AsyncTask can
        // execute only once.
        mPayResultTask = new PayResultTask();
        mPayResultTask.execute(new String[]{tradeVo.tradeNo});
    }

    protected void taskTradeInfo() {
        // A fresh task per call, for the same single-execution rule as queryResult.
        mCreateOrderTask = new CreateOrderTask();
        mCreateOrderTask.execute();
    }

    private boolean isPayZero() {
        // True only when curPayType equals PAY_METHOD_NULL exactly.
        return TextUtils.equals(curPayType, PAY_METHOD_NULL);
    }

    public String getCurPayType() {
        return curPayType;
    }

    /**
     * 查询支付结果
     */
    class PayResultTask extends AsyncTask<String, Void, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            Map<String, Object> hasMap = new HashMap<String, Object>();
            hasMap.put("tradeNo", params[0]);
            list.add(hasMap);
            return HttpApi2.parserData(String.class, "*.jsonRequest", "hcn.payTradeV2",
                    "notifyPayResult", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            closeLoadingDialog();
            // Only status 1 with non-null data reaches the subclass; anything else shows a
            // query-failure toast.
            if (result.statue == 1 && result.data != null) {
                handleTradeState(result.data);
            } else {
                ToastUtil.showLong("查询失败");
            }
        }
    }

    /**
     * 创建订单任务
     */
    class CreateOrderTask extends AsyncTask<Void, Void, ResultModel<TradeVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<TradeVo> doInBackground(Void... params) {
            return HttpApi2.parserData(TradeVo.class, "*.jsonRequest", "hcn.payTradeV2",
                    "createPaymentOrder", getOrderInfo());
        }

        @Override
        protected void onPostExecute(ResultModel<TradeVo> result) {
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                // The zero-payment path does not store the trade, so tradeVo stays as it was and
                // no SDK is called.
                if (isPayZero()) {// 如果不需要支付直接已完成查询
                    handleTradeState("1");
                } else {
                    tradeVo = result.data;
                    // Uses curPayType as it is when the order returns, then starts the permission
                    // check and payment.
                    payPermission(curPayType, tradeVo);
                }
            } else {
                // On failure the result model shows its own message.
                result.showToast(baseContext);
            }
        }
    }

    /**
     * 支付方式 - 获取支付渠道(方式)
     */
    class GetPayTypeTask extends
            AsyncTask<String, Void, ResultModel<List<PayType>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<PayType>> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            Map<String, Object> hasMap = new HashMap<String, Object>();
            hasMap.put("hospitalCode", getPayTypeId());
            hasMap.put("busType", getModuleId());
            hasMap.put("totalFee", getPayPrice());
            hasMap.put("optType", getOptionType());
            list.add(hasMap);
            return HttpApi2.parserArray(PayType.class, "*.jsonRequest",
                    "hcn.payTradeV2", "getOrgPayInfo", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PayType>> result) {
            closeLoadingDialog();
            if (result.statue == 1 && result.list != null) {
                // Every successful list is posted on EventBus, including an empty one, before any
                // filtering.
                EventBus.getDefault().post(result.list);
                // Only the first entry decides the HPay path; its developerId, appPayUrl and
                // apiArgs configure the SDK.
                if (!result.list.isEmpty() && result.list.get(0).payType != null && result.list.get(0).payType.equals("6")) {//众付
                    isHBapi(true);
                    hPayApi = HPayAPIFactory.createHPayApi(result.list.get(0).developerId, result.list.get(0).appPayUrl);//获取众付支付对象
                    // apiArgs must have at least three "&"-separated parts; for "a&b&c", "b" and
                    // "c" go to getOpenChannel. Fewer parts throw ArrayIndexOutOfBoundsException.
                    String[] split = result.list.get(0).apiArgs.split("&");
                    hPayApi.getOpenChannel(baseContext, split[1], split[2], new HPayResultGetChannelListener() {
                        @Override
                        public void result(String code, List<PayChannel> list) {
                            closeLoadingDialog();
                            ArrayList<PayType> pmGetPayTypeVos = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                Log.e("hhh", JSON.toJSONString(list.get(i)));
                                PayType mPayType = new PayType();
                                // Channel ids "2", "3" and "4" map to the plain codes, and the
                                // radio listener turns them into "6-x" codes because isJbF is
                                // true. Other ids add no entry.
                                if ("2".equals(list.get(i).getId()))
                                    mPayType.payType = "2";
                                else if ("3".equals(list.get(i).getId()))
                                    mPayType.payType = "3";
                                else if ("4".equals(list.get(i).getId()))
                                    mPayType.payType = "4";
                                if (mPayType.payType != null)
                                    pmGetPayTypeVos.add(mPayType);
                            }
                            // The HPay channels reuse the plain-code rows; the radio listener maps
                            // choices to "6-x" because isJbF is already true.
                            setPayTypeView(pmGetPayTypeVos);
                        }

                        @Override
                        public void result(String code, String s) {
                            closeLoadingDialog();
                            Log.i("jbf", code + "====" + s);
                            Toast.makeText(baseContext, "获取支付方式失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    isHBapi(false);
                    // The cast requires result.list to be an ArrayList at runtime.
                    setPayTypeView((ArrayList<PayType>) result.list);
                }

            } else {
                Toast.makeText(baseContext, "暂未开通支付功能", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Assigns the flag and returns the same value, so it works both as a setter and as a getter
     * when passed isJbF.
     */
    public boolean isHBapi(Boolean flag) {
        return this.isJbF = flag;
    }
}
