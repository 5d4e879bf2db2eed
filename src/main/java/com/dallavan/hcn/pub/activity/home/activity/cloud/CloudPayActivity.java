/*
 * Shows the payment page for a cloud-clinic consultation and starts payment through the inherited
 * payment flow. The consultation record from the intent supplies the hospital id, price and doctor
 * details. Overridden getters and getOrderInfo hand these values to the base class, and the pay
 * button calls taskTradeInfo once a pay method and a positive price are present. A Handler-driven
 * countdown ticks each second and removes the pay button when time runs out. An EventBus
 * subscription shows or hides the same button depending on whether any pay types arrived.
 * handleTradeState routes the final status either to a failure page or to CloudPayResultActivity.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud;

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
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 云诊室支付页面
 */
public class CloudPayActivity extends XBasePayActivity {

    TextView btnSubmit;
    TextView professionaltitle;
    TextView tvTotalPrice;
    TextView tv_hos_name;
    TextView tv_depart_name;
    TextView tv_doc_name;
    LayoutInflater mLayoutInflater;
    private Button btn_pay;
    private LinearLayout lay_package;
    private LinearLayout ll_view;
    private MedicineOrderVo mMedicineOrderVo;
    private PrecalMainVo mPrecalMainVo;//预结算费用大类
    private ApplyPrescriptionResultVo mApplyPrescriptionResultVo;

    private ConsultDetailVo mConsultDetailVo;
    private ConsultDocDetailVo mConsultDocDetailVo;
    private ConsultationBean mDoctorInfo;
    private ConsultDetailVo mConsultHistoryVo;
    /**
     * arouter is passed unchanged to the result page, where it selects which earlier screens to
     * close; payPrice is the amount string sent as "amt" and checked before paying.
     */
    private String arouter, payPrice;
    private String orgId;
    private String consultId;
    private String consultType;
    private RoundImageView header;
    private TextView tv_price, tv_type;
    private RelativeLayout rl_paytype;
    private List<PMFeeVo> feeList = new ArrayList<>();
    //支付倒计时
    Handler handler = new Handler();
    /**
     * Each tick subtracts 1000 from countdownTime and formats the rest with an mm:ss pattern in
     * UTC, so the number is read as a duration and not as a local clock time; e.g. 90000 becomes
     * 89000 and shows "00:01:29".
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            countdownTime = countdownTime - 1000;
            SimpleDateFormat minforamt = new SimpleDateFormat("mm:ss");
            minforamt.setTimeZone(TimeZone.getTimeZone("UTC"));
            String hms = minforamt.format(countdownTime);
            tvTimes.setText(new SpanUtils()
                    .append("请在  ")
                    .append("00:" + hms).setForegroundColor(getResources().getColor(R.color.actionbar_bg))
                    .append("  内完成支付")
                    .create());
            // The next tick is scheduled before the end check, so the removeCallbacks below is
            // what cancels it once the display reaches zero.
            handler.postDelayed(this,1000);
            // Matches only when the formatted remainder is "00:00"; the prompt is then hidden and
            // the pay button removed, so payment can no longer be started from this page.
            if(("00:" + hms).equals("00:00:00")){
                tvTimes.setVisibility(View.INVISIBLE);
                handler.removeCallbacks(runnable);
                btn_pay.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Counter that the runnable lowers by 1000 per tick and formats as milliseconds; it is seeded
     * in setTimeDown.
     */
    private long countdownTime;
    public static final String DHWZ = "telephone";//电话问诊
    public static final String TWWZ = "imageAble";//图文问诊
    public static final String SPWZ = "video";//视频问诊
    public static final String FZPY = "returnVisit";//复诊配药
    /**
     * YZS is the value sent as consultType to the result page; the keys in initConsultType use the
     * same strings as these constants.
     */
    public static final String YZS = "cloudClinic"; // 云诊室
    private TextView tvTimes;

    @Override
    protected void handleTradeState(String tradeStatus) {
        // A status of "0" opens the shared fail page with no extras; any other status is forwarded
        // as resultCode to CloudPayResultActivity, which renders "1" and "2" explicitly and leaves
        // other codes on its layout defaults.
        if (tradeStatus.equals("0")) {
            Intent successIntent = new Intent(baseContext, NewPMPayFailActivity.class);
            startActivity(successIntent);
        } else {
            Intent successIntent = new Intent(baseContext, CloudPayResultActivity.class);
            successIntent.putExtra("resultCode", tradeStatus);
            successIntent.putExtra("consultType", YZS);
            successIntent.putExtra("arouter", arouter);
            successIntent.putExtra("orgId", orgId);
            startActivity(successIntent);
        }

    }

    /**
     * The hospital id also serves as the pay-type id; setListener demands a chosen pay method only
     * when this value is non-empty.
     */
    @Override
    protected String getPayTypeId() {
        //医院id
        return orgId;
    }

    /**
     * Fixed code handed to the base payment flow; the same "16" is put as busType in the order
     * body.
     */
    @Override
    protected String getModuleId() {
        return "16";
    }

    @Override
    protected String getOptionType() {
        return "2";
    }

    //支付的真实价格
    @Override
    protected String getPayPrice() {
        return payPrice;
    }

