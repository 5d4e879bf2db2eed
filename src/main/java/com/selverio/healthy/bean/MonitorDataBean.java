package com.selverio.healthy.bean;

/** com.dalroro.healthy.bean.MonitorDataBean under this package's name, for the callers that import it from here. */
public class MonitorDataBean extends com.dalroro.healthy.bean.MonitorDataBean {
}
