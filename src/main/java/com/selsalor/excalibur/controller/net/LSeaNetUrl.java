package com.selsalor.excalibur.controller.net;

/** The SDK service's addresses. */
public class LSeaNetUrl {
    private static final LSeaNetUrl INSTANCE = new LSeaNetUrl();

    public static LSeaNetUrl getInstance() {
        return INSTANCE;
    }

    /** Where pictures are uploaded. */
    public String getUpfile() {
        return "http://pre.service.example/myh/upfile";
    }
}