    @Override
    protected void initIntentData() {
        getIntent();
        // The consultation extra must be present, because orgId and payPrice are read from it
        // straight away with no null check.
        mConsultDetailVo = (ConsultDetailVo) getIntent().getSerializableExtra("consultDetial");
        orgId = mConsultDetailVo.getOrgId();
        // Stored as text; setListener later parses it with Double.valueOf before allowing payment.
        payPrice = String.valueOf(mConsultDetailVo.getPrice());
        arouter = getIntent().getStringExtra("arouter");
    }

    @Override
    protected List<Object> getOrderInfo() {
        // Builds a one-element list holding a single trade map: hospital, amount, chosen pay type
        // and the consultation id as external trade number, plus a nested body map with the
        // business type and the doctor and consult ids.
        List<Object> list = new ArrayList<>();
        Map<String, Object> temp = new HashMap<>();
        HashMap<String, Object> infoMap = new HashMap<>();
        temp.put("hospitalCode", orgId);
        temp.put("amt", payPrice);
        temp.put("payType", curPayType);
        temp.put("externalTradeNo", mConsultDetailVo.getConsultId());
        infoMap.put("busType", "16");
        infoMap.put("doctorCode", mConsultDetailVo.getDoctorId());
        infoMap.put("patientCode", "");
        infoMap.put("consultId", mConsultDetailVo.getConsultId());
        temp.put("body", infoMap);
        list.add(temp);
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView looks up views, and findView runs before
        // setListener and setData because both use the views it assigns.
        setContentView(R.layout.revisit_activtiy_prescription_doc_pay);
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        findView();
        taskPayTypeList();
        setListener();
        setData();
        // The countdown starts only when the record reports remaining time; otherwise the prompt
        // keeps its layout state and no timer runs.
        if (mConsultDetailVo != null && mConsultDetailVo.getPayRemainingSeconds() > 0) {
            setTimeDown();
        }
        // Guarded because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    //开始倒计时
    private void setTimeDown() {
        // The first tick runs one second after this, and it lowers the counter before showing it,
        // so the first value shown is already one step below the seed.
        countdownTime = mConsultDetailVo.getPayRemainingSeconds();
        handler.postDelayed(runnable, 1000);
    }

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

    public void setData() {
        if (mConsultDetailVo != null) {
            tv_doc_name.setText(mConsultDetailVo.getDoctorName());
            // An empty title hides the view so it takes no space, rather than showing blank text.
            if (!StringUtil.isEmpty(mConsultDetailVo.getDoctorTitle())) {
                professionaltitle.setText(StringUtil.notNull(mConsultDetailVo.getDoctorTitle()));
            } else {
                professionaltitle.setVisibility(View.GONE);
            }
            // notNull runs first so getTextLimit gets a string, with 8 as the limit for the
            // hospital name.
            tv_hos_name.setText(StringUtil.getTextLimit(StringUtil.notNull(mConsultDetailVo.getOrgName()), 8));
            tv_depart_name.setText(StringUtil.notNull(mConsultDetailVo.getDeptName()));
            BitmapUtil.showNetWorkImage(baseContext, header, "https://images.example/hcn-web/upload/" + mConsultDetailVo.getAvatarFileId(), R.drawable.avatar_none_doctor);
            // Looks up the display label by the record's consult-type key; a key missing from the
            // map yields null text.
            tv_type.setText(initConsultType().get(mConsultDetailVo.getConsultType()));
            tv_price.setText(new SpanUtils()
                    .append("¥ ")
                    .append(NumUtil.numberFormatString(mConsultDetailVo.getPrice()))
                    .setFontSize(18, true)
                    .create());
        }
    }

    private void initActionBar() {
        // findActionBar must run first so that actionBar is assigned before the title and back
        // action are set.
        findActionBar();
        actionBar.setTitle("在线支付");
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
        // Calls the base implementation first so its own listeners stay registered alongside the
        // pay button's.
        super.setListener();
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 有支付渠道时必须先选择支付方式
                if (TextUtils.isEmpty(getCurPayType()) && !TextUtils.isEmpty(getPayTypeId())) {
                    showToast("请先选择支付方式");
                    return;
                }
                // Proceeds only for a positive amount: an empty price or "0.0" does nothing and
                // shows no message, while "25.5" starts taskTradeInfo.
                if (!StringUtil.isEmpty(getPayPrice()) && Double.valueOf(getPayPrice()) > 0) {
                    taskTradeInfo();
                }
            }
        });
    }

    /**
     * Runs on the main thread for each pay-type list posted on EventBus; a null or empty list
     * hides the pay button, so there is no way to pay without a channel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changePayButton(List<PayType> list) {

        if (list != null && list.size() > 0)
            btn_pay.setVisibility(View.VISIBLE);
        else
            btn_pay.setVisibility(View.GONE);
    }

    //预结算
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
            map.put("orgId", mConsultDetailVo.getOrgId());
            list.add(map);
            return HttpApi2.parserData(PrecalMainVo.class, "*.jsonRequest", "hcn.diagnosisPayTrade", "getPrecalculatedFee", list);
        }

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
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending ticks so the runnable stops touching views after the activity is
        // destroyed; the unregister mirrors the registration in onCreate.
        handler.removeCallbacks(runnable);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * A new map is built on each call, so callers get a fresh copy of the type-to-label table.
     */
    private Map<String, String> initConsultType() {
        Map<String, String> map = new HashMap<>();
        map.put("imageAble", "图文咨询");
        map.put("telephone", "电话咨询");
        map.put("video", "视频咨询");
        map.put("returnVisit", "复诊配药");
        map.put("cloudClinic", "云诊室");
        return map;
    }

}
