/*
 * Hosts five appointment-history pages in a ViewPager with a row of tab labels and a sliding
 * indicator bar. Each page is a NewFragmentHistoryAppointV2 created with type "01" to "05". The
 * tabs map to page indexes through the order of tabViews, not through the numbers in the field
 * names. A broadcast receiver, registered in onCreateView and unregistered in onDestroy, reloads
 * every page when it receives RELOAD_ACTION. cancelAppoint asks for confirmation, then runs
 * CancelTask against the cancellation service; on success it broadcasts a cancel intent and
 * reloads all pages.
 */
package com.dallavan.hcn.pub.fragment.appoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.view.BadgeView;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewFragmentHosHistory extends BaseFragment {
    BadgeView evaluate_count;
    public static final String REFRESH_EVALUATE_COUNT = "evaluate_count";
    public static final String RELOAD_ACTION = "reloadData";
    private TextView tv_indicator1;
    private TextView tv_indicator2;
    private TextView tv_indicator3;
    private TextView tv_indicator4;
    private TextView tv_indicator5;
    /**
     * Holds the labels in page order indicator1, 5, 2, 3, 4, so tv_indicator5 is the second tab
     * and changeTab's index matches the ViewPager position.
     */
    private List<TextView> tabViews;
    private View tv_flag;

    private ViewPager mViewPager;
    /**
     * One tab's width, the screen width divided by five; the indicator slides in steps of this
     * size.
     */
    private int flagWidth;
    private List<NewFragmentHistoryAppointV2> mFragments = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;
    /**
     * Read from the "type" int argument, defaulting to 0 when absent.
     */
    int type;
    CancelTask cancelTask;

    @Override
    public void startHint() {
    }

    @Override
    public void endHint() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_appoint_hos_history_new, container, false);
        type = getArguments().getInt("type", 0);
        findView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RELOAD_ACTION);
        // Registered on mContext, so it must be unregistered on that same context in onDestroy.
        mContext.registerReceiver(receiver, intentFilter);
        return mainView;
    }

    public void findView() {
        mViewPager = (ViewPager) $(R.id.id_viewpager);
        // With a limit of 5 and five pages, pages already created keep their views while the user
        // swipes between tabs.
        mViewPager.setOffscreenPageLimit(5);
        tv_indicator1 = (TextView) $(R.id.tv_indicator1);
        tv_indicator2 = (TextView) $(R.id.tv_indicator2);
        tv_indicator3 = (TextView) $(R.id.tv_indicator3);
        tv_indicator4 = (TextView) $(R.id.tv_indicator4);
        tv_indicator5 = (TextView) $(R.id.tv_indicator5);
        tabViews = new ArrayList<>();
        tabViews.add(tv_indicator1);
        tabViews.add(tv_indicator5);
        tabViews.add(tv_indicator2);
        tabViews.add(tv_indicator3);
        tabViews.add(tv_indicator4);
        tv_indicator1.setOnClickListener(new MyOnClickListener(0));
        tv_indicator5.setOnClickListener(new MyOnClickListener(1));
        tv_indicator2.setOnClickListener(new MyOnClickListener(2));
        tv_indicator3.setOnClickListener(new MyOnClickListener(3));
        tv_indicator4.setOnClickListener(new MyOnClickListener(4));

        tv_flag = $(R.id.tv_flag);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_flag.getLayoutParams();
        // The indicator is 32dp wide and centred in the first tab. On a 1080px-wide screen at
        // density 3, flagWidth is 216, 32dp is 96px, and leftMargin is 108 - 48 = 60.
        flagWidth = AppApplication.getWidthPixels() / 5;
        params.width = DensityUtil.dip2px(baseContext, 32);
        params.leftMargin = (flagWidth) / 2 - DensityUtil.dip2px(baseContext, 32) / 2;
        tv_flag.setLayoutParams(params);
        evaluate_count = (BadgeView) $(R.id.evaluate_count);
        evaluate_count.setVisibility(View.GONE);
        // Counting from the current list size means that rebuilding the view with mFragments still
        // filled adds no duplicate pages.
        for (int i = mFragments.size(); i < 5; i++) {
            NewFragmentHistoryAppointV2 fragment = new NewFragmentHistoryAppointV2();
            Bundle bundle = new Bundle();
            // Pages receive their query type "01" to "05" as a string argument.
            bundle.putString("type", "0" + (i + 1));
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only RELOAD_ACTION; matching it reloads every page through
            // LoadData.
            if (intent.getAction().equals(NewFragmentHosHistory.RELOAD_ACTION)) {
                for (NewFragmentHistoryAppointV2 fragmentHistoryAppoint : mFragments) {
                    fragmentHistoryAppoint.LoadData();
                }
            }
        }
    };

    /**
     * Hides the badge for 0 or less. Counts from 1 to 98 show the number, for example 12 shows
     * "12", and 99 or more shows "...".
     */
    public void refreshEvaluateCount(int count) {
        evaluate_count.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        if (count > 0) {
            if (count < 99) {
                evaluate_count.setText(count + "");
            } else {
                evaluate_count.setText("...");
            }
        }
    }

    /**
     * The selected tab is disabled and every other tab is enabled, so each label's state shows
     * which page is current.
     */
    public void changeTab(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setEnabled(position != i);
        }
    }

    @Override
    public void onDestroy() {
        // The receiver registered in onCreateView is released here. Any running cancellation is
        // cancelled and its dialog dismissed.
        mContext.unregisterReceiver(receiver);
        AsyncTaskUtil.cancelTask(cancelTask);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    public void cancelAppoint(final String appoint_id) {
        ((BaseActivity) getActivity()).showDialog("取消提醒", "取消预约后无法就诊，是否继续？", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(baseContext, "regCancel");
                cancelTask = new CancelTask();
                cancelTask.execute(appoint_id);
            }
        }, null);
    }

    private ProgressDialog progressDialog;

    private class CancelTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // An existing dialog is reused, and a new one is built only after the previous task
            // has cleared it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(baseContext).message("正在取消预约...");
            }
            progressDialog.show();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            // The cancellation request carries only the appointment id.
            list.add(params[0]);
            return HttpApi2.parserData(NullModel.class, "*.jsonRequest", "hcr.registration", "cancelRegistration", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // On success, other screens are told through a broadcast and all five pages
                    // reload, because the cancelled record can appear on several of them.
                    mContext.sendBroadcast(new Intent("com.dallavan.hcn.pub.fragment.gettodayappointtask.cancel"));
                    for (NewFragmentHistoryAppointV2 fragmentHistoryAppoint : mFragments) {
                        fragmentHistoryAppoint.LoadData();
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
            // The dialog is dismissed and cleared after every outcome, so the next cancellation
            // creates a fresh one.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Pages 0 to 3 move the bar by flagWidth times (position + offset); for example,
            // position 1 at offset 0.5 places it 1.5 tab widths across. Page 4 is the last one, so
            // its offset is ignored.
            if (position == 0) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * positionOffset);
            }
            if (position == 1) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * (position + positionOffset));
            }
            if (position == 2) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * (position + positionOffset));
            }
            if (position == 3) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * (position + positionOffset));
            }
            if (position == 4) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * (position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Tab states follow the page whether it was reached by swiping or by tapping a tab.
            changeTab(position);
        }


    }

    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // A tab tap jumps straight to its page without the scroll animation.
            mViewPager.setCurrentItem(index, false);
        }
    }
}
