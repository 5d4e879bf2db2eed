/*
 * Shows the doctor, organization, department, consult type and price of one consult, and runs its
 * payment through the hooks of XBasePayActivity. The consult detail comes in with the intent and
 * seeds orgId, payPrice and arouter, which the overridden getters and getOrderInfo hand to the
 * base class. onCreate binds views, requests pay types, fills the screen and starts a countdown
 * when payment time remains. A pay click first asks the server for pre-settlement, which may
 * replace payPrice, and then calls taskTradeInfo. The returned trade status picks the result
 * screen, and an EventBus list of pay types shows or hides the pay button.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.NewPMPayFailActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.PreSettlementVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.base.pay.XBasePayActivity;
import com.dallavan.hcn.pub.base.pay.bean.pay.PayType;
import com.dallavan.hcn.pub.model.app.payment.PMFeeVo;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 复诊配药支付页面
 */
public class ReVisitMedicinePayActivity extends XBasePayActivity {
    RoundImageView header;
    LayoutInflater mLayoutInflater;
    TextView tv_doc_name;
    TextView professionaltitle;
    TextView tv_hos_name;
    TextView tv_depart_name;
    TextView tvTotalPrice;
    private Button btn_pay;
    private RelativeLayout rl_paytype;
    TextView btnSubmit;
    private List<PMFeeVo> feeList = new ArrayList<>();
    private LinearLayout lay_package;
    private String consultType;
    private String consultId;
    private ConsultDocDetailVo mConsultDocDetailVo;
    private ConsultationBean mDoctorInfo;
    private String orgId;//机构ID
    private ConsultDetailVo mConsultDetailVo;
    private TextView tv_price;
    /**
     * Remaining payment time, seeded from getPayRemainingSeconds and lowered by 1000 on each tick
     * of runnable.
     */
    private long countdownTime;
    private TextView tvTimes;
    /**
     * Posts the countdown ticks; onDestroy removes any pending tick.
     */
    Handler handler = new Handler();
    private LinearLayout ll_view;
    private TextView tv_type;
    /**
     * Starts as the consult price and may be replaced by the pre-settlement pay amount; read by
     * getPayPrice, the click check and the "amt" order field.
     */
    private String payPrice;
    /**
     * Taken from the intent and passed on only to the success screen.
     */
    private String arouter;

    /**
     * These keys are the consultType values that initConsultType maps to display labels.
     */
    public static final String TWWZ = "imageAble";    //图文问诊
    public static final String DHWZ = "telephone";    //电话问诊
    public static final String SPWZ = "video";    //视频问诊
    public static final String FZPY = "returnVisit";    //复诊配药
    public static final String YZS = "cloudClinic";    //云诊室

    /**
     * Status "0" opens the fail screen, "1" opens the success screen with arouter, status and
     * consult detail, and any other value opens the result screen with status and consult type;
     * tradeStatus must be non-null because equals is called on it.
     */
    @Override
    protected void handleTradeState(String tradeStatus) {
        if (tradeStatus.equals("0")) {
            Intent successIntent = new Intent(baseContext, NewPMPayFailActivity.class);
            startActivity(successIntent);
        } else if (tradeStatus.equals("1")) {
            Intent successIntent = new Intent(baseContext, ReVisitPaySuccessActivity.class);
            successIntent.putExtra("arouter", arouter);
            successIntent.putExtra("resultCode", tradeStatus);
            successIntent.putExtra("consultDetial", mConsultDetailVo);
            startActivity(successIntent);
        } else {
            Intent successIntent = new Intent(baseContext, ReVisitPayResultActivity.class);
            successIntent.putExtra("resultCode", tradeStatus);
            successIntent.putExtra("consultType", mConsultDetailVo.getConsultType());
            startActivity(successIntent);
        }
    }


    /**
     * The click listener tests this id, so the "choose a payment method" toast appears only when
     * orgId is non-empty.
     */
    @Override
    protected String getPayTypeId() {
        return orgId;
    }

