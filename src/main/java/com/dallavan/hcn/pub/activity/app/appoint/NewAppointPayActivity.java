/*
 * Runs the payment screen for an outpatient appointment on top of XBasePayActivity, using the
 * inherited taskPayTypeList and taskTradeInfo calls. Intent extras give the hospital id, patient,
 * order number and a PaymentBudgetVo, whose amount and remaining seconds drive the preview and a
 * countdown. Pressing pay with a chosen pay type and a positive amount starts the trade.
 * handleTradeState, overridden from the base, then shows either a fail dialog or a success dialog
 * that moves to AppointSuccessActivity after three seconds. An EventBus subscription shows the pay
 * button only when pay types exist, and a timeout turns the button into a close action.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointSuccessActivity;
import com.dallavan.hcn.pub.base.pay.XBasePayActivity;
import com.dallavan.hcn.pub.base.pay.bean.pay.PayType;
import com.dallavan.hcn.pub.model.app.appoint.AppointSuccessVo;
import com.dallavan.hcn.pub.model.app.payment.PMItemsVo;
import com.dallavan.hcn.pub.model.app.payment.PMTradeVo;
import com.dallavan.hcn.pub.model.appiont.PaymentBudgetVo;
import com.dallavan.hcn.pub.util.ToastSingle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *新门诊预约缴费界面
 */
public class NewAppointPayActivity extends XBasePayActivity {
    private Button btn_pay;//支付按钮
    private TextView tv_total,tv_money,tv_extraFeeDesc;
    private RelativeLayout rl_paytype;
    public String payType = "";
    private String payPrice;//要支付的金额
    public PMTradeVo pmTradeVo;
    private LinearLayout ll_pay_item, ll_view;//支付方式
    private String orgId, patientId,hisOrderNumber;
    /**
     * Remaining payment time in seconds, taken from the budget; shouCountdown multiplies it by
     * 1000 and treats 0 as already expired.
     */
    private long countTime;
    private TextView tv_countdown;//支付倒计时
    private TextView tv_appoint_des;
    private CountDownTimer countDownTimer;
    /**
     * Must be non-null after initIntentData, because the amount, the remaining time, the preview
     * and the order body all read it without a check.
     */
    private PaymentBudgetVo mPaymentBudgetVo;//支付预算需要的信息

    @Override
    protected void handleTradeState(String tradeState) {
        // Only the exact string "0" counts as failure; any other state is passed on unchanged as
        // the "payresult" extra of the success page.
        if(tradeState.equals("0")){//支付失败
            showPayFailDialog();
        }else {//支付成功
            showPaySuccessDialog(tradeState);
        }
    }



    @Override
    protected String getPayTypeId() {
        // The hospital id doubles as the pay-type id, so the pay button only insists on a chosen
        // pay type when a hospital id was passed in.
        return orgId;
    }

    @Override
    protected String getModuleId() {
        return "1";
    }

    @Override
    protected String getOptionType() {//支付类型 预约
        return "2";
    }

    @Override
    protected String getPayPrice() {
        return payPrice;
    }

    @Override
    protected void initIntentData() {
        Intent intent = getIntent();
        orgId = intent.getStringExtra("hospitalId");
        patientId = intent.getStringExtra("patientId");
        hisOrderNumber = intent.getStringExtra("hisOrderNumber");
        mPaymentBudgetVo = (PaymentBudgetVo)intent.getSerializableExtra("mPaymentBudgetVo");
        // The amount is kept as a string because getPayPrice hands it to the base class, and the
        // click handler parses it back with Double.valueOf.
        payPrice = String.valueOf(mPaymentBudgetVo.getPayAmount());
        // Read once here; the countdown never rereads the budget.
        countTime = Long.valueOf(mPaymentBudgetVo.getRemainingPaymentTime());
    }

