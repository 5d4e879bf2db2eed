/*
 * Opens the index from the main tab against a server started with records dated relative to today,
 * so the week and month windows hold the same readings whenever the test runs. setUp builds two
 * lists: index records keyed by item sn, which feed the cells, and pressure readings, which feed
 * the charts. A second certificate number carries newer pressures and larger step counts that must
 * never show. Each test starts with openIndex, and tearDown stops the server.
 */
package com.dalroro.healthy.view.index.detect;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.TPreferences;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dalroro.healthy.widget.chart.model.Line;
import com.dalroro.healthy.widget.chart.model.PointValue;
import com.dalroro.healthy.widget.chart.view.LineChartView;
import com.ralvomex.healthylib.R;
import com.selverio.healthy.view.run.RunWeekAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Health monitoring (健康监测) from the home tab: the index of the person's items, their charts and the weekly report. */
@RunWith(RobolectricTestRunner.class)
public class DetectingGridActivityTest {
    /**
     * openIndex signs the person in with CARD; OTHER's records share every service list and check
     * that only the person's own are used.
     */
    private static final String CARD = "330100199001010011";
    private static final String OTHER = "330100199001010022";
    private PlatformServer server;
    /** Steps of this week's days before today (5000 each), last week's 8000 a day. */
    private int thisWeeksDays;
    /**
     * Holds the steps of yesterday, the last day the loop in setUp fills: 5000 unless today is a
     * Monday, when yesterday belongs to last week and has 8000.
     */
    private String yesterdaysSteps;

