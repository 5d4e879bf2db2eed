/*
 * Builds a CalendarView from a date range and a year, month and day map of records, then checks
 * taps and paging. The listener callbacks store their arguments in one-slot arrays, and the
 * asserts read those arrays. cell finds a day by scanning the view's rows for matching text.
 */
package com.dallavan.hcn.pub.view.customcalenderview.others;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.hcn.pub.view.customcalenderview.listener.OnMonthItemClickListener;
import com.dallavan.hcn.pub.view.customcalenderview.listener.OnPagerChangeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The medication calendar's rules: months stay within the range given, only the days with records can be tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalendarViewTest {

    /**
     * Each child is taken to be a row ViewGroup and each cell a TextView. The first cell whose
     * text matches is returned.
     */
    private static TextView cell(CalendarView view, String day) {
        for (int r = 0; r < view.getChildCount(); r++) {
            ViewGroup week = (ViewGroup) view.getChildAt(r);
            for (int c = 0; c < week.getChildCount(); c++) {
                TextView tv = (TextView) week.getChildAt(c);
                if (day.equals(tv.getText().toString())) return tv;
            }
        }
        // A missing day fails the test instead of returning null.
        throw new AssertionError("no day " + day);
    }

    @Test
    public void monthsStayInRangeAndOnlyRecordedDaysAnswer() {
        CalendarView view = new CalendarView(RuntimeEnvironment.getApplication());
        // Map of month to recorded days: only days 5 and 9 of month 3 have records.
        Map<Integer, List<Integer>> months = new HashMap<>();
        months.put(3, Arrays.asList(5, 9));
        Map<Integer, Map<Integer, List<Integer>>> days = new HashMap<>();
        days.put(2030, months);
        // bounds in the order the medication screen passes them: latest first
        view.init("2030.3.1", "2030.4", "2030.2", days);
        final int[][] paged = new int[1][];
        final int[][] tapped = new int[1][];
        view.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {
                paged[0] = date;
            }
        });
        view.setOnItemClickListener(new OnMonthItemClickListener() {
            @Override
            public void onMonthItemClick(View v, DateBean date) {
                tapped[0] = date.getSolar();
            }
        });

        // performClick returns true only when the cell has a click listener, and day 5 has a
        // record.
        assertTrue(cell(view, "5").performClick());
        assertArrayEquals(new int[]{2030, 3, 5}, tapped[0]);
        // Day 6 has no record, so no listener is attached to it.
        assertFalse(cell(view, "6").hasOnClickListeners());

        view.nextMonth();
        view.nextMonth();
        // Two moves forward from month 3 end on month 4, the end bound; the second move stays
        // there.
        assertArrayEquals(new int[]{2030, 4}, view.getCurrentMonth());
        view.toStart();
        // toStart jumps to the start bound and reports year and month to the pager listener.
        assertArrayEquals(new int[]{2030, 2}, paged[0]);
        // The init date keeps its year after paging.
        assertEquals(2030, view.getDateInit().getSolar()[0]);
    }
}
