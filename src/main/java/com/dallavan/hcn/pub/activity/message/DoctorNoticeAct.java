/*
 * Shows a fixed title and puts the intent's "content" string in the text view as given; nothing is
 * fetched or saved, and an absent extra leaves the text empty.
 */
package com.dallavan.hcn.pub.activity.message;

import android.os.Bundle;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/** A doctor's notice (business type 049): the message's whole text ("content"). */
public class DoctorNoticeAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_notice);
        addActionBar("医生通知");
        ((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("content"));
    }
}
