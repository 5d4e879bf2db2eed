/*
 * Builds a calendar screen from one layout: a header with left, middle and right slots above a
 * WeekView and a CalendarView. Most public methods pass straight through to the CalendarView
 * (paging, jumps, backgrounds, listeners) or restyle and replace the header views. Calling init
 * sets up the calendar and then installs listeners that keep the middle text as year年month月, and
 * its tag as year:month, whenever the page changes or a day is tapped. A tap is also forwarded to
 * the optional OnDateClickListener. setMiddleTextViewOnClick lets the middle text open a
 * year-month picker that jumps the calendar.
 */
package com.dallavan.hcn.pub.view.customcalenderview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.view.SelectYearMonthDialog;
import com.dallavan.hcn.pub.view.SureOrCancel2;
import com.dallavan.hcn.pub.view.customcalenderview.listener.OnDateClickListener;
import com.dallavan.hcn.pub.view.customcalenderview.listener.OnMonthItemClickListener;
import com.dallavan.hcn.pub.view.customcalenderview.listener.OnPagerChangeListener;
import com.dallavan.hcn.pub.view.customcalenderview.others.CalendarView;
import com.dallavan.hcn.pub.view.customcalenderview.others.DateBean;
import com.dallavan.hcn.pub.view.customcalenderview.others.WeekView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自定义日历view
 */

public class CustomCalenderView extends LinearLayout {
    /**
     * Kept so the set*Color methods can resolve color resource ids.
     */
    private Context context;
    private LinearLayout llCalenderView;
    private RelativeLayout rlTop;
    private LinearLayout llLeft;
    private LinearLayout llMiddle;
    private LinearLayout llRight;
    private TextView tvLeft;
    private TextView tvMiddle;
    private TextView tvRight;
    private CalendarView cvCalender;
    private WeekView wvWeek;
    private OnDateClickListener onDateClickListener;

    public CustomCalenderView(Context context) {
        this(context, null);
    }

