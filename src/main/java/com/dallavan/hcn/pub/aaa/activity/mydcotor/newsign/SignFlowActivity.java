package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.os.Bundle;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/** The steps of a family-doctor signing, shown as a page. */
public class SignFlowActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_sign_flow);
        addActionBar("签约流程");
    }
}
