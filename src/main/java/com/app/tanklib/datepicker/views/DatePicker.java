/*
 * Builds the whole calendar in code. The constructor lays out a header row, a weekday row and an
 * empty days container, then shows the current month. Every change of month, decor or today
 * display runs render, which rebuilds all day cells from scratch. A DayView reads the shared
 * DPCManager set when it is created but reads the picker's decor when it draws, so a later
 * setDecorBG appears only after the next render.
 */
package com.app.tanklib.datepicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.datepicker.bizs.calendars.DPCManager;
import com.app.tanklib.datepicker.bizs.decors.DPDecor;
import com.app.tanklib.datepicker.cons.DPMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A month calendar: a title with the previous and next month, the weekday names and the days.
 * Days that DPCManager decorates get the DPDecor's mark; a tap on a day (mode SINGLE) reports it
 * as "yyyy-M-d". A close button reports that the picker should close.
 */
public class DatePicker extends LinearLayout {
    /**
     * Sunday comes first, which matches the offset render derives from Calendar.DAY_OF_WEEK, where
     * Sunday is 1.
     */
    private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};

    private final TextView title;
    private final LinearLayout days;
    private int year;
    /**
     * One-based (1 to 12), unlike Calendar.MONTH, so every conversion to or from Calendar adds or
     * subtracts 1.
     */
    private int month;
    private DPMode mode = DPMode.SINGLE;
    private DPDecor decor;
    private boolean todayDisplay = true;
    private boolean festivalDisplay = true;
    private boolean holidayDisplay = true;
    private boolean deferredDisplay = true;
    /**
     * Starts empty so that render's contains check never meets null; initCircle keeps the same
     * rule.
     */
    private List<String> circleMonths = new ArrayList<>();
    private OnDatePickedListener onDatePickedListener;
    private OnPickedCloseListener onPickedCloseListener;

    public DatePicker(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout head = new LinearLayout(context);
        head.setGravity(Gravity.CENTER_VERTICAL);
        Button prev = new Button(context);
        prev.setText("<");
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(-1);
            }
        });
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(1);
            }
        });
        Button close = new Button(context);
        close.setText("关闭");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPickedCloseListener != null) onPickedCloseListener.onPickedClose();
            }
        });
        head.addView(prev);
        // Zero width with weight 1 lets the title take all the room the three buttons leave.
        head.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        head.addView(next);
        head.addView(close);
        addView(head);
        LinearLayout weekRow = row(context);
        for (String w : WEEKS) weekRow.addView(cell(context, w), cellParams());
        addView(weekRow);
        days = new LinearLayout(context);
        days.setOrientation(VERTICAL);
        addView(days);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1 to fit setDate's 1-to-12 range.
        setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    }

    /** Shows the month (1 to 12) of the year. */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        render();
    }

    /** The months ("yyyy-M") whose days carry marks. */
    public void initCircle(List<String> yearAndMonths) {
        // Stores the caller's list itself and does not redraw, so the title's dot changes only at
        // the next render.
        circleMonths = yearAndMonths == null ? new ArrayList<String>() : yearAndMonths;
    }

    public void setDPDecor(DPDecor decor) {
        this.decor = decor;
        render();
    }

    public void setMode(DPMode mode) {
        // Read only when a day is tapped, so no redraw is needed; taps are reported only in SINGLE
        // mode.
        this.mode = mode;
    }

    public void setTodayDisplay(boolean display) {
        todayDisplay = display;
        // Redraws because today's red text is applied only while the cells are being built.
        render();
    }

    public void setFestivalDisplay(boolean display) {
        festivalDisplay = display;
    }

    public void setHolidayDisplay(boolean display) {
        holidayDisplay = display;
    }

    public void setDeferredDisplay(boolean display) {
        deferredDisplay = display;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        onDatePickedListener = listener;
    }

    public void setOnPickedCloseListener(OnPickedCloseListener listener) {
        onPickedCloseListener = listener;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    /**
     * Goes through Calendar so the year rolls over: December 2020 plus 1 gives January 2021, and
     * January minus 1 gives December of the year before.
     */
    private void moveMonth(int by) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        c.add(Calendar.MONTH, by);
        setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    private void render() {
        if (days == null) return;
        // Adds a dot when the month is listed in circleMonths, e.g. "2020-3" gives the title
        // "2020年3月 ●".
        title.setText(year + "年" + month + "月" + (circleMonths.contains(year + "-" + month) ? " ●" : ""));
        days.removeAllViews();
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        // Counts the blank cells before day 1: a month that starts on a Wednesday (DAY_OF_WEEK 4)
        // gets 3.
        int offset = c.get(Calendar.DAY_OF_WEEK) - 1;
        int count = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        LinearLayout week = null;
        // Walks offset plus count slots; slot 0 always opens a row, so week is set before its
        // first use, and each seventh slot after that starts a new row.
        for (int i = 0; i < offset + count; i++) {
            if (i % 7 == 0) {
                week = row(getContext());
                days.addView(week);
            }
            if (i < offset) {
                week.addView(cell(getContext(), ""), cellParams());
                continue;
            }
            // Final so that each cell's click listener captures its own day number.
            final int day = i - offset + 1;
            // Whether a cell is decorated is fixed here, when the cell is created.
            DayView dv = new DayView(getContext(), DPCManager.getInstance().isDecorBG(year, month, day));
            dv.setText(String.valueOf(day));
            if (todayDisplay && today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) + 1 == month
                    && today.get(Calendar.DAY_OF_MONTH) == day) {
                dv.setTextColor(Color.RED);
            }
            dv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == DPMode.SINGLE && onDatePickedListener != null) {
                        onDatePickedListener.onDatePicked(year + "-" + month + "-" + day);
                    }
                }
            });
            week.addView(dv, cellParams());
        }
        // Pads the last row to seven cells: 3 blanks plus 31 days make 34 slots, 34 % 7 = 6, so
        // the loop runs once for i = 6 and adds one blank; a full last row gives 0 and adds none.
        for (int i = (offset + count) % 7; i > 0 && i < 7; i++) {
            week.addView(cell(getContext(), ""), cellParams());
        }
    }

    private static LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private static TextView cell(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        return tv;
    }

    private LayoutParams cellParams() {
        // A 40 dp height converted to pixels with the screen density; zero width with weight 1
        // gives each of the seven cells an equal share of the row.
        int h = (int) (40 * getResources().getDisplayMetrics().density);
        return new LayoutParams(0, h, 1f);
    }

    /** A day cell that draws the decoration behind its number. */
    private class DayView extends TextView {
        private final boolean decorated;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect rect = new Rect();

        DayView(Context context, boolean decorated) {
            super(context);
            this.decorated = decorated;
            setGravity(Gravity.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (decorated && decor != null) {
                // Centers the largest square that fits inside the cell: a 100 by 60 cell gives the
                // rect from (20, 0) to (80, 60).
                int size = Math.min(getWidth(), getHeight());
                rect.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
                decor.drawDecorBG(canvas, rect, paint);
            }
            // The mark is drawn before the text so the day number stays on top of it.
            super.onDraw(canvas);
        }
    }

    /**
     * Receives the tapped day as "yyyy-M-d" with no zero padding, e.g. "2020-3-5".
     */
    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    public interface OnPickedCloseListener {
        void onPickedClose();
    }
}
