/*
 * Shows a two-tab queue screen ("my queue" and "whole hospital") and keeps one selected hospital
 * for it. On creation it builds the views and tabs, then checks location; once a position arrives,
 * SearchTask asks the server for one organisation offering service code "0102". If one is found,
 * its name is shown and a ClinicPayChangeOrgEvent is posted on the default EventBus; if none is
 * found, the hospital picker opens. A broadcast carrying an "orgVo" extra replaces the selection
 * the same way. Returning from location settings reruns the check, and onDestroy cancels the
 * search and unregisters the receiver.
 */
package com.dallavan.hcn.pub.activity.home.activity.queue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.xlibs.core.cache.SessionData;
import com.ralvomex.xlibs.core.logger.Logger;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.baidu.location.Address;
import com.baidu.location.Poi;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.queue.fragement.AllHosFragMent;
import com.dallavan.hcn.pub.activity.home.activity.queue.fragement.MyQueueFragMent;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.event.ClinicPayChangeOrgEvent;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.AppUtil;
import com.dallavan.hcn.pub.util.PositionUtil;
import com.dallavan.hcn.pub.util.TabUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.iknet.iknetbluetoothlibrary.util.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class QueueMainActivity extends XBaseActivity{
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TabAdapter pagerAdapter;
    /**
     * Indexed by position in TabAdapter.getPageTitle, so the order must match the order in which
     * init adds the fragments: my queue first, then all-hospital.
     */
    private String[] titles = { "我的队列", "全院" };

    private ImageView iv_back;
    private TextView tv_hospital_name;
    private RelativeLayout rl_select_hospital,rl_hospital_name;

    /**
     * Null until SearchTask returns a result or the broadcast delivers one; changeOrg posts
     * whatever this holds.
     */
    public PMSelectHospitalVo pmSelectHospitalVo;
    /**
     * Written by the position callback before it starts SearchTask, and read by doInBackground on
     * a worker thread, so each task sees the coordinates of the fix that started it.
     */
    String mLatitude, mLongitude;
    /**
     * Kept only so onDestroy can cancel it; each new position fix overwrites it, so only the
     * latest task is cancelled.
     */
    private SearchTask searchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue_main);
        // initView must run before setClick and before any position callback, because both use the
        // views it looks up.
        initView();
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        initData();
        init();
        checkGps();
        setClick();
        // Lets the hospital picker, or anything else in this app sending this action with an
        // "orgVo" extra, change the selected hospital while this screen is alive. It is
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.visit.hos.his");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    @Override
    public void findView() {

    }

    //重新选择医院
    private void setClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rl_select_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSel = new Intent(baseContext,
                        NewPMSelectHospitalActivity.class);
                // The same "0102" value that SearchTask sends as serviceCode.
                intentSel.putExtra("type", "0102");
                startActivity(intentSel);
            }
        });
    }

    public void initData() {

    }

    /**
     * From Android M upward with GPS off, it only shows a dialog whose confirm button opens
     * location settings under GPS_SETTING; cancel does nothing. Below M the GPS check is skipped.
     * Otherwise, with location permission, it requests a position whose callback starts the
     * hospital search. Without permission it only shows a toast, so no search runs and no hospital
     * is chosen.
     */
    public void checkGps() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppUtil.isGpsEnabled()) {
            showDialog("位置授权",
                    "健康城市申请以下权限:\n 获取和存储您的位置信息",
                    "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // The result comes back to onActivityResult, which calls this method
                            // again to pick up the new GPS state.
                            startActivityForResult(intent, GPS_SETTING);
                        }
                    }, null);
        } else {
            if (PermissionUtil.checkLocationPermission(baseContext)) {
                PositionUtil mPos = new PositionUtil(baseContext);
                mPos.setCallback(new PositionUtil.positionCallback() {
                    @Override
                    public void getLatitudeAndLLongitude(final double latitude,
                                                         final double longitude) {
                        Logger.i("经纬度(" + latitude + "，" + longitude + "）");
                        // Stored as strings so other screens can read the last coordinates from
                        // SessionData.
                        SessionData.setObject(baseContext, "SP_LATITUDE", latitude+"");
                        SessionData.setObject(baseContext, "SP_LONGITUDE", longitude+"");
                        mLatitude = String.valueOf(latitude);
                        mLongitude = String.valueOf(longitude);
                        // AsyncTask.execute has to be called on the main thread, and the position
                        // callback is not guaranteed to arrive there. Each fix starts a fresh
                        // task.
                        QueueMainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                searchTask = new SearchTask();
                                searchTask.execute();
                            }
                        });
                    }

                    @Override
                    public void getPoi(List<Poi> mPoiList) {
                    }

                    @Override
                    public void getAddress(final Address address) {

                        QueueMainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                });
                // Starts the lookup; nothing here happens until the callback fires.
                mPos.getPosition();
            } else {
                showToast("请授权app定位功能权限");
            }
        }
    }

    private void init() {
        mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);

        List<Fragment> fragments = new ArrayList<>();

        // Both pages are created up front and handed to TabAdapter, which returns these same
        // instances.
        MyQueueFragMent myQueueFragMent = new MyQueueFragMent();
        AllHosFragMent mAllHosFragMent = new AllHosFragMent();

        fragments.add(myQueueFragMent);
        fragments.add(mAllHosFragMent);



        mTabLayout.setupWithViewPager(mViewPager, false);
        pagerAdapter = new TabAdapter(getSupportFragmentManager(), fragments);
        // The limit equals the page count (2), so neither fragment is destroyed when the user
        // swipes away from it.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setupWithViewPager(mViewPager);
        // A tab tap moves the pager to the same index, keeping tab and page in step.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem( tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Posted so the indicator width (20dp converted to pixels) is applied after the tab layout
        // has been laid out.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabUtil.setIndicatorWidth(mTabLayout, DensityUtil.dip2px(baseContext, 20));
            }
        });

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        rl_select_hospital = (RelativeLayout) findViewById(R.id.rl_select_hospital);
        rl_hospital_name = (RelativeLayout) findViewById(R.id.rl_hospital_name);
    }

    /**
     * Serves the pre-built fragment list. Position i indexes both fragments and titles, so the two
     * lists must be the same length.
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
            return titles[position];
        }
    }
    /**
     * Request code that pairs startActivityForResult in checkGps with onActivityResult.
     */
    private final int GPS_SETTING = 1;

    /**
     * Sends the current coordinates with pageNo 1 and pageSize 1, so at most one organisation is
     * asked for. The first item of the result becomes the selection.
     */
    private class SearchTask extends
            AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(
                Void... params) {
            List<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("pageNo", "1");
            map.put("pageSize", "1");
            map.put("longitude", mLongitude);
            map.put("keyWord", "");
            map.put("tenantId", "hcn.hlbe");
            map.put("latitude", mLatitude);
            map.put("serviceCode", "0102");
            list.add(map);
            return HttpApi2.parserArray(PMSelectHospitalVo.class,
                    "*.jsonRequest", "hcn.serviceOpen",
                    "queryOrgByServiceCode", list);

        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            super.onPostExecute(result);
            // statue 1 means success. A null result or any other status changes nothing on screen
            // and opens no picker.
            if (result != null && result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    pmSelectHospitalVo = result.list.get(0);
                    tv_hospital_name.setText(pmSelectHospitalVo.fullName);
                    changeOrg();
                } else {
                    Intent intentSel = new Intent(baseContext,
                            NewPMSelectHospitalActivity.class);
                    intentSel.putExtra("type", "0102");
                    startActivity(intentSel);
                }
            }
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any result code, because the user may have changed GPS in settings without
        // returning OK.
        super.onActivityResult(requestCode, resultCode, data);
        //定位
        if (requestCode == GPS_SETTING) {
            checkGps();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(searchTask);
            // Nulled after unregistering, because unregistering the same receiver twice throws
            // IllegalArgumentException.
            if (broadcastReceiver != null) {
                unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
            }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        // Replaces the selection with the serialized "orgVo" extra, shows its name, and posts the
        // change exactly as a successful SearchTask does.
        public void onReceive(Context context, Intent intent) {

            if ("com.dallavan.mhealthp.visit.hos.his".equals(intent.getAction())) {
                pmSelectHospitalVo = (PMSelectHospitalVo) intent.getSerializableExtra("orgVo");
                tv_hospital_name.setText(pmSelectHospitalVo.fullName);
                changeOrg();
            }
        }
    };

    /**
     * Posts the current selection on the default EventBus for any subscribers to react to.
     */
    private void changeOrg() {
        EventBus.getDefault().post(new ClinicPayChangeOrgEvent(pmSelectHospitalVo));
    }


}