    /**
     * Matches the busType "6" sent in the order body.
     */
    @Override
    protected String getModuleId() {
        return "6";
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
     * The "consultDetial" extra must be present, since getOrgId and getPrice are called on it with
     * no null check.
     */
    @Override
    protected void initIntentData() {
        mConsultDetailVo = (ConsultDetailVo) this.getIntent().getSerializableExtra("consultDetial");
        orgId = mConsultDetailVo.getOrgId();
        payPrice=String.valueOf(mConsultDetailVo.getPrice());
        arouter=this.getIntent().getStringExtra("arouter");
    }

    /**
     * Builds a one-element list holding the trade map. The consult id serves as both
     * externalTradeNo and body consultId, and payType is whatever curPayType holds when this is
     * called.
     */
    @Override
    protected List<Object> getOrderInfo() {
        List<Object> list = new ArrayList<>();
        Map<String, Object> temp = new HashMap<>();
        HashMap<String, Object> infoMap = new HashMap<>();
        temp.put("hospitalCode", orgId);
        temp.put("amt", payPrice);
        temp.put("payType", curPayType);
        temp.put("externalTradeNo", mConsultDetailVo.getConsultId());
        infoMap.put("busType", "6");
        infoMap.put("doctorCode", mConsultDetailVo.getDoctorId());
        infoMap.put("patientCode", "");
        infoMap.put("consultId", mConsultDetailVo.getConsultId());
        temp.put("body", infoMap);
        list.add(temp);
        return list;

    }

    /**
     * findView must run before setListener and setData because both use the bound views. The
     * countdown starts only after setData, and only for a positive remaining time. The
     * isRegistered check keeps EventBus from registering this subscriber twice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlien_activtiy_consult_pay);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        findView();
        taskPayTypeList();
        setListener();
        setData();
        if (mConsultDetailVo != null && mConsultDetailVo.getPayRemainingSeconds() > 0) {
            setTimeDown();
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The first tick fires one second later, so the timer text stays empty until then.
     */
    private void setTimeDown() {
        countdownTime = mConsultDetailVo.getPayRemainingSeconds();
        handler.postDelayed(runnable, 1000);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // countdownTime is handled as milliseconds: it drops by 1000 on each one-second tick
            // and is shown as hours, minutes and seconds, so 125000 shows as "00:02:05".
            countdownTime = countdownTime - 1000;
            String hms = String.format(Locale.US, "%02d:%02d:%02d", countdownTime / 3600000,
                    (countdownTime / 60000) % 60, (countdownTime / 1000) % 60);
            tvTimes.setText(new SpanUtils().append("请在  ").append(hms).setForegroundColor(getResources().getColor(R.color.actionbar_bg)).append("  内完成支付").create());
            handler.postDelayed(this, 1000);
            // The stop test runs after the next tick is posted, so removeCallbacks here cancels
            // that pending tick. Putting removal before postDelayed would keep the countdown
            // running.
            if (hms.equals("00:00:00")) {
                // At zero the timer and the pay button are hidden, so no new payment can start
                // from this screen.
                tvTimes.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);
                btn_pay.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The action bar is set up before the content views are looked up.
     */
    @Override
    public void findView() {
        initActionBar();
        header = (RoundImageView) findViewById(R.id.header);
        tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
        professionaltitle = (TextView) findViewById(R.id.professionaltitle);
        tv_hos_name = (TextView) findViewById(R.id.tv_hos_name);
        tv_depart_name = (TextView) findViewById(R.id.tv_depart_name);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        rl_paytype = (RelativeLayout) findViewById(R.id.rl_paytype);
        lay_package = (LinearLayout) findViewById(R.id.lay_package);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tvTimes = (TextView) findViewById(R.id.tvTimes);
        tv_type = (TextView) findViewById(R.id.tv_type);
    }

    /**
     * Fields are filled only when a consult detail exists. An empty doctor title hides that view,
     * and the organization name is cut to 8 by getTextLimit. The avatar URL is a fixed prefix plus
     * the file id, with a placeholder drawable. A consult type missing from initConsultType gets
     * null as its label.
     */
    public void setData() {
        if (mConsultDetailVo != null) {
            tv_doc_name.setText(mConsultDetailVo.getDoctorName());
            if (!StringUtil.isEmpty(mConsultDetailVo.getDoctorTitle())) {
                professionaltitle.setText(StringUtil.notNull(mConsultDetailVo.getDoctorTitle()));
            } else {
                professionaltitle.setVisibility(View.GONE);
            }
            tv_hos_name.setText(StringUtil.getTextLimit(StringUtil.notNull(mConsultDetailVo.getOrgName()), 8));
            tv_depart_name.setText(StringUtil.notNull(mConsultDetailVo.getDeptName()));
            BitmapUtil.showNetWorkImage(baseContext, header, "https://files.example/hcn-web/upload/" + mConsultDetailVo.getAvatarFileId(), R.drawable.avatar_none_doctor);
            tv_type.setText(initConsultType().get(mConsultDetailVo.getConsultType()));
            tv_price.setText(new SpanUtils().append("¥ ").append(NumUtil.numberFormatString(mConsultDetailVo.getPrice())).setFontSize(18, true).create());
        }

    }

    /**
     * The back action just finishes the activity, leaving the payment unfinished.
     */
    private void initActionBar() {
        findActionBar();
        actionBar.setTitle("支付");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
    }

    /**
     * The base listeners are kept by calling super first.
     */
    @Override
    protected void setListener() {
        super.setListener();
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no pay type chosen and a non-empty orgId the user gets a toast. Otherwise
                // pre-settlement starts only for a positive price: payPrice "0.0" gives 0.0, which
                // fails the test, so the click does nothing and shows no message.
                if (TextUtils.isEmpty(getCurPayType()) && !TextUtils.isEmpty(getPayTypeId())) {
                    showToast("请先选择支付方式");
                } else if (!StringUtil.isEmpty(getPayPrice()) && Double.valueOf(getPayPrice()) > 0) {
                    GetPreSettlementDataTask mGetPreSettlementDataTask = new GetPreSettlementDataTask();
                    mGetPreSettlementDataTask.execute();
                }
            }
        });
    }

    /**
     * 获取预支付信息
     */
    private class GetPreSettlementDataTask extends AsyncTask<Void, Void, ResultModel<PreSettlementVo>> {

        /**
         * The loading dialog shown here is closed in onPostExecute on every outcome.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        /**
         * Sends a single map of orgId and consultId as the argument list for the preSettlement
         * call.
         */
        @Override
        protected ResultModel<PreSettlementVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("orgId", mConsultDetailVo.getOrgId());
            map.put("consultId", mConsultDetailVo.getConsultId());
            list.add(map);
            return HttpApi2.parserData(PreSettlementVo.class, "*.jsonRequest", "pcn.returnVisit", "preSettlement", list);
        }

        /**
         * A null result does nothing, and a status other than 1 shows the server message. With
         * status 1 and data present, flag "1" replaces payPrice with the server pay amount before
         * taskTradeInfo, so the order uses that amount; any other flag keeps the consult price.
         */
        @Override
        protected void onPostExecute(ResultModel<PreSettlementVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        PreSettlementVo preSettlementVo = result.data;
                        //是否预支付标志，0--否；1--是
                        if ("1".equals(preSettlementVo.getPreSettlementFlag())) {
                            payPrice = String.valueOf(preSettlementVo.getPayAmount());
                        }
                        taskTradeInfo();
                    }
                } else {
                    ToastUtil.showLength(result.message);
                }
            }
        }
    }


    /**
     * Runs on the main thread for each posted pay-type list: a non-empty list shows the pay
     * button, and a null or empty one hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changePayButton(List<PayType> list) {
        if (list != null && list.size() > 0) {
            btn_pay.setVisibility(View.VISIBLE);
        } else {
            btn_pay.setVisibility(View.GONE);
        }
    }

    /**
     * Removing the runnable stops later ticks from updating views of a destroyed activity;
     * unregistering stops further pay-type events.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Builds a new label map on each call, keyed by the consult type constants.
     */
    private Map<String, String> initConsultType() {
        Map<String, String> map = new HashMap<>();
        map.put(TWWZ, "图文咨询");
        map.put(DHWZ, "电话咨询");
        map.put(SPWZ, "视频咨询");
        map.put(FZPY, "复诊配药");
        map.put(YZS, "云诊室");
        return map;
    }

}
