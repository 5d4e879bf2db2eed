/*
 * Static entry screen titled 我的家医 with two headings drawn bold. Its three tappable areas each
 * start a further screen: ll_smsjtys opens WhatIsDocSignActivity, ll_zyqyjtys opens
 * SignFlowActivity and bt_sign opens NewChooseResidentActivity, while the toolbar's left title
 * calls back().
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.view.SimpleToolbar;

public class UnSignActivity extends BaseActivity {

    private SimpleToolbar simple_toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsign);
        // Runs after setContentView, because every view it looks up comes from that layout.
        findView();
    }

    @Override
    public void findView() {
        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle("我的家医");
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        TextView viewById = (TextView) findViewById(R.id.tv_smsjtys);
        TextPaint tp = viewById.getPaint();
        // setFakeBoldText draws the text bold through its Paint, so the heading is bold without
        // needing a bold typeface in the layout.
        tp.setFakeBoldText(true);

        TextView viewById1 = (TextView) findViewById(R.id.tv_zyqyjtys);
        TextPaint tp1 = viewById1.getPaint();
        tp1.setFakeBoldText(true);

        findViewById(R.id.ll_smsjtys).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseContext, WhatIsDocSignActivity.class));
            }
        });

        findViewById(R.id.ll_zyqyjtys).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseContext, SignFlowActivity.class));
            }
        });

        findViewById(R.id.bt_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseContext, NewChooseResidentActivity.class));
            }
        });
    }

}
