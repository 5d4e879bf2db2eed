/*
 * Shows the fees of a copy-application record, loads the payment methods, runs a payment-deadline
 * countdown and hands payment to listeners registered in BlfyConfig. onCreate builds mRecordVo
 * from the intent. It then sets up the views and the list adapter before the payment-method query
 * fills the shared mPayTypeList. The query sets mPayPlatform, and row clicks set mPayType;
 * startPay passes both to the pay listener. The confirm button goes through confirmPay, which
 * checks the deadline flag set by the countdown. On success, platform 1 goes straight to the
 * success screen, while platform 2 first queries the result by trade number.
 */
package com.dallavan.blfy.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.listener.OnPayListener;
import com.dallavan.blfy.listener.OnPayResultCallback;
import com.dallavan.blfy.listener.OnQueryPayResultCallback;
import com.dallavan.blfy.listener.OnQueryPayResultListener;
import com.dallavan.blfy.listener.OnQueryPayTypeCallback;
import com.dallavan.blfy.listener.OnQueryPayTypeListener;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyApplyRecordVo;
import com.dallavan.blfy.model.PayTypeItemVo;
import com.dallavan.blfy.model.PayTypeVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.CountDownHelper;
import com.dallavan.blfy.util.SpannableUtil;
import com.dallavan.blfy.view.BottomPayLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 确认支付
 */
@Route(path = "/blfy/BlfyConfirmPayActivity")
public class BlfyConfirmPayActivity extends BlfyBaseActivity {

    /**
     * Taken from the "key2" extra, or built from the "key1" detail when "key2" is absent; one of
     * the two extras must be present, since initView and later steps read this record without a
     * null check.
     */
    private BlfyApplyRecordVo mRecordVo;
    private BottomPayLayout mBottomPayLayout;
    private CommonAdapter<PayTypeItemVo> mPayTypeAdapter;
    /**
     * Backing list handed to the adapter; refreshPayTypeUI clears and refills it in place so the
     * adapter keeps seeing the same list object.
     */
    List<PayTypeItemVo> mPayTypeList = new ArrayList<>();
    private NetworkTask mNetworkTask;
    private CountDownHelper mCountDownHelper;
    /**
     * Set only by the countdown timeout; confirmPay refuses to pay once it is true.
     */
    private boolean mIsCountDownEnd;

