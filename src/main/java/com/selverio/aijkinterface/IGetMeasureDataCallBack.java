package com.selverio.aijkinterface;

import com.selverio.healthy.bean.MeasureDataBean;

/**
 * Gets the person's latest measurements, or null when they could not be fetched.
 */
public interface IGetMeasureDataCallBack {
    void result(MeasureDataBean data);
}
