/*
 * Hosts the order lists as a five-tab pager, with one FragmentOrder per order type and a sliding
 * indicator under the tabs. A tab tap moves the pager. A page change slides the indicator and
 * marks the matching tab selected through changeTab. Fragments call back through
 * refreshOtherFragment to reload sibling tabs, and an ACTION_REFRESH broadcast reloads all of
 * them. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.ralvomex.mall.view.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralvomex.mall.R;
import com.ralvomex.mall.view.MallDetailAct;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.cache.ActivityManager;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class MallOrderAct extends MallBaseActivity implements View.OnClickListener {

    private ViewPager mPager;
    private View mall_order_flag;

    private List<FragmentOrder> mFragments = new ArrayList<FragmentOrder>();

    /**
     * Tab view ids in page order; index i matches mFragments.get(i) and types[i] in initUI.
     */
    final int tabIds[] = {R.id.order_tab_1, R.id.order_tab_2,
            R.id.order_tab_3, R.id.order_tab_4, R.id.order_tab_5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mall_order);
        initUI();


        // The "Key1" int extra picks the starting page and defaults to the first; it must be below
        // five.
        state = getIntent().getIntExtra("Key1", 0);

        mPager.setCurrentItem(state);

        IntentFilter mF = new IntentFilter();
        mF.addAction(ACTION_REFRESH);
        registerReceiver(mReceiver, mF);
    }


    public static final String ACTION_REFRESH = "ACTION_REFRESH";
    /**
     * On ACTION_REFRESH, reloads every tab by calling each fragment's pull-down handler directly.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            switch (intent.getAction()) {
                case ACTION_REFRESH: {
                    for (FragmentOrder fragment  : mFragments) {
                        fragment.onPullDownToRefresh(fragment.getRecyclerView());
                    }

                }
                break;
            }
        }
    };
    private int state;

    private void initUI() {

        addActionBar("我的订单");

        mPager = $(R.id.mall_order_pager);
        mall_order_flag = $(R.id.mall_order_flag);
        // The indicator is a fifth of the screen wide, the width of one tab.
        mall_order_flag.getLayoutParams().width = getScreenWidth(mContext) / 5;

        // Order type for each tab, handed to its fragment under "Key1" and sent with that tab's
        // list requests.
        int[] types = {-1, 10, 20, 30, 40};


        for (int i = 0; i < types.length; i++) {


            FragmentOrder mOrder = new FragmentOrder();
            Bundle b = new Bundle();
            b.putInt("Key1", types[i]);
            mOrder.setArguments(b);
            mFragments.add(mOrder);

            $(tabIds[i], this);
        }

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the indicator by the page position plus the scroll fraction, times its
                // width. Example: position 1, offset 0.5 and a 216px indicator place it at 324px.
                ViewHelper.setTranslationX(mall_order_flag, (position + positionOffset) * mall_order_flag.getWidth());
            }

            @Override
            public void onPageSelected(int position) {
                changeTab(tabIds[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });

        // With the limit equal to the page count, the pager keeps every created fragment, so the
        // refresh loops reach all five.
        mPager.setOffscreenPageLimit(mFragments.size());

        changeTab(tabIds[0]);

    }

    @Override
    public void onClick(View v) {

        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == v.getId()) {
                // Only moves the pager; the page-change listener then updates the tab selection.
                mPager.setCurrentItem(i);
            }
        }

    }

    private int lastId;

    /**
     * Marks only the tab with the given id as selected and moves the pager to that tab's index,
     * which is 0 when the id is not in tabIds. Returns false only when the id equals lastId.
     */
    private boolean changeTab(int id) {
        if (lastId == id) return false;
        int index = 0;
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == id) {
                index = i;
            }
            $(tabIds[i]).setSelected(tabIds[i] == id);
        }
        mPager.setCurrentItem(index);
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the fragment of the page in view, so
        // FragmentOrder.onActivityResult receives them.
        mFragments.get(mPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 刷新其他fragment
     */
    public void refreshOtherFragment(int type) {

        for (FragmentOrder fragment : mFragments) {
            // Skips the tab whose type equals the argument. A value that matches no type, such as
            // -2, refreshes all five tabs.
            if (type == fragment.getArguments().getInt("Key1"))
                continue;
            fragment.onPullDownToRefresh(fragment.getRecyclerView());

        }
    }

    @Override
    public void onBackPressed() {
        // When the boolean "Key1" extra is true, back returns to the MallDetailAct screen through
        // ActivityManager. Otherwise a "Key1" broadcast is sent before the normal back.
        if (getIntent().getBooleanExtra("Key1", false)) {
            ActivityManager.getInstance().popToActivity(mContext, MallDetailAct.class);
        } else {
            sendBroadcast(new Intent("Key1"));
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
