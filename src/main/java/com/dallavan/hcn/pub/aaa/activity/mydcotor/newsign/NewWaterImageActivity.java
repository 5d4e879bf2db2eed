/*
 * Shows one network image, chosen by index from a URL array, over a watermark background with two
 * fixed text lines; tapping textview1 closes the screen. initView binds the views and then calls
 * initData, which reads "key1" and "key3" from the intent extras.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalroro.android.common.widget.ScaleImageview;
import com.app.tanklib.AppContext;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.dialog.WaterMarkBg;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class NewWaterImageActivity extends XBaseActivity implements View.OnClickListener {
    private TextView textview1;
    private ScaleImageview imageview;
    private FrameLayout bg;
    /**
     * 需要展示的图片集合
     */
    private String[] urlList;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_water_image);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent1));
        initView();
    }

    @Override
    public void findView() {
    }

    private void initView() {
        textview1 = (TextView) findViewById(R.id.textview1);
        imageview = (ScaleImageview) findViewById(R.id.imageview);
        bg = (FrameLayout) findViewById(R.id.bg);
        textview1.setOnClickListener(this);
        initData();
    }

    private void initData() {
        urlList = (String[]) getIntent().getExtras().getSerializable("key1");
        // getInt yields 0 when "key3" is absent, which selects the first URL.
        position = getIntent().getExtras().getInt("key3");
        if (urlList != null && urlList.length > 0) {
            // position must be a valid index into urlList, e.g. 0 to 2 for three URLs; only that
            // one image is shown.
            BitmapUtil.showNetWorkImage(baseContext, imageview, urlList[position], R.drawable.appeal_hold);
            List<String> labels = new ArrayList<>();
            labels.add("仅供家医签约查看,");
            labels.add("他用无效。");
            // The watermark is applied only when there is at least one URL; otherwise the frame
            // keeps the background from the layout.
            bg.setBackgroundDrawable(new WaterMarkBg(AppContext.getContext(), labels, -30, 12));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview1:
                finish();
                break;
        }
    }
}
