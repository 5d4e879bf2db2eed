package com.selsalor.excalibur.model;

/** The access grant of the SDK's service: the app key and the secret that H5 data is encrypted with. */
public class LSeaAclVo extends LSeaBaseVo {
    public String appKey;
    public String secret;
}
