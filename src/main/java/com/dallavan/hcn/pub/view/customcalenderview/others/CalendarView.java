/*
 * Builds a month grid of 42 TextView cells from java.util.Calendar and rebuilds it whole on every
 * change. init parses the start day and bounds, and the navigation methods go through move, which
 * normalises and clamps the month before show redraws. A tap on a choosable day stores it in
 * selected, redraws so its background moves, and hands a new DateBean to the item listener. The
 * pager listener hears only month changes made through move, and nothing is drawn until init has
 * set a year.
 */
package com.dallavan.hcn.pub.view.customcalenderview.others;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.view.customcalenderview.listener.OnMonthItemClickListener;
import com.dallavan.hcn.pub.view.customcalenderview.listener.OnPagerChangeListener;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * One month as a grid of days (six weeks, Sunday first), moved month by month within the range
 * given to init. When a map of choosable days (year to month to days) is given, only those days
 * can be tapped; the others are greyed out. Today and the tapped day get their own backgrounds.
 */
public class CalendarView extends LinearLayout {
    /**
     * The month range, compared as year*12+month; the default spans 1900.1 to 2049.12 until init
     * gets two readable bounds.
     */
    private int startYear = 1900, startMonth = 1, endYear = 2049, endMonth = 12;
    private int year, month;
    /**
     * {year, month, day} of the last tapped day, null until a tap; it is kept across moves so the
     * highlight returns with its month.
     */
    private int[] selected;
    private Map<Integer, Map<Integer, List<Integer>>> canChooseDate;
    private DateBean dateInit;
    /**
     * Drawable resources; 0 means no background is set.
     */
    private int todayBg, selectDayBg;
    private OnPagerChangeListener pagerListener;
    private OnMonthItemClickListener itemListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Today's month, any day. */
    public void init() {
        init(null, null, null, null);
    }

