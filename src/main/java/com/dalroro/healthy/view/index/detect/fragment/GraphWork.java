/*
 * Fetches health monitor readings for a day, week or month window and draws them as an animated
 * line chart in the owning fragment. Execute picks the window, initData(int) turns it into a date
 * range and a day count, and initData(String, ...) requests the readings through the fragment's
 * IndexHttpClient; its callback hands the list to initGraph. initGraph fills in time fields from
 * each reading's date string and builds x-axis ticks with createXAis. The category given to the
 * constructor chooses the y-axis labels, the line count, the colors and the viewport top. Lines
 * are first drawn flat and are animated to the real values after a 500 ms delay.
 */
package com.dalroro.healthy.view.index.detect.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.healthy.bean.MonitorDataBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.base.IWork;
import com.dalroro.healthy.view.base.IWorkResult;
import com.dalroro.healthy.view.index.detect.DetectingGridActivity;
import com.dalroro.healthy.widget.chart.gesture.ZoomType;
import com.dalroro.healthy.widget.chart.model.Axis;
import com.dalroro.healthy.widget.chart.model.AxisValue;
import com.dalroro.healthy.widget.chart.model.Line;
import com.dalroro.healthy.widget.chart.model.LineChartData;
import com.dalroro.healthy.widget.chart.model.PointValue;
import com.dalroro.healthy.widget.chart.model.Viewport;
import com.dalroro.healthy.widget.chart.view.LineChartView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GraphWork extends IWork{
    public static final int SHOW_DAY_GRAPH = 0x00;
    public static final int SHOW_WEEK_GRAPH = 0x01;
    public static final int SHOW_MONTH_GRAPH = 0x02;
    /** 空腹血糖*/
    public static final int BLOOD_SUGAR_FAST = Color.parseColor("#8179EF");
    /** 餐后血糖*/
    public static final int BLOOD_SUGAR_MEAL = Color.parseColor("#01A3FE");
    /** 收缩压*/
    public static final int BLOOD_PRESSURES_SYSTOLIC = Color.parseColor("#8179ED");
    /** 舒张压*/
    public static final int BLOOD_PRESSURES_DIASTOLIC = Color.parseColor("#01A3FD");
    /** 心率*/
    @Deprecated
    public static final int BLOOD_PRESSURES_HEART = Color.parseColor("#01A3FE");
    /** 心率*/
    public static final int HEART_RATE = Color.parseColor("#01A3FF");
    /** 身体脂肪*/
    public static final int BODY_FAT = Color.parseColor("#01A3FC");
    /** 普通颜色*/
    public static final int NORMAL_COLOR = Color.parseColor("#01A3FB");
    /** 血氧颜色*/
    public static final int XUEYANG_COLOR = Color.parseColor("#01A3F1");
    /** 体温颜色*/
    public static final int TIWEN_COLOR = Color.parseColor("#01A3F2");

    /**
     * Zoom divisor shared between initGraph, which resets it to 4, and the click listener, which
     * raises it by 0.1 on each click.
     */
    float zoom;
    int pageNo = 0;
    /**
     * Holds the query parameters; its category decides both the request and every
     * category-dependent chart choice in initGraph.
     */
    private MonitorDataBean mMonitorDataBean = new MonitorDataBean();
    /**
     * The type argument becomes the category sent with the request and tested throughout
     * initGraph.
     */
    public GraphWork(BaseFragment mBaseActivity,int type) {
        super(mBaseActivity);
        this.mMonitorDataBean.category = type;
        mMonitorDataBean.meter_type = 10;
    }
    /**
     * Only the three SHOW_* tags start work, and any other switchtag does nothing. The method
     * always returns null, because the result is drawn into the chart asynchronously instead of
     * being returned.
     */
    @Override
    public <T> T Execute(int switchtag, IWorkResult iWorkResult,Object... obj) {
        switch (switchtag){
            case SHOW_DAY_GRAPH:{
                initData(SHOW_DAY_GRAPH);
                break;
            }
            case SHOW_WEEK_GRAPH:{
                initData(SHOW_WEEK_GRAPH);
                break;
            }
            case SHOW_MONTH_GRAPH:{
                initData(SHOW_MONTH_GRAPH);
                break;
            }
        }
        return null;
    }

    /**
     * Turns a window constant into the request range, the day count used for x placement and the
     * end Date that ticks and points are measured from.
     */
    private void initData(int what){
        String startDate = "";
        String endDate = "";
        int dayCount = 0;
        Date date = null;
        switch (what){
            case SHOW_DAY_GRAPH:{
                // The day window asks for today only, formatted as the same yyyy-MM-dd string for
                // both start and end.
                long nowDateMill = System.currentTimeMillis();
                startDate = DateFormatUtils.formatDate(nowDateMill, "yyyy-MM-dd");
                endDate = DateFormatUtils.formatDate(nowDateMill, "yyyy-MM-dd");
                dayCount = 1;
                date = new Date();
                break;
            }
            case SHOW_WEEK_GRAPH:{
                dayCount = 6;
                Calendar calendar = Calendar.getInstance();
                // Calendar is lenient by default, so the 31st plus one rolls over into the next
                // month. The end is therefore tomorrow at the current time.
                calendar.set(calendar.DATE, calendar.get(calendar.DATE)+1);
                date = calendar.getTime();
                // For example, if today is the 10th, the end is the 11th and the start is the 11th
                // moved by -6 through DateFormatUtils.addDate.
                Date currDate = DateFormatUtils.addDate(date, -dayCount);
                endDate = DateFormatUtils.formatDate(date);
                startDate = DateFormatUtils.formatDate(currDate);
                break;
            }
            case SHOW_MONTH_GRAPH:{
                // 28 days yields five weekly ticks in createXAis (every 168 hours from 0 to 672).
                dayCount = 28;
                Calendar calendar = Calendar.getInstance();
                calendar.set(calendar.DATE, calendar.get(calendar.DATE)+1);
                date = calendar.getTime();
                Date currDate = DateFormatUtils.addDate(date, -dayCount);
                endDate = DateFormatUtils.formatDate(date);
                startDate = DateFormatUtils.formatDate(currDate);
                break;
            }
        }
        initData(startDate, endDate, dayCount,date, what);
    }

    /**
     * The string dates only bound the request; endData is the Date that createXAis and the point
     * placement measure against.
     */
    private void initData(String startDate,String endDate,final int dayCount,final Date endData,final int what){
        getFragment().getData(new BaseActivity.OnResult() {
            @Override
            public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath requestPath, String code, ALDResult result, String errMsg) {
                // The callback ignores code and errMsg. When StringUtils.isEmpty reports the list
                // empty, an empty list is used, so the axes are still drawn with no points.
                List<MonitorDataBean> list = (List<MonitorDataBean>) result.getObj();
                if(StringUtils.isEmpty(list)){
                    list = new ArrayList<MonitorDataBean>();
                }
                initGraph(list,endData,dayCount, what);
            }
        }, 2345, IndexHttpClient.class)
                .HttpGetHealthyMonitor(mMonitorDataBean.category, DetectingGridActivity.idcard,
                startDate,endDate, DetectingGridActivity.secret_id, DetectingGridActivity.secret_key);
    }

    private void initGraph(final List<MonitorDataBean> dataBeans,final Date endDate,final int dayCount,final int what){
       // Shows the chart and its two companion views that share the fragment layout.
       final LineChartView chart = (LineChartView)getFragment().$(R.id.chart);
        chart.setVisibility(View.VISIBLE);
        getFragment().$(R.id.flags_layout).setVisibility(View.VISIBLE);
        getFragment().$(R.id.chart_bg).setVisibility(View.VISIBLE);

        // Keyed by line index (0 or 1); each entry holds that line's real points, which the
        // delayed runnable animates to.
        final SparseArray<List<PointValue>> sparseArray = new SparseArray<>();
        for (MonitorDataBean healthyDataBean:dataBeans) {//设置时间字段
            try {
                // Parses the full timestamp into separate fields, with month made 1-based. On a
                // parse failure the trace is printed and that bean keeps its previous field
                // values.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date date = sdf.parse(healthyDataBean.date);
                Calendar rightNow = Calendar.getInstance();
                rightNow.setTime(date);
                healthyDataBean.day = rightNow.get(Calendar.DATE);
                healthyDataBean.hour = rightNow.get(Calendar.HOUR_OF_DAY);
                healthyDataBean.month = rightNow.get(Calendar.MONTH) + 1;
                healthyDataBean.year = rightNow.get(Calendar.YEAR);
                healthyDataBean.minute =rightNow.get(Calendar.MINUTE);
                healthyDataBean.second =rightNow.get(Calendar.SECOND);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // One tick bean per axis position; xList.size() later sets the viewport width and the zoom
        // limits.
        final List<MonitorDataBean> xList = createXAis(endDate,dayCount,what);
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        for (int i = 0; i < xList.size(); i++) {
            final MonitorDataBean bean = xList.get(i);
            // Day ticks are labelled by hour (0, 6, 12, 18, 24). Week and month ticks show month
            // and day at both ends and the bare day number in between.
            if(what==SHOW_DAY_GRAPH){
                axisValues.add(new AxisValue(i).setLabel(""+bean.hour));
            }else if(what==SHOW_WEEK_GRAPH||what==SHOW_MONTH_GRAPH){
                if (i == 0 || i == xList.size() - 1) {
                    axisValues.add(new AxisValue(i).setLabel(bean.month+"月"+bean.day+"日"));
                } else {

                    axisValues.add(new AxisValue(i).setLabel(""+bean.day));
                }
            }else{
                String hour = "";
                if(bean.hour == 0){
                    hour = bean.day+"/"+(bean.month);
                }else{
                    hour = bean.hour+"";
                }
                axisValues.add(new AxisValue(i).setLabel(hour));
            }
        }

        // Each label is also the y position of its grid line, and the last entry of each array
        // matches the viewport top set further down.
        String[] blood = {"20", "50", "80", "110", "140", "170", "200"};
        String[] xueya = {"75", "80", "85", "90", "95", "100"};
        String[] tiwen = {"34", "35", "36", "37", "38", "39", "40", "41"};
        String[] tizhong = {"0", "20", "40", "60", "80", "100", "120"};
        // These labels carry trailing spaces, which are trimmed before parsing.
        String[] xuetang = {"0 ", "5 ", "10 ", "15 ", "20 ", "25 ", "30 "};

        String[] numbers = null;
        int numberOfLines = 0;
        // Category 0 draws two lines (systolic and diastolic); categories 1, 2, 4 and 5 draw one.
        if(this.mMonitorDataBean.category == 0){
            numbers = blood;
            numberOfLines = 2;
        }else if(this.mMonitorDataBean.category == 1){
            numbers = xueya;
            numberOfLines = 1;
        }else if(this.mMonitorDataBean.category == 2){
            numbers = tiwen;
            numberOfLines = 1;
        }else if(this.mMonitorDataBean.category == 4){
            numbers = tizhong;
            numberOfLines = 1;
        }else if(this.mMonitorDataBean.category == 5){
            numbers = xuetang;
            numberOfLines = 1;
        }


        List<AxisValue> axisValuesY = new ArrayList<AxisValue>();//Y轴数值
        for (int i = 0; i < numbers.length; i++) {
            axisValuesY.add(new AxisValue(Float.parseFloat(numbers[i].trim())).setLabel(numbers[i]));
        }
        List<Line> lines = new ArrayList<Line>();//设置折线
        // Each pass builds one line from every reading, so values and realPoints always have the
        // same length and order.
        for (int i = 0; i < numberOfLines; i++) {
            List<PointValue> values = new ArrayList<>();

            final List<PointValue> realPoints = new ArrayList<>();
            for (int j = 0; j < dataBeans.size(); j++) {//设置坐标点
                MonitorDataBean bean = dataBeans.get(j);
                float x = 0,y = 0,startY = 0;
                PointValue pointValue = new PointValue();
                Date nowDate = DateFormatUtils.formatStrToDate(bean.date, "yyyy-MM-dd HH:mm:ss");
                long daySub = DateFormatUtils.getDaySub(nowDate, endDate);
                // Day example: a reading at 14:30 where getDaySub returns 0 gives x = (1-0-1)*24 +
                // 14 + 0.5 = 14.5. Dividing by 6 gives about 2.42, between the 12 and 18 ticks at
                // indices 2 and 3.
                x = (int)(dayCount - daySub - 1) * 24 + bean.hour;
                x = Float.parseFloat("" + bean.minute)/60 + x;
                if(what==SHOW_DAY_GRAPH){
                    x = x / 6f;
                }else if(what==SHOW_WEEK_GRAPH){
                    // Week example: dayCount 6, a reading at 12:00 with getDaySub 2 gives 0.5 + 4
                    // = 4.5, halfway past tick 4, which createXAis dates endDate-2.
                    x = Float.parseFloat("" + bean.hour) / 24f + (dayCount - daySub);
                }else if(what==SHOW_MONTH_GRAPH){
                    // Month example: getDaySub 7 gives (28-7)/7 = 3, tick 3, dated endDate-7. The
                    // hour is ignored in this window.
                    x = Float.parseFloat(""+(dayCount - daySub)) / 7;
                }

                if(this.mMonitorDataBean.category == 5) {
                    startY = 0;
                }else if(this.mMonitorDataBean.category == 1){
                    startY = 0;
                }else if(this.mMonitorDataBean.category == 2){
                    startY = 0;
                }else if(this.mMonitorDataBean.category == 4){
                    startY = 0;
                }

                // The drawn line starts at startY (0, or 1 and 2 for the two pressure lines). The
                // real y is kept in sparseArray and animated to later.
                if(this.mMonitorDataBean.category == 0){
                    if(i == 0){
                        // An empty field leaves y at 0. A non-numeric string throws out of the
                        // callback.
                        if(!TextUtils.isEmpty(bean.systolic)) y = Float.parseFloat(bean.systolic);
                        startY = 1;
                    }else if(i == 1){
                        if(!TextUtils.isEmpty(bean.diastolic)) y = Float.parseFloat(bean.diastolic);
                        startY = 2;
                    }
                }else{
                    if(this.mMonitorDataBean.category == 5){
                        if(!TextUtils.isEmpty(bean.value)) y = Float.parseFloat(bean.value);
                    }else if(this.mMonitorDataBean.category == 1){
                        if(!TextUtils.isEmpty(bean.value)) y = Float.parseFloat(bean.value);
                    }else if(this.mMonitorDataBean.category == 2){
                        if(!TextUtils.isEmpty(bean.value)) y = Float.parseFloat(bean.value);
                    }else if(this.mMonitorDataBean.category == 4){
                        if(!TextUtils.isEmpty(bean.value)) y = Float.parseFloat(bean.value);
                    }
                }

                pointValue.set(x, y);
                // The drawn point starts at startY while the same x with the real y goes to
                // realPoints, so the index i links the two lists.
                values.add(new PointValue(x, startY));
                realPoints.add(pointValue);
            }
            sparseArray.put(i, realPoints);


            Line line = new Line(values);
            // The color doubles as the key the runnable uses to find this line's real points, so
            // every line color must stay distinct. BLOOD_SUGAR_MEAL and BLOOD_PRESSURES_HEART
            // share a value, but neither is used as a line color here.
            if(i == 0){
                if(this.mMonitorDataBean.category == 0){
                    line.setColor(BLOOD_PRESSURES_SYSTOLIC);
                }else if(this.mMonitorDataBean.category == 1){
                    line.setColor(XUEYANG_COLOR);
                }else if(this.mMonitorDataBean.category == 2){
                    line.setColor(TIWEN_COLOR);
                }else if(this.mMonitorDataBean.category == 4){
                    line.setColor(NORMAL_COLOR);
                }else if(this.mMonitorDataBean.category == 5){
                    line.setColor(BLOOD_SUGAR_FAST);
                }

            }else if(i ==1){
                if(this.mMonitorDataBean.category == 0){
                    line.setColor(BLOOD_PRESSURES_DIASTOLIC);
                }
            }
            // Value labels appear only on the selected point, which works with the value selection
            // enabled at the end.
            line.setHasLabelsOnlyForSelected(true);
            line.setPointRadius(3);
            line.setStrokeWidth(1);
            lines.add(line);
        }

        final LineChartData data = new LineChartData(lines);//设置数据

        // X grid lines are transparent, so only the y grid lines in #cccccc are visible.
        Axis axisX = new Axis(axisValues).setHasLines(true).setLineColor(Color.TRANSPARENT).setHasSeparationLine(false);
        axisX.setTextColor(Color.parseColor("#999999"));
        Axis axisY = new Axis(axisValuesY).setHasLines(true).setLineColor(Color.parseColor("#cccccc")).setHasSeparationLine(false);
        axisY.setTextColor(Color.parseColor("#999999"));
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        chart.setLineChartData(data);

        // Automatic viewport calculation is turned off so that the fixed viewport set below is not
        // replaced by one fitted to the data.
        chart.setViewportCalculationEnabled(false);
        chart.setScrollEnabled(false);

        // Bottom 0 and a top equal to each category's last y label keep the grid aligned with the
        // labels. Left 0 and right equal to the tick count give the week view a 0 to 7 span for
        // its 7 ticks.
        Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = 0;
        if(this.mMonitorDataBean.category == 0){
            v.top = 200;
        }else if(this.mMonitorDataBean.category == 1){
            v.top = 100;
        }else if(this.mMonitorDataBean.category == 2){
            v.top = 41;
        }else if(this.mMonitorDataBean.category == 4){
            v.top = 120;
        }else if(this.mMonitorDataBean.category == 5){
            v.top = 30;
        }

        v.left = 0;
        v.right = xList.size();
        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);

        chart.setZoomType(ZoomType.HORIZONTAL);
        // 根据列表的长短控制缩放的范围
        float max = Float.valueOf(""+xList.size())/6.5f;

        if (what==SHOW_DAY_GRAPH){
            max = Float.valueOf(""+xList.size())/4.0f;
        }else if (what==SHOW_WEEK_GRAPH){
            max = Float.valueOf(""+xList.size())/6.45f;
        }else if (what==SHOW_MONTH_GRAPH){
            max = Float.valueOf(""+xList.size())/4.25f;
        }
        // Every redraw resets the divisor, so clicks made before a reload are not carried over.
        this.zoom = 4;
        getFragment().$(R.id.quxian_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First click in the week view: zoom 4.1 gives a level of 7/4.1 ≈ 1.71. Each
                // further click lowers the level a little.
                zoom+=0.1f;
                float zt = Float.valueOf(""+xList.size())/zoom;
                chart.setZoomEnabled(true);
                chart.setZoomType(ZoomType.HORIZONTAL);
                chart.setZoomLevel(1.5f,0f,zt);
            }
        });
        chart.setMaxZoom(max);
        // The week view passes 1.5 as the first zoom coordinate; the other windows pass 0.
        if (what==SHOW_WEEK_GRAPH){
            chart.setZoomLevel(1.5f,0,max);
        }else {
            chart.setZoomLevel(0,0,max);
        }

        // After 500 ms the flat lines are retargeted to their real y values and animated over 1000
        // ms. The line is matched to its sparseArray entry by color, not by position in
        // data.getLines().
        chart.postDelayed(new Runnable() {
            @Override
            public void run() {

                    chart.setZoomEnabled(false);
                for (Line line : data.getLines()) {
                    List<PointValue> saveValues = null;
                    int len = line.getValues().size();
                    if (line.getColor() == BLOOD_PRESSURES_SYSTOLIC
                            || line.getColor() == XUEYANG_COLOR
                            || line.getColor() == BLOOD_SUGAR_FAST
                            || line.getColor() == TIWEN_COLOR
                            || line.getColor() == NORMAL_COLOR
                            ) {
                        saveValues = sparseArray.get(0);
                    } else if (line.getColor() == BLOOD_PRESSURES_DIASTOLIC) {
                        saveValues = sparseArray.get(1);
                    }

                    // Index i is valid in saveValues because both lists were filled in the same
                    // loop over dataBeans.
                    for (int i = 0; i < len; i++) {
                        PointValue pointValue = line.getValues().get(i);
                        pointValue.setTarget(pointValue.getX(), saveValues.get(i).getY());
                    }
                }
                chart.startDataAnimation(1000);

            }
        }, 500);
        // Zoom stays off until the quxian_text click listener turns it back on.
        chart.setValueSelectionEnabled(true);
        chart.setZoomEnabled(false);
    }

    /**
     * Matches two beans by calendar hour only; minute and second are ignored.
     */
    public boolean compare(MonitorDataBean bean1, MonitorDataBean bean2) {
        return bean1.year == bean2.year && bean1.month == bean2.month && bean1.day == bean2.day &&bean1.hour == bean2.hour;
    }

    //动态创建X轴数据
    public List<MonitorDataBean> createXAis(Date endDate,int dayCount,int what) {
        // Walks hours 0 to dayCount*24 inclusive and keeps every 6th hour for the day view, every
        // 24th for the week view and every 168th for the month view. This gives 5, 7 and 5 ticks.
        List<MonitorDataBean> xList = new ArrayList<MonitorDataBean>();
        int days = dayCount * 24;
        for (int j = 0; j <= days; j++) {
            if(what==SHOW_DAY_GRAPH){
                if (j %6 != 0){
                    continue;
                }
            }else if(what==SHOW_WEEK_GRAPH){
                if (j %24 != 0){
                    continue;
                }
            }else if(what==SHOW_MONTH_GRAPH){
                if (j % 168 != 0){
                    continue;
                }
            }
            MonitorDataBean bean = new MonitorDataBean();
            if (what==SHOW_DAY_GRAPH){
                // In the day view j never exceeds 24, so the hour equals j: 0, 6, 12, 18, 24.
                bean.hour = j%666;
            }else {
                bean.hour = j % 24;
            }

            // Day view: j = 24 gives day 2 and offset +1, so the last tick is dated one step after
            // endDate. Week view: day runs 0 to 6, so offsets run -6 to 0.
            int day = (j / 24)+1;
            if (what==SHOW_WEEK_GRAPH||what==SHOW_MONTH_GRAPH){
                day -= 1;
            }
            long dayOffset = day - dayCount;
            try {
                // On an exception the bean is still added, with only its hour set, so the tick
                // count never changes.
                Date tickDate = DateFormatUtils.addDate(endDate, dayOffset);
                bean.date = DateFormatUtils.formatDate(tickDate);

                Calendar rightNow = Calendar.getInstance();
                rightNow.setTime(tickDate);
                bean.day = rightNow.get(Calendar.DATE);
                bean.month = rightNow.get(Calendar.MONTH) + 1;
                bean.year = rightNow.get(Calendar.YEAR);
            } catch (Exception e) {
                e.printStackTrace();
            }
            xList.add(bean);
        }
        return xList;
    }

}
