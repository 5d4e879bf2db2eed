/*
 * Shows a five-tab strip of fixed titles above an LRViewPager and keeps the two in step. initView
 * finds both views and builds the tabs, the adapter and the listeners at once. A tab click moves
 * the pager, and the pager's page-index callback moves the tab highlight back. The adapter's page
 * count follows mFragments, while its page titles come from the fixed title array.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.app.tanklib.view.LRViewPager;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.revisit.TabEntity;
import com.dallavan.hcn.pub.newbase.XBaseFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class ReVisitMedicineHisFragment extends XBaseFragment implements OnTabSelectListener {

    private LRViewPager mFragmentViewPager;
    private MyPagerAdapter mAdapter;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * getPageTitle indexes this array directly by page position, so any position passed to it must
     * be below its length of 5.
     */
    private final String[] mTitles = {"全部", "待支付", "待开方", "待购药", "待评价"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private CommonTabLayout mSlidingTabLayout;

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.revisit_fragment_revisit_consult_tab;
    }

    @Override
    protected void initView(View mainView) {
        mSlidingTabLayout = mainView.findViewById(R.id.mSlidingTabLayout);
        mFragmentViewPager = mainView.findViewById(R.id.vp);
        // Setup runs here, straight after the views are found, so both fields are non-null when
        // initTabViewPager uses them.
        initTabViewPager();
    }

    private void initTabViewPager() {
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        for (int i = 0; i < 5; i++) {
        }
        // With a limit of 5, the pager keeps up to five pages on each side of the current one
        // alive instead of recreating them.
        mFragmentViewPager.setOffscreenPageLimit(5);
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        mFragmentViewPager.setAdapter(mAdapter);
        mSlidingTabLayout.setTabData(mTabEntities);
        mSlidingTabLayout.setOnTabSelectListener(this);
        // On a tab click this listener moves the pager to that position and shows a long toast
        // with the position number, for example "2" for the third tab.
        mSlidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mFragmentViewPager.setCurrentItem(position);
                ToastUtil.showLong(position + "");
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Only getCurrentPageIndex does work: it sets the tab highlight to the index the pager
        // reports, so swipes and tab clicks end on the same item.
        mFragmentViewPager.setChangeViewCallback(new LRViewPager.ChangeViewCallback() {

            @Override
            public void changeView(boolean isShowLeft, boolean isShowRight, int currentItem, float offset) {

            }

            @Override
            public void getCurrentPageIndex(int index) {
                mSlidingTabLayout.setCurrentTab(index);
            }
        });
        mFragmentViewPager.setCurrentItem(0);
    }

    @Override
    public void onTabSelect(int position) {
        mFragmentViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * The page count comes from mFragments.size() and each title from mTitles[position], so the
     * two must agree for every position the pager asks about.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

}
