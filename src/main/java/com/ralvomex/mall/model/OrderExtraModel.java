/*
 * Carries the later details of an order and turns them into labelled display lines. Each line
 * getter puts a Chinese label in front of the value. A null receiver, address or invoice title
 * becomes empty text, and an empty express name or message becomes "-" or 无, so these lines never
 * show null.
 */
package com.ralvomex.mall.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 订单附加信息: the times of an order's later steps, its receiver, delivery, message and invoice.
 */
public class OrderExtraModel implements Serializable {
    public String cancelTime;
    public String shippingTime;
    public String receiptTime;
    public String reciverName;
    public String reciverPhone;
    public String address;
    public String shippingExpressName;
    public String orderMessage;
    /** 1: an invoice was asked for, under invoiceInfo's title */
    public int goodsVat;
    public String invoiceInfo;

    /**
     * Name and phone are separated by two spaces. With both missing, the line is the label
     * followed by those two spaces.
     */
    public String getReciverTitle() {
        return "收货人：" + (reciverName == null ? "" : reciverName) + "  " + (reciverPhone == null ? "" : reciverPhone);
    }

    public String getAddress() {
        return "收货地址：" + (address == null ? "" : address);
    }

    public String getShippingExpressName() {
        return "快递公司：" + (TextUtils.isEmpty(shippingExpressName) ? "-" : shippingExpressName);
    }

    public String getOrderMessage() {
        return "买家留言：" + (TextUtils.isEmpty(orderMessage) ? "无" : orderMessage);
    }

    /**
     * Any value other than 1, such as 0 or 2, reads as no invoice asked for.
     */
    public boolean getGoodsVat() {
        return goodsVat == 1;
    }

    public String getInvoiceInfo() {
        return "发票抬头：" + (invoiceInfo == null ? "" : invoiceInfo);
    }
}
