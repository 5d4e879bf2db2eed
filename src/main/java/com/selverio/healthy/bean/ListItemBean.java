package com.selverio.healthy.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One measurement record: when it was taken, its class, and the value of each item (by item code).
 */
public class ListItemBean implements Serializable {
    public String id;
    public String device_id;
    public String classify_sn;
    public String measure_date;
    public Map<String, String> data;

    /** Item code to value; empty when the record carries none. */
    public Map<String, String> getDataMap() {
        return data == null ? new HashMap<String, String>() : data;
    }
}
