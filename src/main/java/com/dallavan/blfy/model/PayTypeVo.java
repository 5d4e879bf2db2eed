package com.dallavan.blfy.model;

import java.util.List;

/** A hospital's payment set-up: the platform (1 its own payment, 2 the payment SDK) and the ways. */
public class PayTypeVo {
    public int payPlatform;
    public List<PayTypeItemVo> payInfoList;
}
