/*
 * Shows a full-screen pager of network images, each over a watermark background carrying two fixed
 * text lines. initData reads the URL array from "key1" and the start index from "key3". It
 * inflates one page per URL from the single-image layout and keeps the pages in pageview. The
 * inline PagerAdapter adds these cached views to the ViewPager and removes them again. Tapping
 * textview1 on any page closes the screen.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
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

public class NewViewpagerWaterImageActivity extends XBaseActivity implements View.OnClickListener {
    private TextView textview1;
    private ScaleImageview imageview;
    private ArrayList<View> pageview;
    private FrameLayout bg;
    private LayoutInflater inflater;
    /**
     * 需要展示的图片集合
     */
    private String[] urlList;
    private int position;
    private ViewPager viewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager_image);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent1));
        initView();
    }

    @Override
    public void findView() {

    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        inflater = getLayoutInflater();
        initData();
    }

    private void initData() {
        urlList = (String[]) getIntent().getExtras().getSerializable("key1");
        // Bundle.getInt returns 0 when "key3" is absent, so the pager then opens on the first
        // page.
        position = getIntent().getExtras().getInt("key3");
        pageview = new ArrayList<View>();
        // A null or empty array builds no pages, and the adapter then reports a count of zero.
        if (urlList != null && urlList.length > 0) {
            // A limit equal to the page count keeps every page alive beside the current one, so
            // swiping back and forth does not rebuild pages.
            viewPager.setOffscreenPageLimit(urlList.length);
            for (int i = 0; i < urlList.length; i++) {
                View view = inflater.inflate(R.layout.aaa_activity_water_image, null);
                // These fields are reassigned for every page, so after the loop they point at the
                // last page's views; each page's listener, image and background are set inside the
                // loop.
                textview1 = (TextView) view.findViewById(R.id.textview1);
                imageview = (ScaleImageview) view.findViewById(R.id.imageview);
                bg = (FrameLayout) view.findViewById(R.id.bg);
                textview1.setOnClickListener(this);
                BitmapUtil.showNetWorkImage(baseContext, imageview, urlList[i], R.drawable.appeal_hold);
                List<String> labels = new ArrayList<>();
                labels.add("仅供家医签约查看,");
                labels.add("他用无效。");
                // Each page gets its own WaterMarkBg built from the two label lines, set as the
                // background of that page's frame.
                bg.setBackgroundDrawable(new WaterMarkBg(AppContext.getContext(), labels, -30, 12));
                pageview.add(view);
            }
        }

        PagerAdapter mPagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return pageview.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // The objects returned by instantiateItem are the page views themselves, so an
                // identity check matches them.
                return arg0 == arg1;
            }

            // Removing the cached view on destroy lets instantiateItem add the same view again
            // later without it still having a parent.
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(pageview.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(pageview.get(position));
                // Returning the view as the key is what isViewFromObject relies on.
                return pageview.get(position);
            }
        };

        viewPager.setAdapter(mPagerAdapter);
        // ViewPager clamps an index past the last page to the last page.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview1:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
