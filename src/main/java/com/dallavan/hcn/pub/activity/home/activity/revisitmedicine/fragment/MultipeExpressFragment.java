/*
 * Shows one tab and one pager page per parcel in the express list passed in this fragment's
 * arguments. onActivityCreated reads the list, builds one "包裹N" title per entry, then builds a
 * TabEntity and a SingleExpressFragment per entry. The titles, tab entities and child fragments
 * are parallel lists that share the same index. A tab click moves the LRViewPager, and the pager's
 * page-index callback moves the tab back, so the two stay in step.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.app.tanklib.view.LRViewPager;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.revisit.ExpressListVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.TabEntity;
import com.dallavan.hcn.pub.newbase.XBaseFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class MultipeExpressFragment extends XBaseFragment implements OnTabSelectListener {

    /**
     * Key under which each SingleExpressFragment receives its single ExpressListVo;
     * PARAM_DATA_LIST is the key this fragment reads the whole list from.
     */
    public static final String PARAM_DATA = "param_data";
    public static final String PARAM_DATA_LIST = "param_data_list";

    private LRViewPager mFragmentViewPager;
    private MyPagerAdapter mAdapter;
    /**
     * mFragments, mTitles and mTabEntities are filled in the same index order, so position i in
     * the pager, tab strip and title list all refer to mDataList.get(i).
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private CommonTabLayout mSlidingTabLayout;
    private List<ExpressListVo> mDataList;

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must be set and hold an ArrayList under PARAM_DATA_LIST; otherwise this line
        // throws, by a null dereference or by the cast.
        mDataList = (ArrayList<ExpressListVo>) getArguments().getSerializable(PARAM_DATA_LIST);
        // Titles must exist before initTabViewPager, which reads mTitles.get(i) for every entry;
        // the views it uses come from initView.
        initTittle();
        initTabViewPager();
    }

    private void initTittle() {
        for (int i = 0; i < mDataList.size(); i++) {
            // Titles are 1-based, so a three-entry list gives "包裹1", "包裹2", "包裹3".
            mTitles.add("包裹" + (i + 1));
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.revisit_fragment_multipe_express_tab;
    }

    @Override
    protected void initView(View mainView) {
        mSlidingTabLayout = mainView.findViewById(R.id.mSlidingTabLayout);
        mFragmentViewPager = mainView.findViewById(R.id.vp);
    }

    private void initTabViewPager() {
        for (int i = 0; i < mDataList.size(); i++) {
            // Zero is passed for both icon resources, so the tabs show text only.
            mTabEntities.add(new TabEntity(mTitles.get(i), 0, 0));
            SingleExpressFragment singleExpressFragment = new SingleExpressFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(PARAM_DATA, mDataList.get(i));
            singleExpressFragment.setArguments(bundle);
            mFragments.add(singleExpressFragment);
        }
        // The limit equals the page count, so every parcel page stays created once built. For an
        // empty list this passes 0, which ViewPager raises to its minimum of 1.
        mFragmentViewPager.setOffscreenPageLimit(mFragments.size());
        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // host activity.
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        mFragmentViewPager.setAdapter(mAdapter);
        mSlidingTabLayout.setTabData(mTabEntities);
        mSlidingTabLayout.setOnTabSelectListener(this);
        mSlidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mFragmentViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Only the page-index callback is used: it moves the tab highlight when the pager changes
        // page, for example on a swipe.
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
     * Serves pages from the prebuilt mFragments list; FragmentPagerAdapter calls getItem only for
     * positions not yet held by the fragment manager.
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
            return mTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

}
