/*
 * Holds two number strings as given, read through plain getters; nothing here parses or compares
 * them.
 */
package com.dallavan.checkappointment.model;

/**
 * 签到后的排队信息：当前叫号与本人序号
 */
public class SignQueueVo {
    public String currentNumber;
    public String serialNumber;

    public String getCurrentNumber() {
        return currentNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
