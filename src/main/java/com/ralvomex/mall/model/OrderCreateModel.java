package com.ralvomex.mall.model;

import java.io.Serializable;

/**
 * 已提交待支付的订单: the order numbers, the goods' names and the sum to pay.
 */
public class OrderCreateModel implements Serializable {
    public String orderSns;
    public String goodsNames;
    public String totalFees;
}
