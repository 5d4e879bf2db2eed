/*
 * Connects the Blfy module to the host app by answering its requests with app screens, network
 * calls and payment helpers. initBlfy installs a listener for each request in BlfyConfig. Each
 * listener keeps the module's callback in a static field or in BlfyConfig, then starts an activity
 * or an AsyncTask. Results return through the EventBus subscribers, the static
 * setBlfySelect*Callback methods or a task's onPostExecute, which call the stored callback. State
 * is shared through static fields: queryPayType records hospitalCode and pay records the activity,
 * and CreateOrderTask reads both, so a pay-type query is expected before paying.
 */
package com.dallavan.hcn.pub.util.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.app.tanklib.AppContext;
import com.app.tanklib.model.ResultModel;
import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.listener.OnBlfyDestroyListener;
import com.dallavan.blfy.listener.OnChangeAddressListener;
import com.dallavan.blfy.listener.OnChangePatientListener;
import com.dallavan.blfy.listener.OnLoginOutListener;
import com.dallavan.blfy.listener.OnPayListener;
import com.dallavan.blfy.listener.OnPayResultCallback;
import com.dallavan.blfy.listener.OnQueryPayResultCallback;
import com.dallavan.blfy.listener.OnQueryPayResultListener;
import com.dallavan.blfy.listener.OnQueryPayTypeCallback;
import com.dallavan.blfy.listener.OnQueryPayTypeListener;
import com.dallavan.blfy.listener.OnSelectAddressCallBack;
import com.dallavan.blfy.listener.OnSelectHospCallback;
import com.dallavan.blfy.listener.OnSelectHospListener;
import com.dallavan.blfy.listener.OnSelectPatientCallBack;
import com.dallavan.blfy.listener.OnUploadPicCallback;
import com.dallavan.blfy.listener.OnUploadPicListener;
import com.dallavan.blfy.model.BlfyAddressVo;
import com.dallavan.blfy.model.BlfyApplyRecordVo;
import com.dallavan.blfy.model.BlfyPatientVo;
import com.dallavan.blfy.model.PayTypeItemVo;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.home.event.Event;
import com.dallavan.hcn.pub.activity.my.address.AddressAdministrationActivity;
import com.dallavan.hcn.pub.activity.my.address.model.AddressAdminVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.base.pay.bean.pay.PayType;
import com.dallavan.hcn.pub.base.pay.bean.pay.TradeVo;
import com.dallavan.hcn.pub.model.ImageUpdataBean;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.healthpay.payment.hpaysdk.HPayAPIFactory;
import com.healthpay.payment.hpaysdk.HPayApi;
import com.healthpay.payment.hpaysdk.interfaces.HPayResultGetChannelListener;
import com.healthpay.payment.hpaysdk.model.PayChannel;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The singleton exists only to be registered with EventBus as the subscriber; every piece of
 * selection and payment state lives in static fields.
 */
public class BlfyHelper {

    /**
     * Channel codes used as the case labels in pay(channel, data); GetPayTypeTask compares against
     * the same strings "2", "3" and "4".
     */
    public static final String PAY_METHOD_ALIPAY = "2";
    public static final String PAY_METHOD_BANK = "4";
    public static final String PAY_METHOD_WEIXIN = "3";
    /**
     * Written by the queryPayType listener and read by getOrderInfo, so an order carries the org
     * of the most recent pay-type query, and null if none was made.
     */
    private static String hospitalCode;
    /**
     * Held from the module's selectHosp request until onSelectHosp delivers a hospital and clears
     * it.
     */
    private static OnSelectHospCallback mOnSelectHospCallback;
    /**
     * Held from the changePatient request until onSelectPatient delivers a patient and clears it.
     */
    private static OnSelectPatientCallBack mOnSelectPatientCallBack;
    /**
     * Set by changeAddress and used by setBlfySelectAddressCallback; nothing in this class clears
     * it.
     */
    private static OnSelectAddressCallBack mOnSelectAddressCallBack;
    /**
     * Created by CreateOrderTask for the paying activity and cancelled and dropped by the module's
     * destroy listener.
     */
    private static OriginalPayHelper mOriginalPayHelper;
    /**
     * The activity last passed to the pay listener; CreateOrderTask builds or reuses the payment
     * helper for it.
     */
    private static Activity activity;
    private static BlfyHelper instance;

