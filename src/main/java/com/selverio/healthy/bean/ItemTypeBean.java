package com.selverio.healthy.bean;

import java.io.Serializable;

/**
 * One measurement item the monitoring service offers (e.g. 收缩压, 步数): its code, name and the
 * class of measurements it belongs to.
 */
public class ItemTypeBean implements Serializable {
    public String sn;
    public String title;
    public String classifySn;
    public String unit;
}
