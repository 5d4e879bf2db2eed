/*
 * Payment screen for a consultation order, built on XBasePayActivity. initIntentData reads the
 * ConsultDetailVo passed as "consultDetial" and takes the organisation id, the price and the
 * arouter extra from it. onCreate binds views, loads pay types, sets listeners, fills the doctor
 * card and starts a countdown when pay time remains. The overridden getters and getOrderInfo give
 * the base class the order data, and handleTradeState picks the next screen from the trade status
 * and consult type. An EventBus subscriber shows or hides the pay button from the posted pay-type
 * list.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Intent;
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
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.NewPMPayFailActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitPayResultActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitPaySuccessActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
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

public class OnLineConsultPayActivity extends XBasePayActivity {

    private Button btn_pay;

    TextView tvTotalPrice;
    private LinearLayout ll_view;//套餐服务布局

    /**
     * Remaining pay time, seeded from getPayRemainingSeconds, reduced by 1000 on each one-second
     * tick and passed to SimpleDateFormat.format as a millisecond count.
     */
    private long countdownTime;

    private RoundImageView header;
    TextView tv_doc_name;
    TextView professionaltitle;
    TextView tv_hos_name;
    TextView tv_depart_name;
    /*支付价格*/
    private String payPrice;
    /*推荐医院的医院ID*/
    private String orgId;
    private RelativeLayout rl_paytype;
    private LinearLayout lay_package;
    private TextView tv_price;
    private TextView tvTimes;

    /**
     * Values compared with getConsultType to route payment results and choose the module and
     * business code; they are also the keys of initConsultType.
     */
    public static final String FZPY = "returnVisit";//复诊配药
    public static final String SPWZ = "video";
    public static final String DHWZ = "telephone";
    public static final String TWWZ = "imageAble";
    private String consultId;
    private ConsultDetailVo mConsultDetailVo;
    private ConsultDocDetailVo mConsultDocDetailVo;
    private String consultType;
    private ConsultationBean mDoctorInfo;
    LayoutInflater mLayoutInflater;

    private List<PMFeeVo> feeList = new ArrayList<>();

    private TextView tv_type;//咨询方式
    private String arouter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlien_activtiy_consult_pay);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // Views must be bound before setListener and setData, which both use them.
        findView();
        taskPayTypeList();
        setListener();
        setData();
        // The timer starts only when detail data exists and time remains; otherwise tvTimes is
        // never updated here.
        if (mConsultDetailVo != null && mConsultDetailVo.getPayRemainingSeconds() > 0) {
            setTimeDown();
        }

        // Guarded because EventBus throws if the same subscriber is registered twice; onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void setTimeDown() {
        countdownTime = mConsultDetailVo.getPayRemainingSeconds();
        // The first tick fires one second after start, so the text keeps its layout value until
        // then.
        handler.postDelayed(runnable, 1000);
    }

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Example: countdownTime 61000 becomes 60000, formatted in UTC as "01:00" and shown as
            // "00:01:00". UTC keeps time-zone offsets, such as half-hour zones, from shifting the
            // minutes.
            countdownTime = countdownTime - 1000;
            SimpleDateFormat minforamt = new SimpleDateFormat("mm:ss");
            minforamt.setTimeZone(TimeZone.getTimeZone("UTC"));
            String hms = minforamt.format(countdownTime);
            tvTimes.setText(new SpanUtils().append("请在  ").append("00:" + hms).setForegroundColor(getResources().getColor(R.color.actionbar_bg)).append("  内完成支付").create());
            // The next tick is posted before the end check; removeCallbacks below cancels that
            // just-posted tick when time is up.
            handler.postDelayed(this, 1000);
            // Ends when mm:ss reads "00:00", for example when 1000 drops to 0. It then hides both
            // the timer text and the pay button, so payment can no longer be started from this
            // screen.
            if (("00:" + hms).equals("00:00:00")) {
                tvTimes.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);
                btn_pay.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void findView() {
        initActionBar();
        header = findViewById(R.id.header);
        tv_doc_name = findViewById(R.id.tv_doc_name);
        professionaltitle = findViewById(R.id.professionaltitle);
        tv_hos_name = findViewById(R.id.tv_hos_name);
        tv_depart_name = findViewById(R.id.tv_depart_name);
        btn_pay = findViewById(R.id.btn_pay);
        rl_paytype = findViewById(R.id.rl_paytype);
        lay_package = findViewById(R.id.lay_package);
        tv_price = findViewById(R.id.tv_price);
        tvTimes = findViewById(R.id.tvTimes);
        tv_type = findViewById(R.id.tv_type);
    }

    public void setData() {
        // Nothing is filled when no detail was passed, and the layout defaults stay.
        if (mConsultDetailVo != null) {
            tv_doc_name.setText(mConsultDetailVo.getDoctorName());//医生姓名
            // An empty title hides its view instead of showing a blank line.
            if (!StringUtil.isEmpty(mConsultDetailVo.getDoctorTitle())) {
                professionaltitle.setText(StringUtil.notNull(mConsultDetailVo.getDoctorTitle())); //职称
            }else{
                professionaltitle.setVisibility(View.GONE);
            }
            // The hospital name is cut by StringUtil.getTextLimit with a limit of 8.
            tv_hos_name.setText(StringUtil.getTextLimit(StringUtil.notNull(mConsultDetailVo.getOrgName()), 8));//医院名称
            tv_depart_name.setText(StringUtil.notNull(mConsultDetailVo.getDeptName()));//科室名称
            // The avatar file id is appended to a fixed upload address; avatar_none_doctor is
            // given as the placeholder.
            BitmapUtil.showNetWorkImage(baseContext, header, "https://hospital.example/hcn-web/upload/" + mConsultDetailVo.getAvatarFileId(), R.drawable.avatar_none_doctor);//医生头像
            // An unknown type gives null from the map, and TextView shows that as empty text.
            tv_type.setText(initConsultType().get(mConsultDetailVo.getConsultType()));//咨询方式
            tv_price.setText(new SpanUtils().append("¥ ").append(NumUtil.numberFormatString(mConsultDetailVo.getPrice())).setFontSize(18, true).create());//价格
        }
    }


    //初始化顶部信息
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
                // The toast fires only when no pay type is chosen and a pay type id (orgId)
                // exists; with an empty orgId the click goes on without a pay type.
                if (TextUtils.isEmpty(getCurPayType())) {
                    if (!TextUtils.isEmpty(getPayTypeId())) {
                        showToast("请先选择支付方式");
                        return;
                    }
                }
                // Only a positive price starts the trade request; an empty or zero price makes the
                // click do nothing.
                if (!StringUtil.isEmpty(getPayPrice()) && Double.valueOf(getPayPrice()) > 0) {
                    //有支付费用
                    taskTradeInfo();
                }
            }
        });
    }

    TextView btnSubmit;

    /**
     * Called on the main thread for each posted pay-type list; a null or empty list hides the
     * button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changePayButton(List<PayType> list) {
        if (list != null && list.size() > 0) {
            btn_pay.setVisibility(View.VISIBLE);
        } else {
            btn_pay.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no tick touches views after destroy.
        handler.removeCallbacks(runnable);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void handleTradeState(String tradeStatus) {
        // Status "0" opens the failure screen with no extras, whatever the consult type.
        if (tradeStatus.equals("0")) {//0是未支付  或者 支付失败
            //需要跳转失败的界面
            Intent successIntent = new Intent(baseContext, NewPMPayFailActivity.class);
            startActivity(successIntent);
        } else {

            // Revisit-medicine orders: status "1" opens the success screen with arouter, status
            // and detail, and any other non-zero status opens the result screen with status and
            // type.
            if (mConsultDetailVo.getConsultType().equals(FZPY)) {
                if (tradeStatus.equals("1")) {
                    //需要跳转支付成功的界面，传递arouter
                    Intent successIntent = new Intent(baseContext, ReVisitPaySuccessActivity.class);//复诊支付成功的界面
                    successIntent.putExtra("arouter", arouter);
                    successIntent.putExtra("resultCode", tradeStatus);
                    successIntent.putExtra("consultDetial", mConsultDetailVo);
                    startActivity(successIntent);
                } else {//支付失败和取消支付状态都是一样的
                    //跳转到支付失败或者取消支付界面
                    Intent successIntent = new Intent(baseContext, ReVisitPayResultActivity.class);
                    successIntent.putExtra("resultCode", tradeStatus);
                    successIntent.putExtra("consultType", mConsultDetailVo.getConsultType());
                    startActivity(successIntent);
                }
            } else if (mConsultDetailVo.getConsultType().equals(TWWZ) || mConsultDetailVo.getConsultType().equals(DHWZ)) {
                Intent successIntent = new Intent(baseContext, OnLinePayResultActivity.class);//是否支付的界面
                successIntent.putExtra("resultCode", tradeStatus);
                successIntent.putExtra("consultType", mConsultDetailVo.getConsultType());
                startActivity(successIntent);
            } else {//视频问诊的界面
                Intent successIntent = new Intent(baseContext, OnLinePayResultActivity.class);//是否支付的界面
                successIntent.putExtra("resultCode", tradeStatus);
                successIntent.putExtra("consultType", mConsultDetailVo.getConsultType());
                startActivity(successIntent);
            }
        }
    }

    @Override
    protected String getPayTypeId() {
        // The organisation id taken from the consult detail also serves as the pay type id checked
        // in the pay click.
        return orgId;
    }


    @Override
    protected String getModuleId() {
        //模块编码 复诊配药为7，其余为6
        return mConsultDetailVo.getConsultType().equals(FZPY) ? "7" : "6";
    }

    @Override
    protected String getOptionType() {
        // Returns the fixed value "2" to the base class.
        return "2";
    }

    @Override
    protected String getPayPrice() {
        return payPrice;
    }


    @Override
    protected void initIntentData() {
        // The fields set here (mConsultDetailVo, orgId, payPrice, arouter) are read by setData,
        // the getters, getOrderInfo and handleTradeState.
        mConsultDetailVo = (ConsultDetailVo) getIntent().getSerializableExtra("consultDetial");
        orgId = mConsultDetailVo.getOrgId();
        payPrice = String.valueOf(mConsultDetailVo.getPrice());
        arouter = getIntent().getStringExtra("arouter");
    }


    @Override
    protected List<Object> getOrderInfo() {
        // Builds one order map in a list. The consult id serves as both externalTradeNo and
        // consultId, curPayType comes from the base class, busType follows the same 7-or-6 rule as
        // getModuleId, and patientCode is sent as an empty string.
        List<Object> list = new ArrayList<>();
        Map<String, Object> temp = new HashMap<>();
        HashMap<String, Object> infoMap = new HashMap<>();
        temp.put("hospitalCode", orgId);
        temp.put("amt", payPrice);
        temp.put("payType", curPayType);
        temp.put("externalTradeNo", mConsultDetailVo.getConsultId());
        infoMap.put("busType", mConsultDetailVo.getConsultType().equals(FZPY) ? "7" : "6");
        infoMap.put("doctorCode", mConsultDetailVo.getDoctorId());//医生主索引
        infoMap.put("patientCode", "");//患者唯一识别码
        infoMap.put("consultId", mConsultDetailVo.getConsultId());
        temp.put("body", infoMap);
        list.add(temp);
        return list;
    }

    //初始化咨询方式
    private Map<String, String> initConsultType() {
        // A new map is built on each call. "cloudClinic" has no constant of its own, unlike the
        // other four types.
        Map<String, String> map = new HashMap<>();
        map.put(TWWZ, "图文咨询");
        map.put(DHWZ, "电话咨询");
        map.put(SPWZ, "视频咨询");
        map.put(FZPY, "复诊配药");
        map.put("cloudClinic", "云诊室");
        return map;
    }

}
