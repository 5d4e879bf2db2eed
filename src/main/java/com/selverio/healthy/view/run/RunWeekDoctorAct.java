/*
 * Shows a Monday-to-Sunday week of daily step counts as a line chart with the daily average, a
 * distance figure and a calorie figure, and pages between weeks up to the current one. Unlike the
 * live-reading variant, every day, today included, comes only from per-day cache entries written
 * from server replies. initData fixes the week, and getData reads the cache. On the first missing
 * day, getStepData fetches the whole week, caches the replies, redraws with skipRequest set and
 * then blanks today's entry. A two-second delayed task draws the chart, gated by weekIndex and
 * refreshCount.
 */
package com.selverio.healthy.view.run;

import android.os.Bundle;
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

public class RunWeekDoctorAct extends BaseActivity implements RunWeekView, View.OnClickListener {
    Line mLine;
    int endYear, endMonth, endDay;
    /**
     * Counts finished loads, from delayed draw tasks and failed requests. A load draws only when
     * this equals weekIndex - 1.
     */
    int refreshCount;
    Calendar calendarStart;
    int startYear, startMonth, startDay;
    Calendar calendarEnd;
    /**
     * 0 on the current week and negative for earlier ones; the right arrow moves forward only
     * while it is below 0.
     */
    int isThisWeek = 0;
    String todayCount;
    /**
     * Rebuilt by each getData pass, one entry per day from Monday. Draw tasks read the field when
     * they run.
     */
    ArrayList<LineModel> models;
    /**
     * Lets the first showLoading call skip the fade animation.
     */
    boolean isFirstLoad;
    /**
     * Grows by one on every week change, backward or forward.
     */
    int weekIndex = 1;
    UpdateBean updateBean;
    /**
     * True only for the initData call made from a successful reply, so empty days become 0 instead
     * of a new request.
     */
    boolean skipRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_act_run_week);
        todayCount = getIntent().getStringExtra("key1");
        initCalendar();
        models = new ArrayList<>();
        // Holds the card and data identifiers getStepData sends, so it must be set before initData
        // runs.
        updateBean = CacheManager.getInstance().getUpdateBean();
        initUI();
        initData();
    }

    private void initCalendar() {
        calendarStart = Calendar.getInstance();
        calendarEnd = Calendar.getInstance();
    }

    private void initData() {
        // With SUNDAY as 1, adding 8 - w lands on the next Sunday: Monday (2) gains 6 days and
        // Friday (6) gains 2. A calendarEnd that is already a Sunday is left alone.
        int w = calendarEnd.get(Calendar.DAY_OF_WEEK);
        if (w != Calendar.SUNDAY) {
            calendarEnd.add(Calendar.DAY_OF_MONTH, 7 - w + 1);
        }
        int endYear = calendarEnd.get(Calendar.YEAR);
        int endMonth = calendarEnd.get(Calendar.MONTH);
        int endDay = calendarEnd.get(Calendar.DATE);
        String time = (endMonth + 1) + "月" + endDay + "日";
        // Only the date fields change, so calendarStart keeps its slightly earlier time of day and
        // stays not after calendarEnd on the final Sunday.
        calendarStart.set(endYear, endMonth, endDay);
        calendarStart.add(Calendar.DAY_OF_MONTH, -6);
        int startYear = calendarStart.get(Calendar.YEAR);
        int startMonth = calendarStart.get(Calendar.MONTH);
        int startDay = calendarStart.get(Calendar.DATE);
        time = (startMonth + 1) + "月" + startDay + "日--" + time;
        showToday(time);

        // A false result means a request is in flight, and its callback calls initData again to
        // post the draw.
        if (getData(startYear, startMonth, startDay, endYear, endMonth, endDay)) {
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    dismissProgressDialog();

                    new Random().nextInt(11111);
                    // For example, the first load has refreshCount 0 and weekIndex 1, so it draws.
                    // After one week change weekIndex is 2, and the next load draws at
                    // refreshCount 1.
                    if (refreshCount == weekIndex - 1) {
                        showStepChart(models, true);
                        int count = 0;
                        for (LineModel lineModel : models) {
                            count += lineModel.current;
                        }
                        // Integer average over seven days: 3500 steps in total show 500.
                        showStepCount(count / 7);
                        DecimalFormat df = new DecimalFormat("#.00");
                        // For 3500 steps, km = 500 * 0.6 / 1000 = 0.3. "#.00" prints that as
                        // ".30", and the added "0" makes "0.30".
                        float km = count / 7f * 0.6f / 1000f;
                        showKm((km < 1 ? "0" : "") + df.format(km));
                        // For 3500 steps: 3500 * 60 / 7 / 1000 = 30, and times 0.8214 and 0.6 this
                        // gives about 14.79, shown as 14.
                        showCalory((int) (count * 60 / 7f / 1000f * 0.8214f * 0.6f));
                    }
                    // Counted whether or not the chart was drawn.
                    refreshCount++;
                }
            }, 2000);
        }
    }

    /**
     * Reads each day of the week from the cache by "yyyy-MM-dd". Unless a reply was just cached,
     * the first empty day resets calendarStart to the week start, requests the whole week, and
     * returns false, leaving models incomplete. Right after a reply, an empty day counts as 0.
     */
    private boolean getData(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        // Starts empty so that only this week's seven days are added.
        models.clear();
        while (!calendarStart.after(calendarEnd)) {
            int year = calendarStart.get(Calendar.YEAR);
            int month = calendarStart.get(Calendar.MONTH);
            int day = calendarStart.get(Calendar.DATE);
            // Month is 0-based, so it is padded below 9 and shown as month + 1. This gives the
            // same "yyyy-MM-dd" keys that getStepData caches.
            String format = year + "-" + (month < 9 ? "0" : "") + (month + 1) + "-" + (day < 10 ? "0" : "") + day;
            String data = SPUtils.getDayDate(this, format);
            // Today has no special case here. Its value is whatever a reply cached, and
            // getStepData blanks that entry after each redraw.
            if (StringUtil.isEmpty(data) && !skipRequest) {
                calendarStart.set(startYear, startMonth, startDay);
                String startFormat = startYear + "-" + (startMonth < 9 ? "0" : "") + (startMonth + 1) + "-" + (startDay < 10 ? "0" : "") + startDay + " 00:00:01";
                // The request always spans the full week, Monday 00:00:01 to Sunday 23:59:59.
                String endFormat = endYear + "-" + (endMonth < 9 ? "0" : "") + (endMonth + 1) + "-" + (endDay < 10 ? "0" : "") + endDay + " 23:59:59";
                getStepData(startFormat, endFormat);
                return false;
            }
            // An entry that is empty or not a number, reached only while skipRequest is set or
            // after a bad cached value, is drawn as 0.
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
            // Bumping weekIndex lets a draw still pending from the old week, for example at
            // refreshCount 0 against weekIndex - 1 = 1, skip. Stepping seven days keeps
            // calendarEnd on a Sunday.
            weekIndex++;
            isThisWeek--;
            calendarEnd.add(Calendar.DAY_OF_MONTH, -7);
            initData();
        } else if (id == R.id.run_week_right) {
            // The current week is the last one; the toast says there is nothing later.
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
        // First call: loading view only.
        if (!isFirstLoad) {
            isFirstLoad = true;
            return;
        }
        // Later calls fade the chart out over 500 ms, draw seven "--" placeholders with zero
        // values, and fade it back in.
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
                RunWeekDoctorAct.this.showStepChart(models, false);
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
        // The dialog is closed by the delayed draw task or by the failure branch.
        showProgressDialog("");
        getData(new OnResult() {
            @Override
            public void onResult(ALDBaseHttpClient hclient, HttpRequestPath path, String code, ALDResult result, String msg) {
                // Codes "1" and "0" are both success; any other code skips caching and drawing.
                if (code.equals("1") || code.equals("0")) {
                    List<ListItemBean> list = (List<ListItemBean>) result.getObj();
                    if (!StringUtils.isEmpty(list)) {
                        for (ListItemBean bean : list) {
                            Map<String, String> maps = bean.getDataMap();
                            for (String key : maps.keySet()) {
                                // Only values whose item type title is "步数" are cached, keyed by
                                // the first ten characters of measure_date. Shorter dates are
                                // ignored.
                                if ("步数".equals(CacheManager.getInstance().getItemTypeBeanByCode(RunWeekDoctorAct.this, key).title)) {
                                    String time = bean.measure_date;
                                    if (!StringUtil.isEmpty(time) && time.length() > 9) {
                                        SPUtils.setDayDate(RunWeekDoctorAct.this, time.substring(0, 10), maps.get(key));
                                    }
                                }
                            }
                        }
                    }
                    // Reads year, month and day back from the fixed positions of the "yyyy-MM-dd
                    // HH:mm:ss" strings built in getData. Months come back 1-based and are made
                    // 0-based below.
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
                    Calendar today = Calendar.getInstance();
                    int todayMonth = today.get(Calendar.MONTH);
                    int todayDay = today.get(Calendar.DATE);
                    String todayFormat = today.get(Calendar.YEAR) + "-" + (todayMonth < 9 ? "0" : "") + (todayMonth + 1) + "-" + (todayDay < 10 ? "0" : "") + todayDay;
                    // Zero-padded keys sort in date order, so the string comparison below orders
                    // days correctly: "-09-30" sorts before "-10-01".
                    while (!calendarEnd.before(calendarStart)) {
                        int year = calendarStart.get(Calendar.YEAR);
                        int month = calendarStart.get(Calendar.MONTH);
                        int day = calendarStart.get(Calendar.DATE);
                        String format = year + "-" + (month < 9 ? "0" : "") + (month + 1) + "-" + (day < 10 ? "0" : "") + day;
                        String data = SPUtils.getDayDate(RunWeekDoctorAct.this, format);
                        // Past days the server did not return are cached as "0". Today and later
                        // stay uncached, and the next initData counts them as 0 for this draw.
                        if (StringUtil.isEmpty(data) && format.compareTo(todayFormat) < 0) {
                            SPUtils.setDayDate(RunWeekDoctorAct.this, format, "0");
                        }
                        calendarStart.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    // getData runs inside this initData call, so the flag covers exactly that
                    // pass. Clearing it lets later week changes send requests again.
                    skipRequest = true;
                    initData();
                    skipRequest = false;
                    // Today's count is still growing: it is drawn but not kept, so once the day
                    // is over its final count is fetched again.
                    SPUtils.setDayDate(RunWeekDoctorAct.this, todayFormat, "");
                } else {
                    // No draw task is posted here, so refreshCount is advanced to keep it level
                    // with weekIndex.
                    refreshCount++;
                    dismissProgressDialog();
                }
            }
        }, 1543, IndexHttpClient.class).getDate("013", updateBean.cardNo, updateBean.cardType, start, end, 1, 100, updateBean.dataId);
    }
}
