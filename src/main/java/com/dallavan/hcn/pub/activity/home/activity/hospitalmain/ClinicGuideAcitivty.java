/*
 * Shows a hospital's visit guide as swipeable tabs. onCreate reads the hospital from extra "vo"
 * and sets up the action bar. It then starts GetTabDataTask, which fetches the guide list for the
 * hospital's orgId off the main thread. On a successful, non-empty reply the task stores the list
 * in mTabList and calls init. init builds one ClinicGuideFragment per entry and wires them to the
 * ViewPager and TabLayout, and mTabList also supplies the tab titles. onDestroy cancels the task
 * through AsyncTaskUtil.
 */
package com.dallavan.hcn.pub.activity.home.activity.hospitalmain;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.ClinicGuideTabVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class ClinicGuideAcitivty extends XBaseActivity {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private HotHospitalVo hotHospitalVo;
    private GetTabDataTask mGetTabDataTask;
    private TabAdapter pagerAdapter;
    private ArrayList<ClinicGuideTabVo> mTabList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic_guide);
        // Must be read before the task starts, because doInBackground reads its orgId.
        hotHospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("vo");
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        findView();
        mGetTabDataTask = new GetTabDataTask();
        mGetTabDataTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("就诊指南");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, so the loading dialog is always
     * opened and closed there. The request itself runs on a worker thread.
     */
    private class GetTabDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ClinicGuideTabVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<ClinicGuideTabVo>> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            params.add(hotHospitalVo.orgId);
            // The service takes positional parameters, and here the only one is the hospital's
            // orgId.
            return HttpApi2.parserArray(ClinicGuideTabVo.class, "*.jsonRequest", "hcn.hospitalGuideService", "queryConsultGuideList", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ClinicGuideTabVo>> rm) {
            super.onPostExecute(rm);
            closeLoadingDialog();
            // A null reply, a status other than 1, or an empty list leaves the screen with no
            // tabs. The loading dialog has already been closed by this point.
            if (rm == null || rm.statue != 1 || rm.list == null || rm.list.size() <= 0) {
                return;
            }
            // Must be set before init, since both the fragment arguments and
            // TabAdapter.getPageTitle read it.
            mTabList = rm.list;
            init();
        }
    }

    /**
     * Page titles come from the outer mTabList by position, so the fragment list must match it in
     * order and length. init guarantees this by building both from the same loop.
     */
    public class TabAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public TabAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabList.get(position).getGuideName();
        }
    }

    private void init() {
        mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        List<Fragment> fragments = new ArrayList<>();

        for (int i = 0; i < mTabList.size(); i++) {
            ClinicGuideFragment mClinicGuideFragment = new ClinicGuideFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("item", mTabList.get(i));
            mClinicGuideFragment.setArguments(bundle);
            fragments.add(mClinicGuideFragment);
        }
        // This first call happens before any adapter is set. The second call below, made after
        // setAdapter, is the one that picks up the titles.
        mTabLayout.setupWithViewPager(mViewPager, false);
        pagerAdapter = new TabAdapter(getSupportFragmentManager(), fragments);
        /**设置预加载*/
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        /**这行代码会让PagerAdapter的getPageTitle方法设置的标题显示出来*/
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager to the same index.
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // More than five tabs scroll sideways, so six tabs give MODE_SCROLLABLE. Five or fewer
        // share the width equally.
        if (mTabList.size() > 5) {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mGetTabDataTask);
    }
}
