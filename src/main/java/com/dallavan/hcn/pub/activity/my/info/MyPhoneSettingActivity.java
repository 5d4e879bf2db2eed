package com.dallavan.hcn.pub.activity.my.info;

import android.os.Bundle;

/**
 * Edits a person's mobile number (the "phone" extra is the current one): the number screen of
 * MyInfoSettingActivity, which checks the number and sends it back as the setting broadcast, index 5.
 */
public class MyPhoneSettingActivity extends MyInfoSettingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("index", 5).putExtra("value", getIntent().getStringExtra("phone"));
        super.onCreate(savedInstanceState);
    }
}
