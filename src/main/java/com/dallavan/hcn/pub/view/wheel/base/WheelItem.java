package com.dallavan.hcn.pub.view.wheel.base;

/**
 * 滚轮的一项
 */
public class WheelItem {
}
