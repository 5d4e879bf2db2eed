package com.selverio.healthy.bean;

import java.io.Serializable;

/**
 * One health measurement of a person as the monitoring service lists it.
 */
public class MonitorDataBean implements Serializable {
    public String id;
    public int category;
    public String date;
    public String value;
    public String systolic;
    public String diastolic;
    public String fastingXT;
    public String postprandialXT;
    public int meter_type;
    public String title;
    public String desc;
    public String idcard;
    public String operator;
    public int source;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
}