    @Before
    public void setUp() throws Exception {
        JSONArray items = new JSONArray();
        items.add(new JSONObject().fluentPut("sn", "SYS").fluentPut("title", "收缩压").fluentPut("classifySn", "001"));
        items.add(new JSONObject().fluentPut("sn", "DIA").fluentPut("title", "舒张压").fluentPut("classifySn", "001"));
        items.add(new JSONObject().fluentPut("sn", "STEP").fluentPut("title", "步数").fluentPut("classifySn", "013"));
        JSONArray records = new JSONArray();
        JSONArray pressures = new JSONArray();
        // Today's reading belongs to OTHER, so if the index took the newest record of anyone, its
        // pressure cells would show 99 and 60 rather than 131 and 85.
        records.add(record(OTHER, "001", daysAgo(0, "10:00:00"), new JSONObject().fluentPut("SYS", "99").fluentPut("DIA", "60")));
        pressures.add(pressure(OTHER, daysAgo(2, "10:00:00"), "99", "60"));
        // Each row is {days ago, systolic, diastolic}: the readings 1 and 3 days old fall in the
        // week chart, those of 10 and 20 days join them in the month chart, and the one of 40 days
        // falls in neither.
        int[][] readings = {{1, 131, 85}, {3, 140, 90}, {10, 150, 95}, {20, 125, 80}, {40, 160, 100}};
        for (int[] r : readings) {
            records.add(record(CARD, "001", daysAgo(r[0], "09:00:00"), new JSONObject().fluentPut("SYS", "" + r[1]).fluentPut("DIA", "" + r[2])));
            pressures.add(pressure(CARD, daysAgo(r[0], "09:00:00"), "" + r[1], "" + r[2]));
        }
        // Calendar counts Sunday as 1 up to Saturday as 7, so adding 5 modulo 7 gives the days of
        // a Monday-started week before today: Monday (2) gives 0, Wednesday (4) gives 2, Sunday
        // (1) gives 6.
        thisWeeksDays = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Fourteen days back always cover all of last week, whose days are thisWeeksDays+1 to
        // thisWeeksDays+7 days ago, at most 13.
        for (int k = 14; k >= 1; k--) {
            yesterdaysSteps = k <= thisWeeksDays ? "5000" : "8000";
            records.add(record(CARD, "013", daysAgo(k, "20:00:00"), new JSONObject().fluentPut("STEP", yesterdaysSteps)));
            records.add(record(OTHER, "013", daysAgo(k, "20:00:00"), new JSONObject().fluentPut("STEP", "20000")));
        }
        // The server answers each quoted service name with the list after it; index records and
        // chart readings go to different services, and the resident list is empty.
        server = MyPlatform.start("\"pcn.appPcnHpiService residentHpiList\":[],\"jkjc restMdcItemService\":" + items
                + ",\"jkjc restMdcListService\":" + records + ",\"health/data/list\":" + pressures);
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    private static String daysAgo(int days, String time) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime()) + " " + time;
    }

    private static JSONObject record(String card, String classifySn, String date, JSONObject values) {
        return new JSONObject().fluentPut("cardNo", card).fluentPut("classify_sn", classifySn)
                .fluentPut("measure_date", date).fluentPut("data", values);
    }

    /** A blood pressure reading of the charts' service (category 1 on the wire). */
    private static JSONObject pressure(String card, String date, String systolic, String diastolic) {
        return new JSONObject().fluentPut("idcard", card).fluentPut("category", 1).fluentPut("date", date)
                .fluentPut("systolic", systolic).fluentPut("diastolic", diastolic);
    }

    /** 首页 → 健康监测 for the signed-in person: the index once its items have come. */
    private DetectingGridActivity openIndex() throws Exception {
        MyPlatform.signIn();
        LocalDataUtil.getInstance().setUserInfo(JSON.parseObject("{\"personName\":\"张三\",\"mpiId\":\"m0\",\"dob\":\"1990-01-01\","
                + "\"sex\":\"1\",\"phoneNo\":\"13800000001\",\"certificate\":{\"certificateType\":\"01\",\"certificateNo\":\"" + CARD + "\"}}", UserInfoVo.class));
        TPreferences.getInstance().setStringData("first", "1");
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        MyPlatform.tapWord(tabs.getWindow().getDecorView(), "健康监测");
        // Tapping the word starts the index through the tabs; the test waits for that start and
        // then builds the started activity.
        waitUntil(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        DetectingGridActivity index = MyPlatform.next(tabs, DetectingGridActivity.class);
        GridView grid = (GridView) index.findViewById(R.id.detect_grid);
        waitUntil(() -> grid.getChildCount() == 3);
        return index;
    }

    private static List<String> cells(Activity index) {
        GridView grid = (GridView) index.findViewById(R.id.detect_grid);
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            cells.add(((TextView) grid.getChildAt(i)).getText().toString());
        }
        return cells;
    }

    /** The chart's lines once drawn (its points animated to their readings), as their readings. */
    private static List<List<Float>> lines(Activity index, int points) throws InterruptedException {
        LineChartView chart = (LineChartView) index.findViewById(R.id.chart);
        // Waiting for the first line to reach the expected point count separates a new range's
        // chart from the previous one, e.g. the month's four points after the week's two.
        waitUntil(() -> !chart.getLineChartData().getLines().isEmpty()
                && chart.getLineChartData().getLines().get(0).getValues().size() == points);
        // Three seconds of main-looper time let the animation run out, so getY returns the
        // readings and not values partway.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        List<List<Float>> lines = new ArrayList<>();
        for (Line line : chart.getLineChartData().getLines()) {
            List<Float> values = new ArrayList<>();
            for (PointValue p : line.getValues()) {
                values.add(p.getY());
            }
            lines.add(values);
        }
        return lines;
    }

    @Test
    public void bloodPressureChartsThePersonsWeekThenMonth() throws Exception {
        DetectingGridActivity index = openIndex();
        assertEquals("张三", ((TextView) index.findViewById(R.id.title)).getText().toString());
        // The pressure cells take the person's reading from one day ago, the newest of theirs, and
        // the steps cell takes yesterday's count.
        assertEquals(Arrays.asList("收缩压\n131", "舒张压\n85", "步数\n" + yesterdaysSteps), cells(index));

        MyPlatform.tap((GridView) index.findViewById(R.id.detect_grid), 0);
        shadowOf(Looper.getMainLooper()).idle();
        // There is one line for systolic and one for diastolic, each in the order the service
        // lists the readings: 1 day ago, then 3.
        assertEquals(Arrays.asList(Arrays.asList(131f, 140f), Arrays.asList(85f, 90f)), lines(index, 2));
        index.findViewById(R.id.graph_month).performClick();
        assertEquals(Arrays.asList(Arrays.asList(131f, 140f, 150f, 125f), Arrays.asList(85f, 90f, 95f, 80f)), lines(index, 4));
    }

    @Test
    public void aPressureWithoutItsDiastolicStillChartsItsSystolic() throws Exception {
        DetectingGridActivity index = openIndex();
        // The handler replaces the chart service's answer after the index has loaded, so only the
        // chart sees the single reading with a null diastolic.
        server.on("healthy/rest/health/data/list", call -> new PlatformServer.Reply(200, new JSONObject().fluentPut("code", "0")
                .fluentPut("data", new JSONArray().fluentAdd(pressure(CARD, daysAgo(1, "09:00:00"), "131", null)))));
        MyPlatform.tap((GridView) index.findViewById(R.id.detect_grid), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(131f), lines(index, 1).get(0));
    }

    @Test
    public void stepsOpenTheWeeklyReportOfThisAndLastWeek() throws Exception {
        DetectingGridActivity index = openIndex();
        MyPlatform.tap((GridView) index.findViewById(R.id.detect_grid), 2);
        RunWeekAct report = MyPlatform.next(index, RunWeekAct.class);
        TextView average = (TextView) report.findViewById(R.id.run_week_step_count);
        // a day's average over the week: this week's days before today (today's steps come from the phone: none)
        waitUntil(() -> average.getText().length() > 0);
        // The week's total is divided by seven with integer division: on a Wednesday, two days of
        // 5000 give 10000 / 7 = 1428; on a Monday the average is 0; OTHER's 20000 a day is not
        // counted.
        assertEquals("" + 5000 * thisWeeksDays / 7, average.getText().toString());
        // The left arrow turns to last week, whose seven days of 8000 average 8000.
        report.findViewById(R.id.run_week_left).performClick();
        waitUntil(() -> "8000".equals(average.getText().toString()));
    }
}
