package com.selsalor.excalibur.model;

/** An error as the SDK's service answers it: {"head":{"errcode","errmsg"}}. */
public class LSeaErrorVo extends LSeaBaseVo {
    public Head head = new Head();

    public static class Head extends LSeaBaseVo {
        public String errcode;
        public String errmsg;
    }
}