    private BlfyHelper() {
    }

    /**
     * Lazily creates the single instance; the lock stops two threads that both see null from each
     * creating one.
     */
    public static BlfyHelper getInstance() {
        if (instance == null) {
            synchronized (BlfyHelper.class) {
                if (instance == null) {
                    instance = new BlfyHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 就医服务选择机构回调
     */
    public static void setBlfySelectOrganizationCallback(Context context, PMSelectHospitalVo mPMSelectHospitalVo) {
        // The config is updated before the callback check, so the module sees the chosen org id
        // and name even when no callback is waiting.
        BlfyConfig.getInstance().setHospitalCode(mPMSelectHospitalVo.orgId)
                .setHospitalName(mPMSelectHospitalVo.fullName);
        if (mOnSelectHospCallback != null) {
            mOnSelectHospCallback.setHosp(mPMSelectHospitalVo.orgId, mPMSelectHospitalVo.fullName);
            BlfyConfig.getInstance().setHospitalName(mPMSelectHospitalVo.fullName);
            BlfyConfig.getInstance().setHospitalCode(mPMSelectHospitalVo.orgId);
        }
    }

    /**
     * 就医服务选择就诊人回调
     */
    public static void setBlfySelectPatientCallback(FamilyVo familyVo) {
        BlfyPatientVo patientInfoVo = new BlfyPatientVo();
        patientInfoVo.patientName = familyVo.personName;
        // Only these three certificate codes are copied with their number; parseInt turns "04"
        // into 4. Any other type, for example "02", sets type 1 and leaves the number unset. The
        // certificate and its type must be non-null because equals is called on the type.
        if (familyVo.certificate.certificateType.equals("01") || familyVo.certificate.certificateType.equals("04") || familyVo.certificate.certificateType.equals("08")) {
            patientInfoVo.patientIdentityCardType = Integer.parseInt(familyVo.certificate.certificateType);
            patientInfoVo.patientIdentityCardNumber = familyVo.certificate.certificateNo;
        } else {
            patientInfoVo.patientIdentityCardType = Integer.parseInt("01");
        }
        // The phone number comes from the family vo; onSelectPatient fills it from the event
        // before calling here.
        patientInfoVo.patientTelephone = familyVo.phoneNo;
        if (mOnSelectPatientCallBack != null) {
            mOnSelectPatientCallBack.selectPatient(patientInfoVo);
        }
    }

    public static void setBlfySelectAddressCallback(AddressAdminVo mAddressAdminVo) {
        // Copies consignee name, telephone and address text into the module's address vo, which is
        // handed to the waiting callback if there is one.
        BlfyAddressVo mAddressVo = new BlfyAddressVo();
        mAddressVo.name = mAddressAdminVo.getConsigneeName();
        mAddressVo.mobile = mAddressAdminVo.getConsigneeTelephone();
        mAddressVo.address = mAddressAdminVo.getAddressText();
        if (mOnSelectAddressCallBack != null) {
            mOnSelectAddressCallBack.selectAddress(mAddressVo);
        }
    }


    /**
     * The hospital that the app's hospital screen posts goes to the module while it waits for one.
     */
    @Subscribe
    public void onSelectHosp(PMSelectHospitalVo mPMSelectHospitalVo) {
        // Only acts while a hospital request is pending; clearing the callback afterwards makes
        // later PMSelectHospitalVo posts no-ops until the module asks again.
        if (mOnSelectHospCallback != null) {
            setBlfySelectOrganizationCallback(AppContext.getContext(), mPMSelectHospitalVo);
            mOnSelectHospCallback = null;
        }
    }

    /**
     * The patient that the app's patient screen posts goes to the module while it waits for one.
     */
    @Subscribe
    public void onSelectPatient(PatientEvent event) {
        // Needs both a pending callback and a patient in the event. The patient's phone number is
        // written onto its family vo before mapping, so the FamilyVo object itself is changed.
        if (mOnSelectPatientCallBack != null && event.getPatientVo() != null) {
            FamilyVo familyVo = event.getPatientVo().getFamily();
            familyVo.phoneNo = event.getPatientVo().getPhoneNo();
            setBlfySelectPatientCallback(familyVo);
            mOnSelectPatientCallBack = null;
        }
    }

    /**
     * 初始化就医服务
     */
    public static void initBlfy(Application application) {
        ContextUtil.init(application);//设置一下全局context
        // EventBus throws when the same subscriber is registered twice, so the check lets initBlfy
        // run more than once.
        if (!EventBus.getDefault().isRegistered(getInstance())) {
            EventBus.getDefault().register(getInstance());
        }
        // Each listener set here is how the module asks the app for a screen, upload or payment;
        // the rest configure its URLs and package.
        BlfyConfig.getInstance()
                .setProjectType(BlfyConfig.ProjectType.JKCS)
                .setDebug(true)
                .setHttpUrl(System.getProperty("blfy.url", "https://hcn.example/hcn-web/"))
                .setCommonQuestionPath("https://test.example/dist-sz/#/medicalRecord/faq")
                .setCostInstructionPath("https://test.example/dist-sz/#/medicalRecord/feeDescribe")
                .setPackageName(application.getPackageName())
                .setOnSelectHospListener(new OnSelectHospListener() {
                    @Override
                    public void selectHosp(OnSelectHospCallback onSelectHospCallback) {
                        // The callback must be stored before the screen starts, because the
                        // selection returns asynchronously through onSelectHosp.
                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from the
                        // application context.
                        mOnSelectHospCallback = onSelectHospCallback;
                        Intent intent = new Intent(AppContext.getContext(), NewPMSelectHospitalActivity.class);
                        intent.putExtra("type", "0117");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.getContext().startActivity(intent);
                    }
                })
                .setOnChangePatientListener(new OnChangePatientListener() {
                    @Override
                    public void changePatient(OnSelectPatientCallBack onSelectPatientCallBack) {
                        // Same pattern as hospital selection: keep the callback, then open the
                        // patient screen; the result arrives through onSelectPatient.
                        mOnSelectPatientCallBack = onSelectPatientCallBack;
                        Intent intent = new Intent(AppContext.getContext(), ChoosePatientPersonActivity.class);
                        intent.putExtra("support", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.getContext().startActivity(intent);
                    }
                })
                .setOnChangeAddressListener(new OnChangeAddressListener() {
                    @Override
                    public void changeAddress(OnSelectAddressCallBack onSelectAddressCallBack) {
                        // The callback goes both to the static field, which
                        // setBlfySelectAddressCallback reads, and to the config.
                        mOnSelectAddressCallBack = onSelectAddressCallBack;
                        BlfyConfig.getInstance().setOnSelectAddressCallBack(onSelectAddressCallBack);
                        Intent intent = new Intent(AppContext.getContext(), AddressAdministrationActivity.class);
                        intent.putExtra("flag", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.getContext().startActivity(intent);
                    }
                })
                .setOnUploadPicListener(new OnUploadPicListener() {
                    @Override
                    public void uploadPic(String path, OnUploadPicCallback onResultUploadPicListener) {
                        // The config keeps the callback so UploadImage.onPostExecute can report
                        // the result after the background upload.
                        BlfyConfig.getInstance().setOnUploadPicCallback(onResultUploadPicListener);

                        UploadImage mUploadImage = new UploadImage();
                        mUploadImage.execute(path);
                    }
                })
                .setOnQueryPayTypeListener(new OnQueryPayTypeListener() {
                    @Override
                    public void queryPayType(String orgid, double totalFee, OnQueryPayTypeCallback onQueryPayTypeCallback) {
                        BlfyConfig.getInstance().setOnQueryPayTypeCallback(onQueryPayTypeCallback);
                        // Remembered here because the later pay request does not pass the org
                        // again; getOrderInfo reads it.
                        hospitalCode = orgid;
                        GetPayTypeTask mGetPayTypeTask = new GetPayTypeTask(orgid, totalFee);
                        mGetPayTypeTask.execute();

                    }
                })
                .setOnPayListener(new OnPayListener() {
                    @Override
                    public void pay(RxAppCompatActivity activity1, BlfyApplyRecordVo blfyApplyRecordVo, int payWay, int payMode, OnPayResultCallback payCallback) {
                        // payMode + 1 turns the module's mode back into the server pay code. For
                        // example, Alipay is code "2", which GetPayTypeTask maps to mode 1, and 1
                        // + 1 gives payType "2" in the order.
                        activity = activity1;
                        BlfyConfig.getInstance().setOnPayResultCallback(payCallback);
                        List<Object> list = getOrderInfo(blfyApplyRecordVo, payMode + 1);
                        CreateOrderTask mCreateOrderTask = new CreateOrderTask(payMode, list);
                        mCreateOrderTask.execute();
                    }
                })
                .setOnQueryPayResultListener(new OnQueryPayResultListener() {
                    @Override
                    public void queryPayResult(RxAppCompatActivity activity, String outTradeNo, OnQueryPayResultCallback onQueryPayResultCallback) {
                        BlfyConfig.getInstance().setOnQueryPayResultCallback(onQueryPayResultCallback);
                    }
                })
                .setOnBlfyDestroyListener(new OnBlfyDestroyListener() {
                    @Override
                    public void destroy() {
                        // Clears the selected hospital and cancels the payment helper, so the next
                        // order builds a new helper.
                        BlfyConfig.getInstance().setHospitalName(null);
                        BlfyConfig.getInstance().setHospitalCode(null);
                        if (mOriginalPayHelper != null) {
                            mOriginalPayHelper.cancel();
                            mOriginalPayHelper = null;
                        }
                    }
                })
                .setOnLoginOutListener(new OnLoginOutListener() {
                    @Override
                    public void loginOut() {
                        // Logout is passed on to the app as an Event named "LoginOut" on the
                        // default bus.
                        EventBus.getDefault().post(new Event("LoginOut"));
                    }
                });
    }

    /**
     * 将申请单信息与支付参数放入list中
     */
    private static List<Object> getOrderInfo(BlfyApplyRecordVo blfyApplyRecordVo, int mPayType) {
        // Builds a one-element list holding a map of strings. The apply record id appears twice,
        // as externalTradeNo and as caseHistoryId in the nested body map. The fee is turned into
        // text by concatenation, so 12.5 becomes "12.5".
        List<Object> list = new ArrayList<>();
        Map<String, Object> temp = new HashMap<>();
        HashMap<String, Object> infoMap = new HashMap<>();
        temp.put("hospitalCode", hospitalCode);
        temp.put("externalTradeNo", blfyApplyRecordVo.copyApplyRecordId);
        temp.put("amt", blfyApplyRecordVo.totalFee + "");
        temp.put("payType", mPayType + "");
        infoMap.put("busType", "10");
        infoMap.put("caseHistoryId", blfyApplyRecordVo.copyApplyRecordId);
        temp.put("body", infoMap);
        list.add(temp);
        return list;
    }

    private void pay(String channel, String data) {
        switch (channel) {
            //支付宝
            case PAY_METHOD_ALIPAY:

                break;
            //微信
            case PAY_METHOD_WEIXIN:

                break;
            case PAY_METHOD_BANK:

                break;
        }

    }

    /**
     * 根据支付方式创建订单
     */
    static class CreateOrderTask extends AsyncTask<Void, Void, ResultModel<TradeVo>> {
        /**
         * The module's original payMode, without the +1 used in the order body; it is given to
         * getPayOrderStr.
         */
        int curPayType;
        List<Object> list;

        public CreateOrderTask(int payType, List<Object> datalist) {
            this.curPayType = payType;
            this.list = datalist;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<TradeVo> doInBackground(Void... params) {
            // Runs on the background thread and sends the list as the request to the
            // createPaymentOrder method of hcn.payTradeV2.
            return HttpApi2.parserData(TradeVo.class, "*.jsonRequest", "hcn.payTradeV2", "createPaymentOrder", list);
        }

        @Override
        protected void onPostExecute(ResultModel<TradeVo> result) {
            // Success needs statue 1 and a non-null TradeVo; any other reply shows the result's
            // own toast and never calls the module's pay callback.
            if (result.statue == 1 && result.data != null) {
                TradeVo tradeVo = result.data;
                // The helper is built with the activity that pays. Later orders from that activity
                // reuse it and only replace its result listener; an order from another activity gets
                // a new helper (an earlier activity's receiver goes when that activity is destroyed).
                if (mOriginalPayHelper == null || mOriginalPayHelper.mActivity != activity) {
                    mOriginalPayHelper = new OriginalPayHelper(activity);
                }
                // The listener is replaced on every order. Helper code 1 becomes module code 1;
                // every other code becomes 2 with the message, and no trade number is passed on.
                mOriginalPayHelper.setOnPayResultListener(new OnPayResultListener() {
                    @Override
                    public void payResult(int payType, String msg, String outTradeNo) {
                        //支付成功
                        if (payType == 1) {
                            BlfyConfig.getInstance().getOnPayResultCallback().payResult(1, null, null);
                        }
                        //支付失败
                        else {
                            BlfyConfig.getInstance().getOnPayResultCallback().payResult(2, msg, null);
                        }
                    }
                });
                mOriginalPayHelper.getPayOrderStr(curPayType, tradeVo.tradeInfo, tradeVo.tradeNo);
            } else {
                result.showToast(AppContext.getContext());
            }
        }
    }

    /**
     * 获取支付方式
     */
    static class GetPayTypeTask extends AsyncTask<String, Void, ResultModel<List<PayType>>> {
        /**
         * Org id sent as hospitalCode in the pay-info request.
         */
        String orgid;

        /**
         * Order total, sent as text in the request.
         */
        double price;

        public GetPayTypeTask(String orgid, double totalFee) {
            this.orgid = orgid;
            this.price = totalFee;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<PayType>> doInBackground(String... params) {
            // The request is one map with busType "10" and optType "2"; a fee of 30.0 is sent as
            // "30.0".
            List<Object> list = new ArrayList<>();
            Map<String, Object> hasMap = new HashMap<>();
            hasMap.put("hospitalCode", orgid);
            hasMap.put("busType", "10");
            hasMap.put("totalFee", price + "");
            hasMap.put("optType", "2");
            list.add(hasMap);
            return HttpApi2.parserArray(PayType.class, "*.jsonRequest", "hcn.payTradeV2", "getOrgPayInfo", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PayType>> result) {
            // Only a non-empty list counts as success; the whole list is also posted on EventBus
            // as a List event before it is processed.
            if (result.statue == 1 && result.list != null && !result.list.isEmpty()) {
                EventBus.getDefault().post(result.list);
                // Only the first entry chooses the platform. Type "6" switches to platform 2, and
                // the channels then come from the HPay SDK instead of the server list.
                if (result.list.get(0).payType != null && result.list.get(0).payType.equals("6")) {
                    BlfyConfig.getInstance().setPayPlatform(2);
                    HPayApi hPayApi = HPayAPIFactory.createHPayApi(result.list.get(0).developerId, result.list.get(0).appPayUrl);
                    // apiArgs is split on '&', and parts 1 and 2 are passed to getOpenChannel, so
                    // it must contain at least three parts.
                    String[] str = result.list.get(0).apiArgs.split("&");


                    hPayApi.getOpenChannel(AppContext.getContext(), str[1], str[2], new HPayResultGetChannelListener() {
                        @Override
                        public void result(String s, String s1) {
                            // This overload reports failure, so the module gets code 2, an empty
                            // list and an error message.
                            Log.i("jbf", s + "====" + s1);
                            BlfyConfig.getInstance().getOnQueryPayTypeCallback().
                                    queryPayTypeResult(2, new ArrayList<PayTypeItemVo>(), "获取支付方式失败");
                        }

                        @Override
                        public void result(String s, List<PayChannel> list) {
                            // On the SDK path the mode equals the channel id (2, 3 or 4). An id
                            // outside these still adds an item that keeps the vo's default fields.
                            ArrayList<PayTypeItemVo> pmGetPayTypeVos = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                PayTypeItemVo mPayType = new PayTypeItemVo();
                                if ("2".equals(list.get(i).getId())) {
                                    mPayType.payMode = 2;
                                    mPayType.payTitle = "支付宝";
                                } else if ("3".equals(list.get(i).getId())) {
                                    mPayType.payMode = 3;
                                    mPayType.payTitle = "微信支付";
                                } else if ("4".equals(list.get(i).getId())) {
                                    mPayType.payMode = 4;
                                    mPayType.payTitle = "银联支付";
                                }
                                pmGetPayTypeVos.add(mPayType);
                            }
                            BlfyConfig.getInstance().getOnQueryPayTypeCallback().
                                    queryPayTypeResult(1, pmGetPayTypeVos, "获取支付方式成功");
                        }
                    });
                } else {
                    // On the server path the mode is one less than the code: "3" gives mode 2,
                    // which the pay listener turns back into "3" with its +1.
                    ArrayList<PayTypeItemVo> pmGetPayTypeVos = new ArrayList<>();
                    for (int i = 0; i < result.list.size(); i++) {
                        PayTypeItemVo mPayType = new PayTypeItemVo();
                        if ("2".equals(result.list.get(i).payType)) {
                            mPayType.payMode = 1;
                            mPayType.payTitle = "支付宝";
                        } else if ("3".equals(result.list.get(i).payType)) {
                            mPayType.payMode = 2;
                            mPayType.payTitle = "微信支付";
                        } else if ("4".equals(result.list.get(i).payType)) {
                            mPayType.payMode = 3;
                            mPayType.payTitle = "银联支付";
                        }
                        pmGetPayTypeVos.add(mPayType);
                    }
                    // The platform is set before the callback runs, so the module can read it when
                    // it handles the list.
                    BlfyConfig.getInstance().setPayPlatform(1);
                    BlfyConfig.getInstance().getOnQueryPayTypeCallback().
                            queryPayTypeResult(1, pmGetPayTypeVos, "获取支付方式成功");

                }

            } else {
                // An empty or failed reply only shows a toast; the pay-type callback is not
                // called.
                Toast.makeText(AppContext.getContext(), "暂未开通支付功能", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 上传图片
     */
    static class UploadImage extends AsyncTask<String, Object, ResultModel<ImageUpdataBean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ImageUpdataBean> doInBackground(String... params) {
            // A null or empty path skips the upload and returns null, which onPostExecute ignores,
            // so the module's upload callback is never called.
            if (params[0] != null && !params[0].isEmpty()) {
                return HttpApi2.postImage(ImageUpdataBean.class, "https://hcn.example/hcn-web//upload", params[0]);
            }

            return null;
        }

        @Override
        protected void onPostExecute(ResultModel<ImageUpdataBean> result) {
            if (result != null) {
                if (result.statue == 1) {
                    ImageUpdataBean bean = result.data;
                    // The reported URL is the upload base URL plus the returned fileId; a failed
                    // status reports code 2 with an empty URL.
                    BlfyConfig.getInstance().getOnUploadPicCallback().uploadPicResult(1, "https://hcn.example/hcn-web/upload/" + bean.fileId, "上传成功");
                } else {
                    BlfyConfig.getInstance().getOnUploadPicCallback().uploadPicResult(2, "", "上传失败");
                }
            }
        }
    }

}
