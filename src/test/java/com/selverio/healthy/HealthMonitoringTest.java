/*
 * Runs the health-monitoring screens under Robolectric against a local PlatformServer whose
 * monitoring services answer with item definitions and measurement records built in setUp. Records
 * are dated relative to the current day, so the week chart and the weekly step reports always have
 * data in range. Each test first opens monitoring through AijkApi2 with the signed-in user, then
 * builds a chart or report screen and waits until it has drawn; some tests replace the server's
 * answers with server.on before building the screen.
 */
package com.selverio.healthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.platform.PlatformServer;
import com.dalroro.healthy.view.index.detect.DetectingGridActivity;
import com.ralvomex.jkjc.R;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.utils.SPUtils;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.base.BaseFragment;
import com.selverio.healthy.view.index.detect.fragment.GraphWork;
import com.selverio.healthy.widget.chart.model.Line;
import com.selverio.healthy.widget.chart.model.PointValue;
import com.selverio.healthy.widget.chart.view.LineChartView;
import com.selverio.healthy.view.run.RunWeekAct;
import com.selverio.healthy.view.run.RunWeekDoctorAct;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Health monitoring opened for the signed-in person, and the weekly exercise report, against the
 * platform stand-in's monitoring service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HealthMonitoringTest {

    /**
     * The signed-in user's card; setUp's records carry it, except one record under another card.
     */
    private static final String CARD = "330100199001010011";
    private PlatformServer server;
    /**
     * Formats days in the yyyy-MM-dd form that the records' measure_date strings start with.
     */
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    @Before
    public void setUp() throws Exception {
        // SYS and DIA share classify 001, the code the pressure records use, while STEP uses 013.
        JSONArray items = new JSONArray();
        items.add(item("SYS", "收缩压", "001"));
        items.add(item("DIA", "舒张压", "001"));
        items.add(item("STEP", "步数", "013"));
        JSONArray records = new JSONArray();
        // The chart test expects only the two records dated relative to today, so these fixed-date
        // ones, including the one under another card, do not appear in it.
        records.add(record(CARD, "001", "2026-01-02 08:00:00", new JSONObject().fluentPut("SYS", "140").fluentPut("DIA", "90")));
        records.add(record(CARD, "001", "2026-01-05 08:00:00", new JSONObject().fluentPut("SYS", "128").fluentPut("DIA", "82")));
        records.add(record("330100199001010022", "001", "2026-01-06 08:00:00", new JSONObject().fluentPut("SYS", "99")));
        // blood pressure yesterday and the day before
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        records.add(record(CARD, "001", day.format(c.getTime()) + " 09:00:00", new JSONObject().fluentPut("SYS", "131").fluentPut("DIA", "85")));
        c.add(Calendar.DATE, -1);
        records.add(record(CARD, "001", day.format(c.getTime()) + " 21:00:00", new JSONObject().fluentPut("SYS", "135").fluentPut("DIA", "88")));
        // this week (Monday to Sunday): 6000 steps each day but today
        Calendar monday = weekStart();
        String today = day.format(Calendar.getInstance().getTime());
        for (int i = 0; i < 7; i++) {
            String d = day.format(monday.getTime());
            if (!d.equals(today)) {
                records.add(record(CARD, "013", d + " 20:00:00", new JSONObject().fluentPut("STEP", "6000")));
            }
            monday.add(Calendar.DATE, 1);
        }
        JSONObject data = new JSONObject();
        data.put("jkjc restMdcItemService", items);
        data.put("jkjc restMdcListService", records);
        // Both lists go to the server as one JSON map keyed by service name.
        server = PlatformServer.start(data.toJSONString());
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    private static JSONObject item(String sn, String title, String classifySn) {
        return new JSONObject().fluentPut("sn", sn).fluentPut("title", title).fluentPut("classifySn", classifySn);
    }

    private static JSONObject record(String card, String classifySn, String date, JSONObject values) {
        return new JSONObject().fluentPut("cardNo", card).fluentPut("classify_sn", classifySn)
                .fluentPut("measure_date", date).fluentPut("data", values);
    }

    /** The Monday of this week, as the report counts weeks (Sunday ends them). */
    private static Calendar weekStart() {
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7; on any other day adding 8 - w reaches
        // the coming Sunday (Wednesday, 4, moves 4 days), and stepping back 6 then gives that
        // week's Monday; on a Sunday only the step back is taken.
        Calendar c = Calendar.getInstance();
        int w = c.get(Calendar.DAY_OF_WEEK);
        if (w != Calendar.SUNDAY) {
            c.add(Calendar.DATE, 7 - w + 1);
        }
        c.add(Calendar.DATE, -6);
        return c;
    }

    /** Opens monitoring the way the home tab does, with the signed-in person's card. */
    private void openMonitoring() throws InterruptedException {
        UpdateBean user = new UpdateBean();
        user.cardNo = CARD;
        user.cardType = "1";
        user.name = "张三";
        user.mobile = "13800000000";
        user.sex = "1";
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The call starts an activity rather than drawing anything itself; the started intent is
        // checked and then used to build the grid screen.
        AijkApi2.openGasstationIndex(home, user, -1, new boolean[]{true, true, true, true, true, true, true});
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(DetectingGridActivity.class.getName(), opened.getComponent().getClassName());
        DetectingGridActivity index = Robolectric.buildActivity(DetectingGridActivity.class, opened).setup().get();
        GridView grid = (GridView) index.findViewById(R.id.detect_grid);
        MyPlatform.waitUntil(() -> grid.getCount() > 0);
    }

    /** The chart screen's fragment: the views GraphWork draws into. */
    public static class ChartFragment extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout page = new LinearLayout(getActivity());
            page.setOrientation(LinearLayout.VERTICAL);
            // The chart gets a fixed 600 by 400 size; the other two views only carry ids.
            LineChartView chart = new LineChartView(getActivity());
            chart.setId(R.id.chart);
            page.addView(chart, new LinearLayout.LayoutParams(600, 400));
            View flags = new View(getActivity());
            flags.setId(R.id.flags_layout);
            page.addView(flags);
            TextView zoom = new TextView(getActivity());
            zoom.setId(R.id.quxian_text);
            page.addView(zoom);
            return page;
        }
    }

    @Test
    public void theWeeksBloodPressureChartPlotsTheStandInsMeasurements() throws Exception {
        openMonitoring();
        LineChartView chart = weekChart();

        List<Line> lines = chart.getLineChartData().getLines();
        // Two lines are expected: systolic first, in the systolic color, then diastolic.
        assertEquals(2, lines.size());
        assertEquals(GraphWork.BLOOD_PRESSURES_SYSTOLIC, lines.get(0).getColor());
        List<Float> systolic = new ArrayList<>();
        for (PointValue p : lines.get(0).getValues()) {
            systolic.add(p.getY());
        }
        List<Float> diastolic = new ArrayList<>();
        for (PointValue p : lines.get(1).getValues()) {
            diastolic.add(p.getY());
        }
        // Y values come in record order, yesterday then the day before, while the check below
        // shows that X follows the measure time.
        assertEquals(Arrays.asList(131f, 135f), systolic);
        assertEquals(Arrays.asList(85f, 88f), diastolic);
        // the day before yesterday, 21:00, lies left of yesterday, 09:00
        assertTrue(lines.get(0).getValues().get(1).getX() < lines.get(0).getValues().get(0).getX());
    }

    @Test
    public void aPressureWithoutItsSystolicStillChartsItsDiastolic() throws Exception {
        openMonitoring();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        JSONArray rows = new JSONArray();
        rows.add(record(CARD, "001", day.format(c.getTime()) + " 09:00:00", new JSONObject().fluentPut("DIA", "85")));
        // Every jkjc/rest/ call now returns one record holding only DIA, and get(1) still reaches
        // a diastolic line with that 85.
        server.on("jkjc/rest/", call -> new PlatformServer.Reply(200, new JSONObject().fluentPut("code", "0").fluentPut("data", rows)));
        LineChartView chart = weekChart();
        assertEquals(85f, chart.getLineChartData().getLines().get(1).getValues().get(0).getY(), 0f);
    }

    /** The first page's week chart, drawn from what the stand-in answers. */
    private static LineChartView weekChart() throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChartFragment fragment = new ChartFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The chart is filled later, so the test waits for lines to appear and then runs three
        // seconds of queued main-looper work before returning it.
        new GraphWork(fragment, 0).Execute(GraphWork.SHOW_WEEK_GRAPH, null);
        LineChartView chart = (LineChartView) fragment.getView().findViewById(R.id.chart);
        MyPlatform.waitUntil(() -> !chart.getLineChartData().getLines().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        return chart;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theWeeklyReportShowsTheStandInsWeekWithItsTotals() throws Exception {
        openMonitoring();
        // Today's count comes from this locally stored value, since setUp leaves today without a
        // record and the expected totals include the 1000.
        StandardValueUtils.setTodayStep(RuntimeEnvironment.getApplication(), 1000);
        RunWeekAct report = Robolectric.buildActivity(RunWeekAct.class).setup().get();
        MyPlatform.waitUntil(() -> text(report, R.id.run_week_step_count).length() > 0);
        // 6 days of 6000 and today's 1000: 37000 steps, 5285 a day, 3.17 km, 156 kcal
        assertEquals("5285", text(report, R.id.run_week_step_count));
        assertEquals("3.17", text(report, R.id.run_week_km));
        assertEquals("156", text(report, R.id.run_week_calory));
        // nothing is kept for today, so once the day is over its count is fetched from the stand-in
        assertEquals("", SPUtils.getDayDate(RuntimeEnvironment.getApplication(), day.format(Calendar.getInstance().getTime())));
    }

    @Test
    public void aWeekThatFailedToLoadDoesNotStopLaterWeeksFromDrawing() throws Exception {
        openMonitoring();
        StandardValueUtils.setTodayStep(RuntimeEnvironment.getApplication(), 1000);
        RunWeekAct report = Robolectric.buildActivity(RunWeekAct.class).setup().get();
        MyPlatform.waitUntil(() -> "5285".equals(text(report, R.id.run_week_step_count)));
        // From here every jkjc/rest/ call fails with code -9, so the previous week, opened next,
        // does not load.
        server.on("jkjc/rest/", call -> new PlatformServer.Reply(200, new JSONObject().fluentPut("code", "-9").fluentPut("msg", "服务忙")));
        report.findViewById(R.id.run_week_left).performClick();
        // Waiting for the latest dialog to close marks the failed load as finished.
        MyPlatform.waitUntil(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // back to this week, which is cached: today's 8000 and 6 days of 6000 give 6285 a day
        StandardValueUtils.setTodayStep(RuntimeEnvironment.getApplication(), 8000);
        report.findViewById(R.id.run_week_right).performClick();
        // 44000 / 7 truncates to 6285; reaching it shows that today's value is read again rather
        // than kept with the cached week.
        MyPlatform.waitUntil(() -> "6285".equals(text(report, R.id.run_week_step_count)));
    }

    @Test
    public void theDoctorsReportTakesTodayFromTheStandInToo() throws Exception {
        openMonitoring();
        // The local 1000 is set here too, yet the expected figure leaves it out; 36000 / 7
        // truncates to 5142.
        StandardValueUtils.setTodayStep(RuntimeEnvironment.getApplication(), 1000);
        RunWeekDoctorAct report = Robolectric.buildActivity(RunWeekDoctorAct.class).setup().get();
        MyPlatform.waitUntil(() -> text(report, R.id.run_week_step_count).length() > 0);
        // 6 days of 6000, no record for today: 36000 steps
        assertEquals("5142", text(report, R.id.run_week_step_count));
    }

    @Test
    public void theDoctorsReportDrawsTodayButKeepsNoCountForIt() throws Exception {
        openMonitoring();
        String today = day.format(Calendar.getInstance().getTime());
        JSONArray rows = new JSONArray();
        rows.add(record(CARD, "013", today + " 12:00:00", new JSONObject().fluentPut("STEP", "3500")));
        // This replacement wraps the rows as a list with a total count inside data, the shape this
        // report reads, and holds only today's record.
        server.on("jkjc/rest/", call -> new PlatformServer.Reply(200, new JSONObject().fluentPut("code", "0")
                .fluentPut("data", new JSONObject().fluentPut("list", rows).fluentPut("total_results", 1))));
        RunWeekDoctorAct report = Robolectric.buildActivity(RunWeekDoctorAct.class).setup().get();
        MyPlatform.waitUntil(() -> text(report, R.id.run_week_step_count).length() > 0);
        // today's 3500 of the stand-in so far: 500 a day
        assertEquals("500", text(report, R.id.run_week_step_count));
        assertEquals("", SPUtils.getDayDate(RuntimeEnvironment.getApplication(), today));
    }
}
