/*
 * A single shared store that every DatePicker reads. setDecorBG fills the set of day texts and the
 * month list derived from them, and DatePicker calls isDecorBG once per day cell while building a
 * month.
 */
package com.app.tanklib.datepicker.bizs.calendars;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The days a DatePicker decorates, as "yyyy-M-d" texts, and the months ("yyyy-M") that hold them.
 */
public class DPCManager {
    private static final DPCManager INSTANCE = new DPCManager();
    private final Set<String> decorBG = new HashSet<>();
    public List<String> yearAndMonths = new ArrayList<>();

    private DPCManager() {
    }

    public static DPCManager getInstance() {
        return INSTANCE;
    }

    /** Replaces the decorated days. */
    public void setDecorBG(List<String> dates) {
        decorBG.clear();
        // Assigns a new list instead of clearing the old one, so a list handed out earlier through
        // the public field keeps its old contents.
        yearAndMonths = new ArrayList<>();
        if (dates == null) return;
        for (String date : dates) {
            decorBG.add(date);
            // The month is the text before the last dash, so "2020-3-15" gives "2020-3"; a text
            // with no dash after index 0 counts as its own month.
            int cut = date.lastIndexOf('-');
            String month = cut > 0 ? date.substring(0, cut) : date;
            if (!yearAndMonths.contains(month)) yearAndMonths.add(month);
        }
    }

    public boolean isDecorBG(int year, int month, int day) {
        // The key has no zero padding, so only days stored as "2020-3-5" match, never
        // "2020-03-05".
        return decorBG.contains(year + "-" + month + "-" + day);
    }
}