    public CustomCalenderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCalenderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflated without a parent and then added, so the whole layout becomes the single child
        // of this LinearLayout.
        llCalenderView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_custom_calender, null);
        addView(llCalenderView);
        rlTop = (RelativeLayout) llCalenderView.findViewById(R.id.rlTop);
        llLeft = (LinearLayout) llCalenderView.findViewById(R.id.llLeft);
        llMiddle = (LinearLayout) llCalenderView.findViewById(R.id.llMiddle);
        llRight = (LinearLayout) llCalenderView.findViewById(R.id.llRight);
        tvLeft = (TextView) llCalenderView.findViewById(R.id.tvLeft);
        tvMiddle = (TextView) llCalenderView.findViewById(R.id.tvMiddle);
        tvRight = (TextView) llCalenderView.findViewById(R.id.tvRight);
        cvCalender = (CalendarView) llCalenderView.findViewById(R.id.cvCalender);
        wvWeek = (WeekView) llCalenderView.findViewById(R.id.wvWeek);
    }

    /**
     * The map feeds the year-month picker; a null map returns early and attaches no click handler
     * to the middle text.
     */
    public void setMiddleTextViewOnClick(final Map<String, List<String>> hashMap, String currnetDate) {
        if (hashMap == null)
            return;
        tvMiddle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final SelectYearMonthDialog selectYearMonthDialog = new SelectYearMonthDialog
                        (getContext(), new ArrayList<String>(), hashMap, new ArrayList<String>(), ""
                                , "");
                selectYearMonthDialog.setSureOrCancel(new SureOrCancel2<String>() {
                    @Override
                    public void sure(String object) {
                        //设置中间的view
                        tvMiddle.setText(object.split(":")[0] + "年" + object.split(":")[1] + "月");
                        //跳转当月
                        cvCalender.toSpecifyDate(Integer.parseInt(object.split(":")[0])
                                , Integer.parseInt(object.split(":")[1]), 0);
                    }

                    @Override
                    public void cancel() {

                    }
                });
                selectYearMonthDialog.showDialog();
            }
        });
    }

    /**
     * 设置左边的TextView的内容
     *
     * @param text
     */
    public void setLeftTextViewText(String text) {
        tvLeft.setText(text);
    }

    /**
     * 设置左边的TextView的监听事件
     *
     * @param onClickListener 监听事件
     */
    public void setLeftTextViewListener(OnClickListener onClickListener) {
        tvLeft.setOnClickListener(onClickListener);
    }

    /**
     * 设置左边的TextView的文字颜色
     */
    public void setLeftTextViewColor(int colorId) {
        // colorId is a color resource id, not a color value; it is resolved through the stored
        // context.
        tvLeft.setTextColor(context.getResources().getColor(colorId));
    }

    /**
     * 设置左边的TextView的背景
     *
     * @param bgId 背景ID
     */
    public void setLeftTextViewBg(int bgId) {
        tvLeft.setBackgroundResource(bgId);
    }

    /**
     * 获取左边的TextView
     */
    public TextView getLeftTextView() {
        return tvLeft;
    }

    /**
     * 替换左边的TextView
     */
    public void replaceLeftTextView(View view) {
        // Clears the whole left slot, so tvLeft is detached while the tvLeft setters and getter
        // still refer to it.
        llLeft.removeAllViews();
        llLeft.addView(view);
    }

    /**
     * 设置右边的TextView的内容
     *
     * @param text
     */
    public void setRightTextViewText(String text) {
        tvRight.setText(text);
    }

    /**
     * 设置右边的TextView的监听事件
     *
     * @param onClickListener 监听事件
     */
    public void setRightTextViewListener(OnClickListener onClickListener) {
        tvRight.setOnClickListener(onClickListener);
    }


    /**
     * 设置右边的TextView的文字颜色
     */
    public void setRightTextViewColor(int colorId) {
        tvRight.setTextColor(context.getResources().getColor(colorId));
    }


    /**
     * 设置右边的TextView的背景
     *
     * @param bgId 背景ID
     */
    public void setRightTextViewBg(int bgId) {
        tvRight.setBackgroundResource(bgId);
    }

    /**
     * 获取右边的TextView
     */
    public TextView getRightTextView() {
        return tvRight;
    }


    /**
     * 替换右边的TextView
     */
    public void replaceRightTextView(View view) {
        llRight.removeAllViews();
        llRight.addView(view);
    }

    public void setMiddleTextViewText(String text) {
        tvMiddle.setText(text);
    }

    public void setMiddleTextViewColor(int colorId) {
        tvMiddle.setTextColor(context.getResources().getColor(colorId));
    }

    public void setMiddleTextViewBg(int bgId) {
        tvMiddle.setBackgroundResource(bgId);
    }

    public TextView getMiddleTextView() {
        return tvMiddle;
    }


    /**
     * After replacement, initMiddleDate's listeners still write to tvMiddle, which is no longer
     * shown.
     */
    public void replaceMiddleTextView(View view) {
        llMiddle.removeAllViews();
        llMiddle.addView(view);
    }

    public void goToToday() {
        // Only the calendar moves; the header follows through the pager-change listener the
        // calendar holds.
        cvCalender.today();
    }

    public WeekView getWeekView() {
        return wvWeek;
    }


    public CalendarView getCalenderViewCalender() {
        return cvCalender;
    }


    /**
     * 前一月
     */
    public void goToLastMonth(View view) {
        cvCalender.lastMonth();
    }

    /**
     * 后一月
     */
    public void toToNextMonth(View view) {
        cvCalender.nextMonth();
    }

    public void goToStart(View view) {
        cvCalender.toStart();
    }

    public void goToEnd(View view) {
        cvCalender.toEnd();
    }

    /**
     * 前一年
     */
    public void goToLastYear(View view) {
        cvCalender.lastYear();
    }

    /**
     * 后一年
     */
    public void goToNextYear(View view) {
        cvCalender.nextYear();

    }

    public void setOnPagerChangeListener
            (OnPagerChangeListener onPagerChangeListener) {
        // initMiddleDate passes its own listener to this same setter, so the order of this call
        // and init decides which listener the calendar was given last.
        cvCalender.setOnPagerChangeListener(onPagerChangeListener);
    }

    public void setOnItemClickListener
            (OnMonthItemClickListener onItemClickListener) {
        // initMiddleDate also sets an item listener here; setOnDateClickListener receives taps
        // without touching the header-updating listener.
        cvCalender.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 日历初始化
     *
     * @param dateInitS    初始化的日期
     * @param dateStartS   开始的日期
     * @param dateEndS     结束的日期
     * @param canChooseDate 可选择的日期
     */
    public void init(String dateInitS, String dateStartS, String dateEndS,
                     final Map<Integer, Map<Integer, List<Integer>>> canChooseDate) {
        // The calendar is initialised first, because initMiddleDate then reads its initial date to
        // fill the header.
        cvCalender.init(dateInitS, dateStartS, dateEndS, canChooseDate);
        initMiddleDate();
    }

    public void init() {
        // Same order as the other init, using the calendar's own defaults.
        cvCalender.init();
        initMiddleDate();
    }

    /**
     * 跳转到那天
     */
    public void setDate(int year, int month, int date) {
        // The header is not updated directly here; it changes only through whatever pager listener
        // the calendar holds.
        cvCalender.toSpecifyDate(year, month, date);
    }

    /**
     * 设置今天的背景图
     *
     * @param todayBg
     */
    public void setTodayBgId(int todayBg) {
        cvCalender.setTodayBgId(todayBg);
    }

    public void setSelectDayBg(int dayBg) {
        cvCalender.setSelectDayBg(dayBg);
    }

    private void initMiddleDate() {
        DateBean d = cvCalender.getDateInit();
        // For solar values Y and M at positions 0 and 1, the text is Y年M月.
        tvMiddle.setText(d.getSolar()[0] + "年" + d.getSolar()[1] + "月");
        // The tag holds the shown year and month in the same colon form the picker result is split
        // on.
        tvMiddle.setTag(d.getSolar()[0] + ":" + d.getSolar()[1]);
        cvCalender.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {
                // Positions 0 and 1 of the paged date are treated like the solar year and month,
                // so the header and tag match the new page.
                tvMiddle.setText(date[0] + "年" + date[1] + "月");
                tvMiddle.setTag(date[0] + ":" + date[1]);
            }
        });
        cvCalender.setOnItemClickListener(new OnMonthItemClickListener() {
            @Override
            public void onMonthItemClick(View view, DateBean date) {
                // A tapped day moves the header to that day's year and month before the tap is
                // forwarded.
                tvMiddle.setText(date.getSolar()[0] + "年" + date.getSolar()[1] + "月");
                tvMiddle.setTag(date.getSolar()[0] + ":" + date.getSolar()[1]);
                // The field is read at tap time, so the listener may be set before or after init;
                // when it is null, taps only update the header.
                if (onDateClickListener != null)
                    onDateClickListener.onDateClickListener(date);
            }
        });
    }

    public void setOnDateClickListener(OnDateClickListener onDateClickListener) {
        this.onDateClickListener = onDateClickListener;
    }


}
