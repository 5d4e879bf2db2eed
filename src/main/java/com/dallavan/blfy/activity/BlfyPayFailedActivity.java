/*
 * Shows a payment-failed screen for one trade number taken from the launching intent and lets the
 * user ask the host's query listener to check the payment again. A confirmed payment closes the
 * screen, and a failure shows its reason.
 */
package com.dallavan.blfy.activity;

import android.os.Bundle;

import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.listener.OnQueryPayResultListener;
import com.dallavan.blfy.util.RxUtil;

public class BlfyPayFailedActivity extends BlfyBaseActivity {

    private String mOutTradeNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_pay_failed);
        mOutTradeNo = getIntent().getStringExtra("key");
        initView();
        setClick();
    }

    private void initView() {
        initToolbar("支付失败");
    }

    private void setClick() {
        // With no query listener set in BlfyConfig, the tap does nothing. Otherwise the loading
        // dialog stays up until fail dismisses it or success finishes the activity.
        RxUtil.setOnClickListener(findViewById(R.id.retry_tv), v -> {
            OnQueryPayResultListener onQueryPayResultListener = BlfyConfig.getInstance().getOnQueryPayResultListener();
            if (onQueryPayResultListener == null) return;
            showLoadingDialog("支付结果查询中...");
            onQueryPayResultListener.queryPayResult(this, mOutTradeNo, new OnQueryPayResultListener.Callback() {
                @Override
                public void success() {
                    finish();
                }

                @Override
                public void fail(String failReason) {
                    showToast(failReason);
                    dismissLoadingDialog();
                }
            });
        });
    }

}
