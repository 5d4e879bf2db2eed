package com.dallavan.blfy.model;

/** Where an uploaded picture lies. */
public class BlfyUploadPicResultVo {
    public String fileurl;
}
