/*
 * Shows one Monday-to-Sunday week of daily step counts as a line chart, with the daily average, a
 * distance figure and a calorie figure. The user can page back through earlier weeks and forward
 * again up to the current week. initData moves calendarEnd to a Sunday, places calendarStart six
 * days earlier and asks getData to fill models from per-day cache entries. When a day has no
 * entry, getStepData requests the whole week, caches the step values it receives and runs initData
 * again with skipRequest set, so the second pass counts missing days as 0. Drawing happens two
 * seconds later and is gated by the weekIndex and refreshCount counters.
 */
package com.selverio.healthy.view.run;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.midefen.http.utils.StringUtil;
import com.selverio.healthy.bean.LineModel;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.utils.ApiUtils;
import com.selverio.healthy.utils.SPUtils;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.widget.Line;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RunWeekAct extends BaseActivity implements RunWeekView, View.OnClickListener {
    Line mLine;
    int endYear, endMonth, endDay;
    /**
     * Counts finished loads: each delayed draw task adds one, and so does each failed request. A
     * load draws only when this equals weekIndex - 1.
     */
    int refreshCount;
    Calendar calendarStart;
    int startYear, startMonth, startDay;
    Calendar calendarEnd;
    /**
     * 0 while the current week is shown and one lower for each week stepped back, so the right
     * arrow can only move forward while it is negative.
     */
    int isThisWeek = 0;
    String todayCount;
    /**
     * Filled by getData with one entry per day, Monday first. A pending draw task reads the field
     * when it runs, so it shows whatever the latest getData call left here.
     */
    ArrayList<LineModel> models;
    /**
     * False until the first showLoading call. That call only shows the loading view; later calls
     * also fade the chart.
     */
    boolean isFirstLoad;
    /**
     * Starts at 1 and grows by one on every week change in either direction, and never decreases.
     */
    int weekIndex = 1;
    UpdateBean updateBean;
    /**
     * True only while getStepData's callback re-runs initData, so getData treats still-empty days
     * as 0 instead of sending another request.
     */
    boolean skipRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_act_run_week);
        todayCount = getIntent().getStringExtra("key1");

        // Both calendars must exist before initData, which moves calendarEnd in place.
        initCalendar();
        models = new ArrayList<>();
        // Supplies cardNo, cardType and dataId for getStepData's request, so it must be set before
        // the first initData call.
        updateBean = CacheManager.getInstance().getUpdateBean();
        initUI();
        initData();
    }

    private void initCalendar() {
        calendarStart = Calendar.getInstance();
        calendarEnd = Calendar.getInstance();
    }

    private void initData() {
        // Calendar.SUNDAY is 1 and SATURDAY is 7, so adding 8 - w moves any other day forward to
        // the coming Sunday: Wednesday (4) gains 4 days and Saturday (7) gains 1. When paging,
        // calendarEnd is already a Sunday and stays where it is.
        int w = calendarEnd.get(Calendar.DAY_OF_WEEK);
        if (w != Calendar.SUNDAY) {
            calendarEnd.add(Calendar.DAY_OF_MONTH, 7 - w + 1);
        }
        int endYear = calendarEnd.get(Calendar.YEAR);
        int endMonth = calendarEnd.get(Calendar.MONTH);
        int endDay = calendarEnd.get(Calendar.DATE);
        String time = (endMonth + 1) + "月" + endDay + "日";
        // set changes only the date fields, so calendarStart keeps the time of day it was created
        // with, just before calendarEnd. After stepping back six days and then forward six in
        // getData, it is still not after calendarEnd, so the Sunday is included.
        calendarStart.set(endYear, endMonth, endDay);
        calendarStart.add(Calendar.DAY_OF_MONTH, -6);
        int startYear = calendarStart.get(Calendar.YEAR);
        int startMonth = calendarStart.get(Calendar.MONTH);
        int startDay = calendarStart.get(Calendar.DATE);
        time = (startMonth + 1) + "月" + startDay + "日--" + time;
        showToday(time);

        // getData returns false once it has sent a request. The request's callback runs initData
        // again, so a draw is posted only by a pass in which every day is filled.
        if (getData(startYear, startMonth, startDay, endYear, endMonth, endDay)) {
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    dismissProgressDialog();

                    new Random().nextInt(11111);
                    // For example, on open weekIndex is 1 and refreshCount is 0, so the first load
                    // draws and refreshCount becomes 1. The next week change makes weekIndex 2,
                    // and that load draws at refreshCount 1.
                    if (refreshCount == weekIndex - 1) {
                        showStepChart(models, true);
                        int count = 0;
                        for (LineModel lineModel : models) {
                            count += lineModel.current;
                        }
                        // Integer average over all seven days, counting days that were filled in
                        // as 0: 7000 steps in the week show 1000.
                        showStepCount(count / 7);
                        DecimalFormat df = new DecimalFormat("#.00");
                        // For 7000 steps, km = 1000 * 0.6 / 1000 = 0.6. The "#.00" pattern prints
                        // this as ".60", so a leading "0" is added below 1 to give "0.60"; 1.5
                        // prints as "1.50".
                        float km = count / 7f * 0.6f / 1000f;
                        showKm((km < 1 ? "0" : "") + df.format(km));
                        // For 7000 steps: 7000 * 60 / 7 / 1000 = 60, and times 0.8214 and 0.6 this
                        // gives about 29.57, which the cast cuts to 29.
                        showCalory((int) (count * 60 / 7f / 1000f * 0.8214f * 0.6f));
                    }
                    // Runs whether or not this task drew, so each completed load moves the counter
                    // on once.
                    refreshCount++;
                }
            }, 2000);
        }
    }

    /**
     * Walks calendarStart day by day up to calendarEnd, inclusive. Each day's value is read from
     * the cache under a "yyyy-MM-dd" key. Unless a reply was just cached, on the first day with no
     * value calendarStart is reset to the week start, the whole week is requested, and the method
     * returns false, leaving models incomplete. Right after a reply, an empty day counts as 0.
     */
    private boolean getData(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        Log.i("RunWeek", "1:" + System.currentTimeMillis());
        // Cleared first so that models holds only this pass's days.
        models.clear();
        while (!calendarStart.after(calendarEnd)) {
            int year = calendarStart.get(Calendar.YEAR);
            int month = calendarStart.get(Calendar.MONTH);
            int day = calendarStart.get(Calendar.DATE);
            // Calendar months are 0-based, so month 8 pads to "09" and month 9 becomes "10". Days
            // below 10 get a leading zero, which matches the keys getStepData writes.
            String format = year + "-" + (month < 9 ? "0" : "") + (month + 1) + "-" + (day < 10 ? "0" : "") + day;
            String data = SPUtils.getDayDate(this, format);
            Calendar calendarT = Calendar.getInstance();
            if (calendarT.get(Calendar.YEAR) == calendarStart.get(Calendar.YEAR)
                    && calendarT.get(Calendar.MONTH) == calendarStart.get(Calendar.MONTH)
                    && calendarT.get(Calendar.DATE) == calendarStart.get(Calendar.DATE)) {
                // Today's value comes from the live step reading instead of the cache, and an
                // empty reading becomes "0", so today never triggers a request.
                data = StringUtil.isEmpty(StandardValueUtils.getTodayStep(this)) ? "0" : StandardValueUtils.getTodayStep(this);
            }
            if (StringUtil.isEmpty(data) && !skipRequest) {
                calendarStart.set(startYear, startMonth, startDay);
                // The request covers the whole week, from Monday 00:00:01 to Sunday 23:59:59, even
                // when only one day is missing.
                String startFormat = startYear + "-" + (startMonth < 9 ? "0" : "") + (startMonth + 1) + "-" + (startDay < 10 ? "0" : "") + startDay + " 00:00:01";
                String endFormat = endYear + "-" + (endMonth < 9 ? "0" : "") + (endMonth + 1) + "-" + (endDay < 10 ? "0" : "") + endDay + " 23:59:59";
                getStepData(startFormat, endFormat);
                return false;
            }
            // A value that is not an integer, including an empty one while skipRequest is set,
            // ends up in the catch and is drawn as 0.
            try {
                models.add(LineModel.create(StandardValueUtils.getStandardStepTarget(context), Integer.parseInt(data),
                        (month < 9 ? "0" : "") + (month + 1) + "-" + (day < 10 ? "0" : "") + day));
            } catch (NumberFormatException e) {
                models.add(LineModel.create(StandardValueUtils.getStandardStepTarget(context), 0,
                        (month < 9 ? "0" : "") + (month + 1) + "-" + (day < 10 ? "0" : "") + day));
            }
            calendarStart.add(Calendar.DAY_OF_MONTH, 1);
        }
        return true;
    }

    private void initUI() {
        supportLolinpop();
        if (!ApiUtils.isLolinpop()) {
            GONE(R.id.run_state_bar);
        }
        mLine = (Line) $(R.id.run_line);

        addClickEffect(R.id.run_back, this);
        addClickEffect(R.id.run_week_left, this);
        addClickEffect(R.id.run_week_right, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.run_back) {
            finish();
        } else if (id == R.id.run_week_left) {
            // For example, a draw still pending from the first load then sees refreshCount 0
            // against weekIndex - 1 = 1 and skips, which leaves the new week's load to match.
            // Moving calendarEnd back seven days keeps it on a Sunday.
            weekIndex++;
            isThisWeek--;
            calendarEnd.add(Calendar.DAY_OF_MONTH, -7);
            initData();
        } else if (id == R.id.run_week_right) {
            // 0 means the current week is on screen; the toast tells the user there is no later
            // week.
            if (isThisWeek == 0) {
                showToast("后面没有了");
            } else {
                weekIndex++;
                isThisWeek++;
                calendarEnd.add(Calendar.DAY_OF_MONTH, 7);
                initData();
            }
        }
    }

    @Override
    public void showLoading() {
        VISIBLE(R.id.run_loading);
        // The first call only shows the loading view and sets the flag.
        if (!isFirstLoad) {
            isFirstLoad = true;
            return;
        }
        // Later calls fade the chart out over 500 ms, swap in seven zero placeholders labelled
        // "--", then fade it back in.
        ObjectAnimator da = ObjectAnimator.ofFloat(mLine, "alpha", 1.0f, 0.0f);
        da.setDuration(500);
        da.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ArrayList<LineModel> models = new ArrayList<>();
                for (int i = 0; i < 7; i++) {
                    LineModel model = LineModel.create(0, 0, "--");
                    models.add(model);
                }
                RunWeekAct.this.showStepChart(models, false);
                ObjectAnimator da = ObjectAnimator.ofFloat(mLine, "alpha", 0.0f, 1.0f);
                da.setDuration(500);
                da.start();
            }
        });
        da.start();
    }

    @Override
    public void hideLoading() {
        GONE(R.id.run_loading);
    }

    @Override
    public void showToday(String today) {
        setText(R.id.run_week, "" + today);
    }

    @Override
    public void showStepCount(int count) {
        setText(R.id.run_week_step_count, "" + count);
    }

    @Override
    public void showKm(String km) {
        setText(R.id.run_week_km, "" + km);
    }

    @Override
    public void showCalory(int calory) {
        setText(R.id.run_week_calory, "" + calory);
    }

    @Override
    public void showStepChart(ArrayList<LineModel> lineModels, boolean anim) {
        mLine.setData(lineModels, anim);
    }

    private void getStepData(final String start, final String end) {
        // Dismissed either by the delayed draw task or by the failure branch below.
        showProgressDialog("");
        getData(new OnResult() {
            @Override
            public void onResult(ALDBaseHttpClient hclient, HttpRequestPath path, String code, ALDResult result, String msg) {
                // Both "1" and "0" count as success; any other code takes the failure branch.
                if (code.equals("1") || code.equals("0")) {
                    List<ListItemBean> list = (List<ListItemBean>) result.getObj();
                    if (!StringUtils.isEmpty(list)) {
                        for (ListItemBean bean : list) {
                            Map<String, String> maps = bean.getDataMap();
                            for (String key : maps.keySet()) {
                                // Only entries whose item type title is "步数" are cached. The cache
                                // key is the first ten characters of measure_date, so dates
                                // shorter than ten characters are skipped.
                                if ("步数".equals(CacheManager.getInstance().getItemTypeBeanByCode(RunWeekAct.this, key).title)) {
                                    String time = bean.measure_date;
                                    if (!StringUtil.isEmpty(time) && time.length() > 9) {
                                        SPUtils.setDayDate(RunWeekAct.this, time.substring(0, 10), maps.get(key));
                                    }
                                }
                            }
                        }
                    }
                    // start and end are the "yyyy-MM-dd HH:mm:ss" strings built in getData. Fixed
                    // substrings read them back, and the 1-based month is made 0-based below.
                    int startYear = Integer.parseInt(start.substring(0, 4));
                    int startMonth = Integer.parseInt(start.substring(5, 7));
                    int startDay = Integer.parseInt(start.substring(8, 10));
                    int endYear = Integer.parseInt(end.substring(0, 4));
                    int endMonth = Integer.parseInt(end.substring(5, 7));
                    int endDay = Integer.parseInt(end.substring(8, 10));
                    Calendar calendarStart = Calendar.getInstance();
                    calendarStart.set(startYear, startMonth - 1, startDay, 0, 0, 1);
                    Calendar calendarEnd = Calendar.getInstance();
                    calendarEnd.set(endYear, endMonth - 1, endDay, 23, 59, 59);
                    Calendar calendarT = Calendar.getInstance();
                    // calendarEnd sits at 23:59:59 on the Sunday and calendarStart at 00:00:01
                    // each day, so the loop covers all seven days.
                    while (!calendarEnd.before(calendarStart)) {
                        int year = calendarStart.get(Calendar.YEAR);
                        int month = calendarStart.get(Calendar.MONTH);
                        int day = calendarStart.get(Calendar.DATE);
                        String format = year + "-" + (month < 9 ? "0" : "") + (month + 1) + "-" + (day < 10 ? "0" : "") + day;
                        String data = SPUtils.getDayDate(RunWeekAct.this, format);
                        if (calendarT.get(Calendar.YEAR) == calendarStart.get(Calendar.YEAR)
                                && calendarT.get(Calendar.MONTH) == calendarStart.get(Calendar.MONTH)
                                && calendarT.get(Calendar.DATE) == calendarStart.get(Calendar.DATE)) {
                            // Today is left uncached (getData shows its live step value), so
                            // once the day is over its final count is fetched from the server.
                            // Every earlier day with no server value is cached as "0"; later
                            // days stay uncached. The following initData counts those as 0 and
                            // draws, instead of requesting again.
                            SPUtils.setDayDate(RunWeekAct.this, format, "");
                        } else {
                            if (StringUtil.isEmpty(data) && calendarStart.before(calendarT)) {
                                SPUtils.setDayDate(RunWeekAct.this, format, "0");
                            }
                        }
                        calendarStart.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    // getData runs synchronously inside initData, so the flag only affects this
                    // pass. Clearing it right after means later week changes request again.
                    skipRequest = true;
                    initData();
                    skipRequest = false;
                } else {
                    // No draw task is posted on failure, so refreshCount is moved on here to stay
                    // in step with weekIndex.
                    dismissProgressDialog();
                    refreshCount++;
                }
            }
        }, 1543, IndexHttpClient.class).getDate("013", updateBean.cardNo, updateBean.cardType, start, end, 1, 100, updateBean.dataId);
    }

}
