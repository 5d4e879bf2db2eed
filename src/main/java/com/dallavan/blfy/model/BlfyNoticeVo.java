package com.dallavan.blfy.model;

/** The hospital's notice on record copies, as HTML. */
public class BlfyNoticeVo {
    public String title;
    public String content;
}
