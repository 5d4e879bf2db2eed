/*
 * Confirms payment of a signing order. It reads a SignResultBean from the "vo" extra, turns its
 * package lists into PMFeeVo fee records, and supplies XBasePayActivity with the organisation id,
 * module "12", the price and an order map. A per-second countdown decrements the bean's remainTime
 * and hides the pay button when time runs out, while pay-type lists posted on EventBus show or
 * hide that same button. The trade status decides whether the fail screen or NewSignResultActivity
 * opens.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewSignResultActivity;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.NewPMPayFailActivity;
import com.dallavan.hcn.pub.base.pay.XBasePayActivity;
import com.dallavan.hcn.pub.base.pay.bean.pay.PayType;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.model.SignResultBean;
import com.dallavan.hcn.pub.model.app.payment.PMFeeVo;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewSignPayActivity extends XBasePayActivity {
    private RelativeLayout rl_paytype;
    private Button btn_pay;
    TextView tvTotalPrice;//合计支付费用
    TextView btnSubmit;
    TextView tv_serviceTotaoFee;//总计(签约包合计)
    TextView tv_serviceCount;//签约包数量
    private TextView tvTimes;//倒计时

    LayoutInflater mLayoutInflater;
    private LinearLayout lay_package, ll_view;
    private TextView tv_more;
    private ConsultationBean mDoctorInfo;
    private SignResultBean mSignResultBean;
    private String orgId, payPrice;
    /**
     * Fee records sent as feeRecords in the order body, filled in initIntentData with ordinary
     * packages first, then special services.
     */
    private List<PMFeeVo> feeList = new ArrayList<>();


    @Override
    protected String getPayTypeId() {
        // orgId serves both as the pay-type id here and as hospitalCode in the order map.
        return orgId;
    }

    @Override
    protected String getModuleId() {
        // Matches the busType "12" put into the order body.
        return "12";  //签约业务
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
    protected void initIntentData() {
        mSignResultBean = (SignResultBean) getIntent().getSerializableExtra("vo");
        orgId = mSignResultBean.signApply.orgId;
        // payPrice is totalFee as text; the pay click only proceeds when it parses to more than 0.
        payPrice = String.valueOf(mSignResultBean.totalFee);//总费用
        //拼接费用明细
        if (mSignResultBean != null) {
            if (mSignResultBean.pcnApplyPack != null && mSignResultBean.pcnApplyPack.size() > 0) {
                for (ServicePackageBean vo : mSignResultBean.pcnApplyPack) {
                    PMFeeVo cloudFeeVo = new PMFeeVo();
                    // Ids are turned to text and parsed back, so a value that is not integer text
                    // throws NumberFormatException. Ordinary packages carry serviceName, while the
                    // special services below carry spServiceId and spServiceName instead.
                    cloudFeeVo.applyId = Integer.valueOf(vo.applyId + "");
                    cloudFeeVo.aserviceId = Integer.valueOf(vo.aserviceId + "");
                    cloudFeeVo.price = Double.valueOf(vo.price);
                    cloudFeeVo.serviceId = Integer.valueOf(vo.serviceId + "");
                    cloudFeeVo.serviceName = vo.serviceName;
                    cloudFeeVo.tenantId = vo.tenantId;
                    feeList.add(cloudFeeVo);
                }
            }
            if (mSignResultBean.specialServiceList != null && mSignResultBean.specialServiceList.size() > 0) {
                for (ServicePackageBean vo : mSignResultBean.specialServiceList) {
                    PMFeeVo cloudFeeVo = new PMFeeVo();
                    cloudFeeVo.applyId = Integer.valueOf(vo.applyId + "");
                    cloudFeeVo.aserviceId = Integer.valueOf(vo.aserviceId + "");
                    cloudFeeVo.price = Double.valueOf(vo.price);
                    cloudFeeVo.serviceId = Integer.valueOf(vo.serviceId + "");
                    cloudFeeVo.spServiceId = vo.getSpServiceId();
                    cloudFeeVo.spServiceName = vo.spServiceName;
                    cloudFeeVo.tenantId = vo.tenantId;
                    feeList.add(cloudFeeVo);
                }
            }
        }
    }

    /**
     * Returns a list with one map: hospitalCode, mobile only when the applicant's tel is nonempty,
     * the apply id as externalTradeNo, the amount and current pay type. The body holds busType
     * and, only when any exist, the fee records.
     */
    @Override
    protected List<Object> getOrderInfo() {
        List<Object> list = new ArrayList<Object>();
        Map<String, Object> temp = new HashMap<>();
        HashMap<String, Object> infoMap = new HashMap<String, Object>();
        temp.put("hospitalCode", orgId);
        if (!StringUtil.isEmpty(mSignResultBean.signApply.tel)) {
            temp.put("mobile", mSignResultBean.signApply.tel);
        }
        temp.put("externalTradeNo", mSignResultBean.signApply.applyId + "");
        temp.put("amt", payPrice);
        temp.put("payType", curPayType);

        infoMap.put("busType", "12");//业务类型 - 签约
        if (feeList != null && feeList.size() > 0) {
            infoMap.put("feeRecords", feeList);
        }
        temp.put("body", infoMap);   //业务数据
        list.add(temp);
        return list;
    }

    @Override
    protected void handleTradeState(String tradeStatus) {
        // Only "0" counts as failure; every other status opens the result screen and is passed on
        // as resultCode.
        if (tradeStatus.equals("0")) {//支付失败
            Intent successIntent = new Intent(baseContext, NewPMPayFailActivity.class);
            startActivity(successIntent);
        } else {  //支付成功
            Intent successIntent = new Intent(baseContext, NewSignResultActivity.class);
            successIntent.putExtra("resultCode", tradeStatus);
            startActivity(successIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_pay_new);
        findView();
        taskPayTypeList();
        setListener();
        setData();
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void findView() {
        initActionBar();
        tv_serviceTotaoFee = (TextView) findViewById(R.id.tv_serviceTotaoFee);
        tv_serviceCount = (TextView) findViewById(R.id.tv_serviceCount);
        tvTotalPrice = (TextView) findViewById(R.id.tv_money);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        rl_paytype = (RelativeLayout) findViewById(R.id.rl_paytype);
        lay_package = (LinearLayout) findViewById(R.id.lay_package);
        tvTimes = (TextView) findViewById(R.id.tvTimes);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_more.setVisibility(View.GONE);
    }

    public void setData() {
        if (mSignResultBean != null) {
            tv_serviceTotaoFee.setText("￥" + mSignResultBean.totalFee);
            tv_serviceCount.setText(mSignResultBean.signPackNum + "个");
            tvTotalPrice.setText(mSignResultBean.totalFee + "");
        }
        // The countdown starts only for a positive remaining time. With 0, setUpTimes is never
        // called, so the timer text keeps its layout visibility and the pay button stays.
        if (mSignResultBean != null && mSignResultBean.remainTime > 0) {
            startCountdown(mSignResultBean);
        }
    }

    private void initActionBar() {
        findActionBar();
        actionBar.setTitle("支付确认");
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

    protected CountDownRunnable runnable;

    /**
     * Any earlier runnable is cancelled first, so only one chain ticks. setUpTimes shows the first
     * value at once; if the order has already run out, no runnable is posted.
     */
    public void startCountdown(SignResultBean bean) {
        if (bean == null || bean.remainTime == null) {
            return;
        }

        if (runnable != null) {
            runnable.cancel();
        }
        boolean res = setUpTimes(bean.getRemainTimes(), bean);
        tvTimes.setVisibility(View.VISIBLE);
        if (res == false) {
            return;
        }

        runnable = new CountDownRunnable(bean);

        tvTimes.postDelayed(runnable, 1000);
    }


    /**
     * Each run re-reads the bean's remainTime, which setUpTimes has just decremented, and reposts
     * itself one second later while time remains. cancel only sets a flag, so an already posted
     * run still fires once and then stops.
     */
    private class CountDownRunnable implements Runnable {

        private SignResultBean mBean;
        private boolean isCancel = false;

        public CountDownRunnable(SignResultBean bean) {
            mBean = bean;
        }

        @Override
        public void run() {
            if (mBean != null && !isCancel) {
                long expireTime = mBean.remainTime;
                boolean res = setUpTimes(expireTime, mBean);

                if (res) {
                    tvTimes.postDelayed(this, 1000);
                } else {
                    isCancel = true;
                }
            }
        }

        public void cancel() {
            isCancel = true;
        }
    }

    /**
     * Shows expireTime seconds as hours, minutes and seconds, then stores expireTime - 1 back into
     * the bean for the next tick. For example, 3725 gives hour 1, min (3725 % 3600) / 60 = 2 and
     * sec 5, and the bean then holds 3724; under an hour the hour part is left out. At 0 or below
     * it shows the cancelled text, hides the pay button and returns false.
     */
    public boolean setUpTimes(long expireTime, SignResultBean bean) {

        if (expireTime > 0) {
            tvTimes.setVisibility(View.VISIBLE);

            long hour = (expireTime / (3600));
            long min = (expireTime % (3600)) / 60;
            long sec = expireTime % 60;

            if (hour > 0) {
                tvTimes.setText("请在" + hour + "小时" + min + "分" + sec + "秒内完成支付，" + "超时订单自动取消");
            } else {
                tvTimes.setText("请在" + min + "分" + sec + "秒内完成支付，" + "超时订单自动取消");
            }

            expireTime--;
            bean.remainTime = expireTime;
            return true;
        } else {
            tvTimes.setText("订单超时已自动取消");
            btn_pay.setVisibility(View.GONE);
            return false;
        }
    }


    @Override
    protected void setListener() {
        super.setListener();
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pay type must be chosen when the organisation has a pay-type id; with an empty
                // id this check is skipped.
                if (TextUtils.isEmpty(getCurPayType()) && !TextUtils.isEmpty(getPayTypeId())) {
                    showToast("请先选择支付方式");
                    return;
                }
                // A zero or empty price makes the click do nothing, and a non-numeric price throws
                // from Double.valueOf.
                if (!StringUtil.isEmpty(getPayPrice()) && Double.valueOf(getPayPrice()) > 0) {
                    taskTradeInfo();   //直接开始支付
                }
            }
        });
    }

    /**
     * Runs on the main thread for each pay-type list posted on EventBus; the pay button shows only
     * when at least one type is available.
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
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
