/*
 * Shows a static explanation page: the back button calls back(), and four bundled drawables are
 * loaded into four image views through Glide using the base context.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.bumptech.glide.Glide;

/**
 * 什么是家庭医生
 */
public class WhatIsDocSignActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_what_doc_sign);
        findView();
    }

    @Override
    public void findView() {
        findViewById(R.id.iv_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        ImageView iv_header = (ImageView) findViewById(R.id.iv_head);
        ImageView iv_header2 = (ImageView) findViewById(R.id.iv_head2);
        ImageView iv_header3 = (ImageView) findViewById(R.id.iv_head3);
        ImageView iv_header4 = (ImageView) findViewById(R.id.iv_head4);
        // Each drawable goes to its own view in order, p1 through p4 into the first through fourth
        // image.
        Glide.with(baseContext).load(R.drawable.p1).into(iv_header);
        Glide.with(baseContext).load(R.drawable.p2).into(iv_header2);
        Glide.with(baseContext).load(R.drawable.p3).into(iv_header3);
        Glide.with(baseContext).load(R.drawable.p4).into(iv_header4);
    }

}
