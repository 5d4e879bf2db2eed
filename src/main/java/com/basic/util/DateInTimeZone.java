/*
 * Date subclass that shifts an instant so its wall-clock reading in curTimeZone becomes the same
 * wall-clock reading in targetTimeZone. The shift formats the timestamp in one zone and parses the
 * text in the other, e.g. with current UTC+8 and target UTC, 12:00 local (04:00Z) becomes 12:00Z,
 * eight hours later.
 */
package com.basic.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateInTimeZone extends Date {
    private String targetTimeZone;
    private String curTimeZone;
    private long rawTime;

    public DateInTimeZone(String targetTimeZone, String curTimeZone, long time) {
        super(time);

        this.rawTime = time;
        this.targetTimeZone = targetTimeZone;
        this.curTimeZone = curTimeZone;
    }

    public DateInTimeZone(String targetTimeZone, long time) {
        super(time);

        this.rawTime = time;
        this.targetTimeZone = targetTimeZone;
        this.curTimeZone = TimeZone.getDefault().getID();
    }

    public DateInTimeZone(String targetTimeZone) {
        // The inherited no-arg constructor has already captured the current time; super.getTime
        // reads it without the overridden shift.
        this.rawTime = super.getTime();
        this.targetTimeZone = targetTimeZone;
        this.curTimeZone = TimeZone.getDefault().getID();
    }

    @Override
    public long getTime() {
        // Shifts from the stored base on every call, so repeated calls do not accumulate offsets.
        return getTimeByTimeZone(curTimeZone, targetTimeZone, super.getTime());
    }

    public Date getCalDate() {
        return getDateByTimeZone(curTimeZone, targetTimeZone, new Date(rawTime));
    }

    private long getTimeByTimeZone(String curTimeZone, String targetTimeZone, long timestamp) {
        // Second precision only, so milliseconds are lost: a time ending in .123 comes back ending
        // in .000.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone(curTimeZone)); // 设置当前时区
        String timeInString = sdf.format(timestamp);
        try {
            sdf.setTimeZone(TimeZone.getTimeZone(targetTimeZone)); // 设置目标时区
            return sdf.parse(timeInString).getTime(); // 这个就是目标时区的timestamp了.
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Falls back to the epoch (0) when parsing fails.
        return 0;
    }

    private Date getDateByTimeZone(String curTimeZone, String targetTimeZone, Date date) {
        long calibrateTime = getTimeByTimeZone(curTimeZone, targetTimeZone, date.getTime());
        return new Date(calibrateTime);
    }

    public String getTargetTimeZone() {
        return targetTimeZone;
    }

    public String getCurTimeZone() {
        return curTimeZone;
    }

    public long getRawTime() {
        return rawTime;
    }
}
