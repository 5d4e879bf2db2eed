/*
 * Shows the patient's consultations in five tabs, each an OnLineHisFragMent whose "type" argument
 * tells it which records to list, paged by a ViewPager tied to a SlidingTabLayout. onCreate reads
 * the start tab and a back-home flag from the intent, starts a chain of camera, write and
 * record-audio permission checks, and then builds the pages. When the record-audio grant arrives,
 * a ChatHelper is created once and handed to every page that exists; pages built later get it in
 * init. Permission answers reach CheckPermissionHelper through onRequestPermissionsResult.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.tanklib.util.ActivityManager;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.blfy.util.CheckPermissionHelper;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.cloud.CloudAppointConfirmActivity;
import com.dallavan.hcn.pub.activity.home.activity.cloud.CloudClinicApplyActivity;
import com.dallavan.hcn.pub.activity.home.activity.cloud.CloudNeedKnowActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ChatHelper;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.fragment.OnLineHisFragMent;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class OnLineHistoryTabActivity extends XBaseActivity implements OnTabSelectListener {
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mFragmentViewPager;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * The tab order here also sets the number of pages and decides which type code each page gets
     * in init.
     */
    private String[] mTitles = {"全部", "未支付", "待接诊","进行中", "待评价"};
    private MyPagerAdapter mAdapter;

    private boolean mBackHome;

    /**
     * The tab to open first, from the "position" extra, or 0 when the extra is absent.
     */
    private int position;//选中第几页

    private boolean mIsCheckChatPermission;

    private ChatHelper mChatHelper;

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("我的问诊");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                // When opened with the "back" extra set, the back button also closes the listed
                // consult and cloud clinic screens before closing this one.
                if (mBackHome){
                    ActivityManager.getInstance().finish(CloudAppointConfirmActivity.class);
                    ActivityManager.getInstance().finish(CloudClinicApplyActivity.class);
                    ActivityManager.getInstance().finish(CloudNeedKnowActivity.class);
                    ActivityManager.getInstance().finish(OnLineDocDetailActivity.class);
                    ActivityManager.getInstance().finish(OnLineConsultDocMainActivity.class);
                }
                OnLineHistoryTabActivity.this.finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.mSlidingTabLayout);
        mFragmentViewPager = (ViewPager) findViewById(R.id.vp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revisit_activity_revisit_consult_tab);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        position = getIntent().getIntExtra("position", 0);
        mBackHome = getIntent().getBooleanExtra("back", false);
        findView();
        // Runs before init, so if the audio grant listener fires during this call, mFragments is
        // still empty and init hands over mChatHelper instead; otherwise the listener's loop does.
        checkChatPermission();
        init();
    }

    @Override
    public void onTabSelect(int position) {
        mFragmentViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }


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
    protected void checkChatPermission() {
        // This flag is what lets the write-permission grant go on to the audio check.
        mIsCheckChatPermission = true;
        checkCameraPermissions();
    }

    private void checkCameraPermissions() {
        // Each grant listener starts the next check, so the order is camera, then write, then
        // record audio.
        CheckPermissionHelper.getInstance().setOnCameraPermissionGrantedListener(() -> checkWritePermissions()).checkCameraPermissions(this);
    }

    private void checkWritePermissions() {
        CheckPermissionHelper.getInstance().setOnWritePermissionGrantedListener(() -> {
            if (mIsCheckChatPermission) {
                checkRecordAudioPermission();
            }
        }).checkWritePermissions(this);
    }

    private void checkRecordAudioPermission() {
        CheckPermissionHelper.getInstance().setOnRecordAudioPermissionGrantedListener(() -> {
            // The helper is created only once, however often the audio grant listener fires.
            if (mChatHelper == null) {
                mChatHelper = new ChatHelper(this);
                for (Fragment fragment : mFragments) {
                    ((OnLineHisFragMent) fragment).setHelper(mChatHelper);
                }
            }
        }).checkRecordAudioPermissions(this);
    }

    private void init() {

        for (int i = 0; i < mTitles.length; i++) {
            OnLineHisFragMent mOnLineHisFragMent = new OnLineHisFragMent();
            Bundle bundle = new Bundle();
            // Maps tab index to type code: 0, 10, 21, 22 and 11 for the five titles in order.
            if (i == 0) {
                bundle.putInt("type", 0);
            } else if (i == 1) {
                bundle.putInt("type", 10);
            } else if (i == 2) {
                bundle.putInt("type", 21);
            } else if (i == 3) {
                bundle.putInt("type", 22);
            }else if (i == 4) {
                bundle.putInt("type", 11);
            }
            mOnLineHisFragMent.setArguments(bundle);
            // mChatHelper is null here unless the audio grant listener already ran; if it is null,
            // the listener later sets the helper on every page.
            mOnLineHisFragMent.setHelper(mChatHelper);
            mFragments.add(mOnLineHisFragMent);
        }

        // Keeps all five pages alive, so switching tabs does not rebuild them.
        mFragmentViewPager.setOffscreenPageLimit(mTitles.length);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mFragmentViewPager.setAdapter(mAdapter);
        mSlidingTabLayout.setViewPager(mFragmentViewPager);
        mSlidingTabLayout.setOnTabSelectListener(this);
        // Selecting only after the adapter and tab layout are bound makes the start tab show as
        // selected.
        mFragmentViewPager.setCurrentItem(position);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission checks above go on once the user has answered.
        CheckPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
