/*
 * Confirms a paid application and offers a single button that opens the user's application list.
 */
package com.dallavan.blfy.activity;

import android.os.Bundle;

import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.RxUtil;

/**
 * Shown after an application's fee is paid; leads to the user's applications.
 */
public class BlfyPaySuccessActivity extends BlfyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_pay_success);
        initToolbar("支付成功");
        RxUtil.setOnClickListener(findViewById(R.id.apply_record_tv), v -> {
            ActivityUtil.startActivity(mContext, ApplyRecordActivity.class);
            // Finishing here means pressing back from the list skips this screen.
            finish();
        });
    }
}
