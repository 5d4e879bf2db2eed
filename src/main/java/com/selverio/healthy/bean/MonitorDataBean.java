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
    public String meter_type;
    public String title;
    public String desc;
    public String idcard;
    public String operator;
    public int source;
}
