/*
 * A plain holder with one text field per measurement item and no logic; any field left unset stays
 * null.
 */
package com.selverio.healthy.bean;

/**
 * The person's latest value of each measurement item.
 */
public class MeasureDataBean {
    public String diastolic;
    public String systolic;
    public String heartRate;
    public String step;
    public String fastingBlood;
    public String postprandialBlood;
    public String bmi;
    public String oxygenSaturation;
    public String temperature;
    public String height;
    public String weight;
}
