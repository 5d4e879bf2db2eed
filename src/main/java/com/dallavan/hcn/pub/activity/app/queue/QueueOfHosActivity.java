package com.dallavan.hcn.pub.activity.app.queue;

import android.content.Intent;
import android.os.Bundle;

import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * The hospital queue (排队取号) under its older name: opens the queue screen, QueueMainActivity.
 * defaultHos is the key under which the home page keeps the queue's default hospital.
 */
public class QueueOfHosActivity extends BaseActivity {
    public static String defaultHos = "QueueOfHosActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getIntent()).setClassName(this, "com.dallavan.hcn.pub.activity.home.activity.queue.QueueMainActivity");
        startActivity(intent);
        finish();
    }
}