    /**
     * dateInit "year.month.day" (today when empty); the range between the two "year.month" bounds
     * (in either order); the choosable days, or null for all.
     */
    public void init(String dateInitS, String dateStartS, String dateEndS, Map<Integer, Map<Integer, List<Integer>>> canChooseDate) {
        this.canChooseDate = canChooseDate;
        int[] a = parse(dateStartS), b = parse(dateEndS);
        if (a != null && b != null) {
            // Compares months as one number, so 2021.3 is 24255; bounds given later-first are
            // swapped. If either bound fails to parse, the old range stays.
            if (a[0] * 12 + a[1] > b[0] * 12 + b[1]) {
                int[] t = a;
                a = b;
                b = t;
            }
            startYear = a[0];
            startMonth = a[1];
            endYear = b[0];
            endMonth = b[1];
        }
        int[] init = parse(dateInitS);
        Calendar today = Calendar.getInstance();
        // An empty or unreadable init date means today; Calendar months are 0-based, hence the +1.
        if (init == null) init = new int[]{today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)};
        // A "year.month" init date gets day 1.
        dateInit = bean(init[0], init[1], init.length > 2 ? init[2] : 1);
        // false: setting up does not call the pager listener.
        show(init[0], init[1], false);
    }

    private static int[] parse(String s) {
        if (s == null || s.trim().length() == 0) return null;
        // Accepts '.', '-' or '/' between parts, so "2021-05-09" gives {2021, 5, 9}. Fewer than
        // two parts, or any part that is not a number, gives null.
        String[] parts = s.trim().split("[.\\-/]");
        try {
            int[] out = new int[parts.length];
            for (int i = 0; i < parts.length; i++) out[i] = Integer.parseInt(parts[i]);
            return out.length >= 2 ? out : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static DateBean bean(int y, int m, int d) {
        DateBean bean = new DateBean();
        bean.setSolar(new int[]{y, m, d});
        return bean;
    }

    public DateBean getDateInit() {
        return dateInit;
    }

    public int[] getCurrentMonth() {
        // A new array each call, so changes to it do not reach the view.
        return new int[]{year, month};
    }

    public void setTodayBgId(int resId) {
        todayBg = resId;
        // Redraws at once; before init, year is 0 and show draws nothing, so the resource first
        // appears at init.
        show(year, month, false);
    }

    public void setSelectDayBg(int resId) {
        selectDayBg = resId;
        show(year, month, false);
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        pagerListener = listener;
    }

    public void setOnItemClickListener(OnMonthItemClickListener listener) {
        itemListener = listener;
    }

    public void lastMonth() {
        move(year, month - 1);
    }

    public void nextMonth() {
        move(year, month + 1);
    }

    public void lastYear() {
        move(year - 1, month);
    }

    public void nextYear() {
        move(year + 1, month);
    }

    public void toStart() {
        move(startYear, startMonth);
    }

    public void toEnd() {
        move(endYear, endMonth);
    }

    public void today() {
        Calendar c = Calendar.getInstance();
        move(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    /** Shows that month (day is not used). */
    public void toSpecifyDate(int y, int m, int day) {
        move(y, m);
    }

    private void move(int y, int m) {
        // Carries months across years: month 0 of 2021 becomes 12 of 2020, and month 13 becomes 1
        // of the next year.
        while (m < 1) {
            m += 12;
            y--;
        }
        while (m > 12) {
            m -= 12;
            y++;
        }
        // Clamps to the range, so moving past either end stays on the end month.
        int key = y * 12 + m;
        if (key < startYear * 12 + startMonth) {
            y = startYear;
            m = startMonth;
        } else if (key > endYear * 12 + endMonth) {
            y = endYear;
            m = endMonth;
        }
        // true lets the pager listener hear of it, but show calls it only if the month really
        // changed, so a clamped move at an end stays silent.
        show(y, m, true);
    }

    private boolean choosable(int y, int m, int d) {
        // No map means every day can be chosen; a year or month missing from the map means none of
        // its days can.
        if (canChooseDate == null) return true;
        Map<Integer, List<Integer>> months = canChooseDate.get(y);
        List<Integer> days = months == null ? null : months.get(m);
        return days != null && days.contains(d);
    }

    private void show(int y, int m, boolean notify) {
        // Year 0 marks a view that init has not yet set up.
        if (y == 0) return;
        // Taken before the fields change; it decides whether the pager listener is called.
        boolean changed = y != year || m != month;
        year = y;
        month = m;
        removeAllViews();
        Calendar c = Calendar.getInstance();
        // Today is read before clear(), which wipes the calendar's fields.
        int ty = c.get(Calendar.YEAR), tm = c.get(Calendar.MONTH) + 1, td = c.get(Calendar.DAY_OF_MONTH);
        c.clear();
        c.set(y, m - 1, 1);
        // Blank cells before day 1: DAY_OF_WEEK is 1 for Sunday, so a month starting on Wednesday
        // (4) gets offset 3.
        int offset = c.get(Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        // Six rows always fit: the widest case, 31 days after offset 6, ends in the 37th of 42
        // cells.
        for (int row = 0; row < 6; row++) {
            LinearLayout week = new LinearLayout(getContext());
            for (int col = 0; col < 7; col++) {
                // The cell's day number; with offset 3, row 0 col 3 is day 1 and row 1 col 0 is
                // day 5. Values outside 1..days leave the cell blank and untappable.
                final int day = row * 7 + col - offset + 1;
                TextView cell = new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, pad, 0, pad);
                if (day >= 1 && day <= days) {
                    cell.setText(String.valueOf(day));
                    boolean can = choosable(y, m, day);
                    cell.setTextColor(can ? Color.BLACK : Color.LTGRAY);
                    // The tapped day's background wins over today's when both apply, and each
                    // needs its resource set.
                    if (selected != null && selected[0] == y && selected[1] == m && selected[2] == day && selectDayBg != 0) {
                        cell.setBackgroundResource(selectDayBg);
                    } else if (y == ty && m == tm && day == td && todayBg != 0) {
                        cell.setBackgroundResource(todayBg);
                    }
                    if (can) {
                        cell.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the fields at tap time, which match this grid because
                                // every change rebuilds it.
                                selected = new int[]{year, month, day};
                                // Redraws so the highlight moves; false keeps the pager listener
                                // quiet.
                                show(year, month, false);
                                if (itemListener != null) itemListener.onMonthItemClick(v, bean(year, month, day));
                            }
                        });
                    }
                }
                // Blank cells still take their share of the width, so columns line up with the
                // weekday header.
                week.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (notify && changed && pagerListener != null) pagerListener.onPagerChanged(new int[]{y, m});
    }
}
