package com.selsalor.excalibur.model;

/** The SDK's registration in the app: its app key. */
public class LSeaSdkVo extends LSeaBaseVo {
    public String appKey;
}
