package com.dallavan.blfy.model;

import java.io.Serializable;
import java.util.List;

/**
 * A hospital's charges for copies: the price of one copy, the delivery fee, the most copies one
 * application takes, and the parts of the record it copies.
 */
public class BlfyBillRuleVo implements Serializable {
    public double copyPrice;
    public double distributionFee;
    public int maxPrintNum;
    public List<BlfyPrintContentItemVo> printContentList;
}
