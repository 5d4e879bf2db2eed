/*
 * Pays for a prescription medicine order taken from the intent, built on the shared pay flow in
 * XBasePayActivity. The order's total fee is shown and used as the price until the pay button is
 * pressed. The press starts a pre-settlement request that fetches the amount actually due, stores
 * it and starts the trade. The base class then reports the trade status to handleTradeState, which
 * picks a result screen. A one-second Handler loop counts down the remaining pay time and hides
 * the pay button at zero, while an EventBus subscription shows or hides the same button from the
 * list of available pay types.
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
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PrecalMainVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ApplyPrescriptionResultVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.MedicineOrderVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.base.pay.XBasePayActivity;
import com.dallavan.hcn.pub.base.pay.bean.pay.PayType;
import com.dallavan.hcn.pub.model.app.payment.PMFeeVo;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;
import com.dallavan.hcn.pub.model.event.ClinicPayEvent;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReVisitMedicinePrescriptionPayActivity extends XBasePayActivity {

    //复诊配药
    public static final String FZPY = "returnVisit";
    //云诊室
    public static final String YZS = "cloudClinic";
    //图文咨询
    public static final String TWWZ = "imageAble";
    //电话问诊
    public static final String DHWZ = "telephone";
    //视频问诊
    public static final String SPWZ = "video";
    //处方
    public static final String CHUFANG_AROUTER = "1";
    //his处方详情
    public static final String HIS_AROUTER = "2";
    //处方详情
    public static final String DETAIL_AROUTER = "3";

    //配送
    public static final String WLPS = "1";
    //到院自取
    public static final String DYZQ = "2";

    /**
     * Organisation id of the order; returned both as the hospital code in the order info and as
     * the pay type id.
     */
    private String orgId;
    /**
     * Amount as a string: the order's total fee at first, replaced by the pre-settled pay amount
     * before the trade starts.
     */
    private String payPrice;
    /**
     * Routing value read from the intent and passed unchanged to either result screen.
     */
    private String arouter;
    private MedicineOrderVo mMedicineOrderVo;
    TextView btnSubmit;
    private Button btn_pay;
    LayoutInflater mLayoutInflater;
    private LinearLayout lay_package, ll_view;
    private TextView tv_price;
    private TextView tv_type;
    private RelativeLayout rl_paytype;
    //还差多少时间支付
    private long countdownTime;

    TextView tvTotalPrice;
    private TextView tvTimes;
    private RoundImageView header;
    /**
     * source入口来源
     */
    private String source;
    private ConsultationBean mDoctorInfo;
    private String consultId;
    private ConsultDocDetailVo mConsultDocDetailVo;

    private ConsultDetailVo mConsultDetailVo;
    private ConsultDetailVo mConsultHistoryVo;
    private String consultType;
    /**
     * Pre-settlement result; null until GetPreSettlementDataTask succeeds, and getOrderInfo adds
     * its budget and invoice numbers only once it is set.
     */
    private PrecalMainVo mPrecalMainVo;
    private ApplyPrescriptionResultVo mApplyPrescriptionResultVo;
    private List<PMFeeVo> feeList = new ArrayList<PMFeeVo>();

    /**
     * Status "0" opens the failure screen and any other status counts as paid. For a paid order a
     * ClinicPayEvent is posted, then take way 2 (the same value as DYZQ) goes to the pickup
     * success screen with the order and its trade number, and every other take way goes to the
     * general result screen.
     */
    @Override
    protected void handleTradeState(String tradeStatus) {
        if (tradeStatus.equals("0")) {
            Intent successIntent = new Intent(baseContext, NewPMPayFailActivity.class);
            startActivity(successIntent);
        } else {
            EventBus.getDefault().post(new ClinicPayEvent());
            // Whatever type getTakeWay returns, appending "" turns it into text, so a numeric 2
            // and a string "2" both match, while a null take way becomes "null" and falls to the
            // else branch.
            if ("2".equals(mMedicineOrderVo.getTakeWay() + "")) {
                Intent successIntent = new Intent(baseContext, ReVisitPrescriptionPaySucessResultActivity.class);
                successIntent.putExtra("resultCode", tradeStatus);
                successIntent.putExtra("arouter", arouter);
                // The trade number comes from the inherited tradeVo and is copied into the order
                // before the order is serialised into the intent, so the result screen receives
                // it.
                mMedicineOrderVo.setTradeNo(tradeVo.tradeNo);
                successIntent.putExtra("mMedicineOrderVo", mMedicineOrderVo);
                startActivity(successIntent);
            } else {
                Intent successIntent = new Intent(baseContext, ReVisitPrescriptionPayResultActivity.class);
                successIntent.putExtra("resultCode", tradeStatus);
                successIntent.putExtra("arouter", arouter);
                startActivity(successIntent);
            }
        }
    }

    @Override
    protected String getPayTypeId() {
        return orgId;
    }

    /**
     * Source "3" selects module "9", and any other or missing source selects "8"; getOrderInfo
     * picks busType with the same test, so the two must change together.
     */
    @Override
    protected String getModuleId() {
        if (!StringUtil.isEmpty(source) && source.equals("3"))
            return "9";
        return "8";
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
     * Reads the order, route and source from the intent; the order extra must be present, since
     * its org id and total fee are read at once.
     */
    @Override
    protected void initIntentData() {
        getIntent();
        mMedicineOrderVo = (MedicineOrderVo) getIntent().getSerializableExtra("mMedicineOrderVo");
        orgId = mMedicineOrderVo.getOrgId();
        payPrice = String.valueOf(mMedicineOrderVo.getTotalFee());
        arouter = getIntent().getStringExtra("arouter");
        source = getIntent().getStringExtra("source");
    }

    /**
     * Builds a one-element list holding the trade request: hospital, amount, chosen pay type and
     * the order id as the external trade number, plus a body map. The body carries the business
     * type and, once pre-settlement has run, the budget number, invoice number and any non-empty
     * fee records; patientCode is always sent empty.
     */
    @Override
    protected List<Object> getOrderInfo() {
        List<Object> result = new ArrayList<>();
        Map<String, Object> temp = new HashMap<>();
        HashMap<String, Object> infoMap = new HashMap<>();
        temp.put("hospitalCode", orgId);
        temp.put("amt", payPrice);
        temp.put("payType", curPayType);
        temp.put("externalTradeNo", mMedicineOrderVo.getOrderId());
        if (!StringUtil.isEmpty(source) && source.equals("3"))
            infoMap.put("busType", "9");
        else
            infoMap.put("busType", "8");
        if (mPrecalMainVo != null) {
            infoMap.put("paymentBudgetNumber", mPrecalMainVo.getPaymentBudgetNumber());
            infoMap.put("invoiceNumber", mPrecalMainVo.getInvoiceNumber());
            if (mPrecalMainVo.getFeeRecords() != null && mPrecalMainVo.getFeeRecords().size() > 0)
                infoMap.put("feeRecords", mPrecalMainVo.getFeeRecords());
        }
        infoMap.put("patientCode", "");

        temp.put("body", infoMap);
        result.add(temp);

        return result;
    }

    /**
     * findView must run before setListener and setData, which use btn_pay and tv_price. The
     * countdown starts only for a positive remaining time, and EventBus registration lets
     * changePayButton receive pay type lists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revisit_activtiy_prescription_pay);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        findView();
        taskPayTypeList();
        setListener();
        setData();
        if (mMedicineOrderVo != null && mMedicineOrderVo.getPayRemainingSeconds() > 0) {
            setTimeDown();
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);// 注册EventBus
        }
    }

    Handler handler = new Handler();


    /**
     * Seeds the countdown and schedules the first tick one second later, so the first time text
     * appears only after that delay.
     */
    private void setTimeDown() {
        countdownTime = mMedicineOrderVo.getPayRemainingSeconds();
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Each tick subtracts 1000, so the remaining time is counted in milliseconds; it is formatted
     * as hours, minutes and seconds before the tick reposts itself. Example: 3725000 becomes
     * 3724000, giving 01:02:04. Any remainder under one second, negative ones included, formats as
     * 00:00:00.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            countdownTime = countdownTime - 1000;
            String time = String.format(Locale.US, "%02d:%02d:%02d", countdownTime / 3600000,
                    (countdownTime / 60000) % 60, (countdownTime / 1000) % 60);
            tvTimes.setText(new SpanUtils()
                    .append("请在  ")
                    .append(time).setForegroundColor(getResources().getColor(R.color.actionbar_bg))
                    .append("  内完成支付").create());
            // Reposting happens before the zero check; the removeCallbacks below cancels this
            // just-posted tick, which ends the loop.
            handler.postDelayed(this, 1000);
            // The timer stops when the full time reads 00:00:00. At that point the pay button is
            // hidden as well.
            if (time.equals("00:00:00")) {
                tvTimes.setVisibility(View.INVISIBLE);
                handler.removeCallbacks(runnable);
                btn_pay.setVisibility(View.GONE);
            }
        }
    };
    //预交金预结算
    private class GetPreSettlementDataTask extends AsyncTask<Void, Void, ResultModel<PrecalMainVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PrecalMainVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            Map<String, String> map = new HashMap<String, String>();
            // The pre-settlement request identifies the order only by its order id.
            map.put("orderId", mMedicineOrderVo.getOrderId());
            list.add(map);
            return HttpApi2.parserData(PrecalMainVo.class, "*.jsonRequest", "hcn.diagnosisPayTrade",
                    "getPrecalculatedFee", list);
        }

        /**
         * On success with data, stores the pre-settlement, replaces payPrice with its pay amount
         * and calls taskTradeInfo. A failed status shows the server message; a null result or null
         * data only closes the loading dialog.
         */
        @Override
        protected void onPostExecute(ResultModel<PrecalMainVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        mPrecalMainVo = result.data;
                        payPrice = String.valueOf(mPrecalMainVo.getPayAmount());
                        taskTradeInfo();
                    }
                } else {
                    ToastUtil.showLength(result.message);
                }
            }
        }
    }

    @Override
    public void findView() {
        initActionBar();
        btn_pay = (Button) findViewById(R.id.btn_pay);
        rl_paytype = (RelativeLayout) findViewById(R.id.rl_paytype);
        lay_package = (LinearLayout) findViewById(R.id.lay_package);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tvTimes = (TextView) findViewById(R.id.tvTimes);
        tv_type = (TextView) findViewById(R.id.tv_type);
    }

    /**
     * Shows the order's total fee, not the pre-settled amount, formatted by NumUtil with the
     * number enlarged.
     */
    public void setData() {
        if (mMedicineOrderVo != null) {
            tv_price.setText(new SpanUtils()
                    .append("¥ ").append(NumUtil.numberFormatString(mMedicineOrderVo.getTotalFee())).setFontSize(18, true).create());
        }

    }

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

    @Override
    protected void setListener() {
        super.setListener();

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing pay type blocks payment only when a pay type id exists; with an empty
                // org id the click goes on without a selection.
                if (TextUtils.isEmpty(getCurPayType())
                        && !TextUtils.isEmpty(getPayTypeId())) {
                    showToast("请先选择支付方式");
                    return;
                }
                // Pre-settlement runs only for a price above zero; an empty or zero price makes
                // the click do nothing.
                if (!StringUtil.isEmpty(getPayPrice()) && Double.valueOf(getPayPrice()) > 0) {
                    GetPreSettlementDataTask mGetPreSettlementDataTask = new GetPreSettlementDataTask();
                    mGetPreSettlementDataTask.execute();
                }
            }
        });

    }

    /**
     * Receives the available pay types on the main thread: at least one shows the pay button, and
     * an empty or null list hides it.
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
     * Removing the runnable stops countdown ticks from touching views after destruction;
     * unregistering ends pay type events.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);//反注册EventBus
    }

    /**
     * Labels for the consultation type codes declared above, including the cloud clinic type.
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
