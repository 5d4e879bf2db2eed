package com.dallavan.hcn.pub.model;

/** The user's message-reminder settings, kept locally. */
public class SettingMsgVo extends BaseVo {
}
