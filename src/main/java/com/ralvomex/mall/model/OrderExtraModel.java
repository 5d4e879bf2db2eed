package com.ralvomex.mall.model;

import java.io.Serializable;

/**
 * 订单附加信息: the times of an order's later steps.
 */
public class OrderExtraModel implements Serializable {
    public String cancelTime;
    public String shippingTime;
    public String receiptTime;
}
