package com.dallavan.hcn.pub.video_base.util;

/**
 * 视频模块的全局状态
 */
public class BaseVariable {
    /** Whether MainTabActivity is showing; the invite screen brings it up on closing otherwise. */
    public static boolean mIsMainTabActivityShowed;
}
