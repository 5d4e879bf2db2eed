package com.dallavan.hcn.pub.model;

public class DeviceVo extends BaseVo {
    public String uuid;
    public String manufacturer;
    public String model;
    public String platform;
    public String version;
    public String imei;
    public String operator;
    public String network;
}