    @Override
    protected List<Object> getOrderInfo() {
        // Returns a single-element list whose map carries the outer trade fields plus a nested
        // body map of business fields.
        List<Object> list = new ArrayList<>();
        Map<String,Object> temp = new HashMap<>();//用于存放body外的参数
        HashMap<String,Object> infoMap = new HashMap<>();//用于存放业务参数
        temp.put("hospitalCode",orgId);//机构代码
        // TextUtils.isEmpty is true for null as well as "", so a missing order number is sent as
        // an empty string rather than left out or null.
        if (!TextUtils.isEmpty(hisOrderNumber)) {
            temp.put("externalTradeNo",hisOrderNumber);//外部交易流水号(his预约单号)
        } else {
            temp.put("externalTradeNo","");//外部交易流水号(his预约单号)
        }
        temp.put("amt",payPrice);//交易金额
        // curPayType is the current pay type held by the base class at the time of the call, so
        // the list must be built after the user picks one.
        temp.put("payType",curPayType);//支付方式
        infoMap.put("busType","1");//预约类型
        if (!TextUtils.isEmpty(hisOrderNumber)) {
            infoMap.put("hisOrderNumber",hisOrderNumber);//预约单号
        } else {
            infoMap.put("hisOrderNumber","");//预约单号
        }
        String paymentBudgetNumber = mPaymentBudgetVo.getPaymentBudgetNumber();
        // Uses the same null-to-empty rule as the order number, so the body always carries these
        // four keys.
        if(!TextUtils.isEmpty(paymentBudgetNumber)){
            infoMap.put("paymentBudgetNumber",mPaymentBudgetVo.getPaymentBudgetNumber());//支付预算号码
        }else{
            infoMap.put("paymentBudgetNumber","");//支付预算号码
        }
        infoMap.put("invoiceNumber","");//发票号
        temp.put("body",infoMap);
        list.add(temp);
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmpay_new);
        // findView reads mPaymentBudgetVo and countTime, so initIntentData must have filled them
        // before this point. setListener comes after it because it attaches to the btn_pay that
        // findView looks up.
        findView();
        setListener();
        taskPayTypeList();
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(NewAppointPayActivity.this)) {
            EventBus.getDefault().register(NewAppointPayActivity.this);
        }
    }


    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("支付");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.back_p;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });
        btn_pay = (Button) this.findViewById(R.id.btn_pay);
        tv_total = (TextView)this.findViewById(R.id.tv_total_money);
        tv_money = (TextView)this.findViewById(R.id.tv_money);
        tv_extraFeeDesc = (TextView) this.findViewById(R.id.tv_extraFeeDesc);
        rl_paytype = (RelativeLayout) this.findViewById(R.id.rl_paytype);
        ll_pay_item = (LinearLayout) findViewById(R.id.ll_pay_item);
        ll_view = (LinearLayout) findViewById(R.id.ll_view);
        // Stays hidden until showPreView, called below, fills it and makes it visible.
        ll_view.setVisibility(View.GONE);
        tv_countdown = (TextView) findViewById(R.id.tv_countdown);
        tv_appoint_des = (TextView) findViewById(R.id.tv_appoint_des);
        showPreView();
        // If countTime is 0, this shows a toast and finishes the activity right away during setup.
        shouCountdown();
    }

    /**
     * 显示预览信息
     */
    public void showPreView() {
        ll_view.setVisibility(View.VISIBLE);
        tv_total.setText(mPaymentBudgetVo.getPayAmount()+"");
        tv_money.setText(""+"¥"+mPaymentBudgetVo.getPayAmount());
        List<PMItemsVo> list = new ArrayList<>();
        PMItemsVo vo = new PMItemsVo();
        vo.displayName = "现金支付  ";
        vo.value = "0.00";
        list.add(vo);
        vo = new PMItemsVo();
        vo.displayName = "账户支付  ";
        vo.value = "0.00";
        list.add(vo);
        vo = new PMItemsVo();
        vo.displayName = "统筹支付  ";
        vo.value = "0.00";
        list.add(vo);
        // The three rows are fixed labels with 0.00 and are not taken from the budget. Each row is
        // inflated with no parent and appended, so calling showPreView again would add the rows a
        // second time.
        for (int i = 0; i < list.size(); i++) {//支付方式
            vo = list.get(i);
            View view = LayoutInflater.from(baseContext).inflate(R.layout.item_pay_display, null);
            TextView tv_display_name = (TextView) view.findViewById(R.id.tv_display_name);
            TextView tv_fee = (TextView) view.findViewById(R.id.tv_fee);
            tv_display_name.setText(vo.displayName);
            tv_fee.setText(vo.value);
            ll_pay_item.addView(view);
        }
    }

    /**
     * 显示倒计时
     */
    private void shouCountdown() {
        if(countTime==0){
            ToastSingle.showToast(baseContext, "支付超时,已释放号源");
            finish();
            return;
        }
        tv_countdown.setVisibility(View.VISIBLE);
        tv_appoint_des.setVisibility(View.VISIBLE);
        // The timer lasts countTime seconds, and onTick reformats the remaining time on each tick.
        countDownTimer = new CountDownTimer(countTime * 1000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Worked example: with 899,990 ms left, (899,990 + 15) / 1000 = 900 s, which gives
                // minute 15 and second 0, shown as "00:15:00". Without the 15 ms, 899,990 / 1000
                // truncates to 899 and shows "00:14:59".
                long longTime = (millisUntilFinished + 15) / 1000;//注意倒计时准确性 加了15毫秒的时间
                long minute = longTime / 60;
                long second = longTime % 60;
                // Hours are always written as 00, and minutes and seconds are padded to two
                // digits, e.g. 125 s becomes "00:02:05".
                String countDown = "00:";
                if (minute >= 10) {
                    countDown += minute + ":";
                } else {
                    countDown += "0" + minute + ":";
                }
                if (second >= 10) {
                    countDown += second;
                } else {
                    countDown += "0" + second;
                }
                tv_countdown.setText(Html.fromHtml("请在 <font color='#35b46f'>" + countDown + "</font> 内完成支付"));
            }

            @Override
            public void onFinish() {
                // Nulling the field lets onDestroy skip the cancel once time has run out.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                payOutTime();
            }
        };
        countDownTimer.start();
    }

    /**
     * 缴费超时
     */
    private void payOutTime() {
        // After the timeout the pay button's listener is replaced, so tapping it closes the screen
        // instead of starting a trade.
        tv_countdown.setText("缴费超时");
        tv_countdown.setTextColor(Color.parseColor("#ff6c0a"));
        tv_money.setTextColor(Color.parseColor("#999999"));
        tv_appoint_des.setText("如需继续预约挂号，请重新预约");
        btn_pay.setText("重新预约");
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Delivered on the main thread, so the button's visibility can be changed directly; a null or
     * empty list hides the button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changePayButton(List<PayType> data) {
        if (data!=null&&data.size()>0) {
            btn_pay.setVisibility(View.VISIBLE);
        }else{
            btn_pay.setVisibility(View.GONE);
        }
    }


   @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops pay-type events from reaching the views of a destroyed activity.
        if (EventBus.getDefault().isRegistered(NewAppointPayActivity.this)) {
            EventBus.getDefault().unregister(NewAppointPayActivity.this);
        }
       // Cancelling both timers keeps their onFinish from running after destruction. For
       // downTimer, onFinish would otherwise open the success page.
       if(downTimer != null){
           downTimer.cancel();
       }
       if (countDownTimer != null) {
           countDownTimer.cancel();
           countDownTimer = null;
       }
    }

    @Override
    protected void setListener() {
        // super.setListener runs first, then the pay button gets its handler.
        super.setListener();
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast and early return only happen when no pay type is selected and a
                // hospital id exists; with an empty hospital id the check is skipped.
                if (TextUtils.isEmpty(getCurPayType()) && !TextUtils.isEmpty(getPayTypeId())) {
                    showToast("请先选择支付方式");
                    return;
                }
                // An empty or zero price does nothing on click. A price such as "12.5" parses to
                // 12.5 and starts the trade request through taskTradeInfo.
                if (!StringUtil.isEmpty(getPayPrice()) && Double.valueOf(getPayPrice()) > 0) {
                    taskTradeInfo();
                }
            }
        });
    }

    /**
     * 显示支付成功dialog
     * 3s跳转,跳过按钮直接跳转
     */
    CountDownTimer downTimer;
    /**
     * The timer is stored in the field downTimer so that onDestroy and the skip button can cancel
     * it; calling this method again replaces the field with a new timer.
     */
    private void showPaySuccessDialog(final String tradeState) {

        final Dialog dialog = new Dialog(baseContext,
                R.style.dialog_fullscreen);
        dialog.show();
        View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.pay_success_dialog, null);
        final TextView timeTv = (TextView) viewDialog.findViewById(R.id.pay_success_dialog_time);
        // Runs for 3000 ms with 1000 ms ticks and shows the whole seconds left, found by integer
        // division. onFinish then dismisses the dialog and navigates.
        downTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeTv.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                if(downTimer != null){
                    downTimer.cancel();
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                goToSuccessPage(tradeState);

            }
        };
        downTimer.start();
        //跳过
        View layout3 = viewDialog.findViewById(R.id.pay_success_dialog_skip);
        // Skip cancels the timer first, so onFinish cannot open the success page a second time.
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downTimer != null) {
                    downTimer.cancel();
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                goToSuccessPage(tradeState);

            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(baseContext, 300), LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置dialog内容
        dialog.setContentView(viewDialog, lp);
        // The listener is empty, so dismissing the dialog by other means does nothing further.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * 跳转到预约结果页
     */
    private void goToSuccessPage(String tradeState) {
        Intent intent = new Intent(baseContext,
                AppointSuccessActivity.class);
        // The incoming "vo" and "card" extras are forwarded unchanged along with the trade state.
        AppointSuccessVo vo = (AppointSuccessVo) getIntent().getSerializableExtra("vo");
        intent.putExtra("vo",vo);
        intent.putExtra("payresult",tradeState);
        intent.putExtra("card",getIntent().getStringExtra("card"));
        startActivity(intent);
        // Finishing removes the pay screen, so pressing back on the result page does not return to
        // it.
        finish();
    }


    /**
     * 支付失败dialog
     */
    private void showPayFailDialog() {
        final Dialog dialog = new Dialog(baseContext,
                R.style.dialog_fullscreen);
        dialog.show();
        View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.pay_fail_dialog, null);
        //跳过
        View layout3 = viewDialog.findViewById(R.id.pay_success_dialog_skip);
        // Only dismisses the dialog; the pay screen stays open with its countdown still running,
        // so the user can try again.
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(baseContext, 300), LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置dialog内容
        dialog.setContentView(viewDialog, lp);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

}