    /**
     * On a success callback, 1 means go straight to onPaySuccess and 2 means query the result by
     * outTradeNo; other values do nothing. For JKCS it comes from BlfyConfig, otherwise from the
     * server's PayTypeVo.
     */
    private int mPayPlatform;
    /**
     * payMode of the selected item; stays 0 if no item is marked payDefault 1 and no row is
     * clicked.
     */
    int mPayType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_confirm_pay);
        // Only seven fields of the detail are copied, enough for the fee display, the countdown
        // and payment.
        BlfyApplyRecordDetailVo detailVo = getIntent().getParcelableExtra("key1");
        mRecordVo = getIntent().getParcelableExtra("key2");
        if (mRecordVo == null && detailVo != null) {
            mRecordVo = new BlfyApplyRecordVo();
            mRecordVo.copyApplyRecordId = detailVo.copyApplyRecordId;
            mRecordVo.copyApplyPayTimeEnd = detailVo.copyApplyPayTimeEnd;
            mRecordVo.localCurrentTime = detailVo.localCurrentTime;
            mRecordVo.totalFee = detailVo.totalFee;
            mRecordVo.copyFee = detailVo.copyFee;
            mRecordVo.distributionFee = detailVo.distributionFee;
            mRecordVo.hospitalizationNumber = detailVo.hospitalizationNumber;
        }
        // initView must come before queryPayType, because refreshPayTypeUI notifies the adapter
        // created there; setClick likewise needs mBottomPayLayout from initView.
        initView();
        setClick();
        queryPayType();
        startCountDown();
    }

    private void startCountDown() {
        // copyApplyPayTimeEnd is treated as seconds left at the moment localCurrentTime was
        // stamped. Example: 900 s with a stamp taken 60000 ms ago gives 900000 - 60000 = 840000 ms
        // left.
        long localOffsetTime = System.currentTimeMillis() - mRecordVo.localCurrentTime;
        long leftTime = mRecordVo.copyApplyPayTimeEnd * 1000L - localOffsetTime;
        // When already expired no helper is created, which is why onDestroy checks it for null.
        if (leftTime <= 0) {
            return;
        }
        TextView hourTv = (TextView) findViewById(R.id.hour_tv);
        TextView minuteTv = (TextView) findViewById(R.id.minute_tv);
        TextView secondTv = (TextView) findViewById(R.id.second_tv);
        mCountDownHelper = new CountDownHelper();
        mCountDownHelper.setHourTv(hourTv)
                .setMinuteTv(minuteTv)
                .setSecondTv(secondTv)
                .setOnTimeOutListener(() -> {
                    mIsCountDownEnd = true;
                    ToastUtil.showShort("支付超时");
                })
                .startCountDown(leftTime / 1000);
    }

    private void queryPayType() {
        // JKCS asks a host-registered listener for the methods; other project types ask the
        // server.
        if (BlfyConfig.getInstance().getProjectType() == BlfyConfig.ProjectType.JKCS) {
            queryJkcsPayType();
        } else {
            queryHlwyyPayType();
        }
    }

    private void queryJkcsPayType() {
        OnQueryPayTypeListener onQueryPayTypeListener = BlfyConfig.getInstance().getOnQueryPayTypeListener();
        if (onQueryPayTypeListener == null) {
            // The host must register this listener before the screen opens, or onCreate throws
            // here.
            throw new RuntimeException("please Check whether BlfyConfig has setOnQueryPayTypeListener");
        }
        showLoadingDialog("支付方式查询中...");
        onQueryPayTypeListener.queryPayType(BlfyConfig.getInstance().getHospitalCode(), mRecordVo.totalFee,
                new OnQueryPayTypeCallback() {
                    @Override
                    public void queryPayTypeResult(int result, List<PayTypeItemVo> list, String errorMsg) {
                        dismissLoadingDialog();
                        // Only result 1 counts as success; any other value shows errorMsg, or a
                        // default text when it is empty.
                        if (result == 1) {
                            if (list == null || list.size() == 0) {
                                ToastUtil.showShort("未查询到可供选择的支付方式");
                                return;
                            }
                            // For JKCS the platform comes from configuration, not from the
                            // returned list.
                            mPayPlatform = BlfyConfig.getInstance().getPayPlatform();
                            refreshPayTypeUI(list);
                        } else {
                            ToastUtil.showLong(TextUtils.isEmpty(errorMsg) ? "支付方式查询失败" : errorMsg);
                        }
                    }
                });
    }

    /**
     * Picks the first item with payDefault 1 as mPayType; if none is marked, mPayType keeps its
     * previous value, and an empty or null list leaves the current list untouched.
     */
    private void refreshPayTypeUI(List<PayTypeItemVo> list) {
        if (list == null || list.size() == 0) {
            ToastUtil.showShort("未查询到可供选择的支付方式");
            return;
        }
        mPayTypeList.clear();
        mPayTypeList.addAll(list);
        for (PayTypeItemVo payTypeItemVo : mPayTypeList) {
            if (payTypeItemVo.payDefault == 1) {
                mPayType = payTypeItemVo.payMode;
                break;
            }
        }
        mPayTypeAdapter.notifyDataSetChanged();
    }

    private void queryHlwyyPayType() {
        // Cancelling the dialog cancels the request; the task is created just below on the first
        // call and reused on later calls.
        showLoadingDialog("支付方式查询中...", () -> {
            mNetworkTask.cancel();
        });
        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }
        mNetworkTask.setUrl("api/auth/copyApply/getPayConfig")
                .addParameter("hospitalCode", BlfyConfig.getInstance().getHospitalCode())
                .addParameter("moduleId", BlfyConfig.getInstance().getModuleId())
                .onSuccess((msg, data, extra) -> {
                    dismissLoadingDialog();
                    PayTypeVo payTypeVo = JSON.parseObject(data, PayTypeVo.class);
                    // A null payInfoList is not checked here; refreshPayTypeUI handles it with the
                    // same toast.
                    if (payTypeVo == null) {
                        ToastUtil.showShort("未查询到可供选择的支付方式");
                        return;
                    }
                    mPayPlatform = payTypeVo.payPlatform;
                    refreshPayTypeUI(payTypeVo.payInfoList);
                })
                .onFail((code, msg) -> {
                    dismissLoadingDialog();
                    ToastUtil.showLong(msg);
                })
                .post(this);
    }

    private void initView() {
        initToolbar("支付确认");
        mBottomPayLayout = (BottomPayLayout) findViewById(R.id.pay_bottom_layout);
        TextView totalCostTv = (TextView) findViewById(R.id.total_cost_tv);
        TextView printCostTv = (TextView) findViewById(R.id.print_cost_tv);
        TextView sendCostTv = (TextView) findViewById(R.id.send_cost_tv);
        totalCostTv.setText(SpannableUtil.getRMBSpannable(mRecordVo.totalFee, 12, 14));
        printCostTv.setText(SpannableUtil.getRMBSpannable(mRecordVo.copyFee, 12, 14));
        sendCostTv.setText(SpannableUtil.getRMBSpannable(mRecordVo.distributionFee, 12, 14));
        // The bottom bar shows the same total as the fee list above.
        mBottomPayLayout.refreshAmount(mRecordVo.totalFee);
        initPayTypeAdapter();
    }

    private void initPayTypeAdapter() {
        mPayTypeAdapter = new CommonAdapter<PayTypeItemVo>(mContext, R.layout.blfy_item_select_pay_type, mPayTypeList) {

            @Override
            protected void convert(ViewHolder holder, final PayTypeItemVo payTypeItemVo, int position) {
                holder.setImageResource(R.id.icon_iv, payTypeItemVo.getPayIcon());
                holder.setText(R.id.pay_title_tv, payTypeItemVo.payTitle);
                holder.setText(R.id.pay_tips_tv, payTypeItemVo.payExplain);
                holder.setImageResource(R.id.select_iv, payTypeItemVo.payDefault == 1 ?
                        R.drawable.blfy_icon_single_selected : R.drawable.blfy_icon_single_unselected);
                // A click clears every payDefault flag, then marks this row and records its
                // payMode, so exactly one row shows as selected.
                holder.getConvertView().setOnClickListener(v -> {
                    for (PayTypeItemVo item : mPayTypeList) {
                        item.payDefault = 0;
                    }
                    payTypeItemVo.payDefault = 1;
                    notifyDataSetChanged();
                    mPayType = payTypeItemVo.payMode;
                });
            }
        };
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mPayTypeAdapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void setClick() {
        mBottomPayLayout.setOnConfirmClickListener(() -> {
            confirmPay();
        });
    }

    private void confirmPay() {
        // Payment is allowed only while a positive deadline exists and the timeout has not fired.
        if (mRecordVo.copyApplyPayTimeEnd > 0 && !mIsCountDownEnd) {
            startPay();
        } else {
            ToastUtil.showShort("支付倒计时结束，无法支付");
        }
    }

    private void startPay() {
        OnPayListener onPayListener = BlfyConfig.getInstance().getOnPayListener();
        // Without a pay listener the click silently does nothing.
        if (onPayListener == null) {
            return;
        }
        showLoadingDialog();
        onPayListener.pay(this, mRecordVo, mPayPlatform, mPayType, new OnPayResultCallback() {
            @Override
            public void payResult(int result, String errorMsg, String outTradeNo) {
                dismissLoadingDialog();
                // Result 1 is success, 2 is failure with an optional message and 3 is
                // cancellation; any other value only closes the dialog.
                switch (result) {
                    case 1:
                        if (mPayPlatform == 1) {
                            onPaySuccess();
                        } else if (mPayPlatform == 2) {
                            queryPayResult(outTradeNo);
                        }
                        break;
                    case 2:
                        ToastUtil.showLong(TextUtils.isEmpty(errorMsg) ? "支付失败" : errorMsg);
                        break;
                    case 3:
                        ToastUtil.showShort("支付取消");
                        break;
                }
            }
        });
    }

    /**
     * Result 1 leads to onPaySuccess; any other result opens the failed screen with outTradeNo and
     * closes this one.
     */
    private void queryPayResult(String outTradeNo) {
        OnQueryPayResultListener onQueryPayResultListener = BlfyConfig.getInstance().getOnQueryPayResultListener();
        if (onQueryPayResultListener == null) {
            return;
        }
        showLoadingDialog("支付结果查询中...");
        onQueryPayResultListener.queryPayResult(this, outTradeNo, new OnQueryPayResultCallback() {
            @Override
            public void queryPayResult(int result, String errorMsg, String outTradeNo) {
                dismissLoadingDialog();
                if (result == 1) {
                    onPaySuccess();
                } else {
                    ToastUtil.showLong(TextUtils.isEmpty(errorMsg) ? "支付结果查询失败" : errorMsg);
                    ActivityUtil.startActivity(mContext, BlfyPayFailedActivity.class, outTradeNo);
                    finish();
                }
            }
        });
    }

    private void onPaySuccess() {
        // The event is posted before the success screen opens, so EventBus subscribers learn of
        // the payment even though this screen then finishes.
        EventBus.getDefault().post(new Event<>("BlfyPaySuccessEvent"));
        ActivityUtil.startActivity(mContext, BlfyPaySuccessActivity.class);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is null when the deadline had already passed at start.
        if (mCountDownHelper != null) {
            mCountDownHelper.dispose();
        }
    }

}
