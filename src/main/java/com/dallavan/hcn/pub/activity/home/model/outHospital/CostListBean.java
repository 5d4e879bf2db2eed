/*
 * One line of MainCostListBean.costList: name, unit, unit price and quantity as text, and the
 * subtotal as a double.
 */
package com.dallavan.hcn.pub.activity.home.model.outHospital;

import com.dallavan.hcn.pub.model.BaseVo;

public class CostListBean extends BaseVo {
    private String costName;
    private String costUnit;
    /**
     * Price and quantity are text while the subtotal is a double; nothing here multiplies them, so
     * the subtotal is taken as received rather than computed, and "2.50" times "4" is never
     * checked against 10.0.
     */
    private String costUnitPrice;
    private String costQuantity;
    private double costSubtotal;

    public String getCostName() {
        return costName;
    }

    public void setCostName(String costName) {
        this.costName = costName;
    }

    public String getCostUnit() {
        return costUnit;
    }

    public void setCostUnit(String costUnit) {
        this.costUnit = costUnit;
    }

    public String getCostUnitPrice() {
        return costUnitPrice;
    }

    public void setCostUnitPrice(String costUnitPrice) {
        this.costUnitPrice = costUnitPrice;
    }

    public String getCostQuantity() {
        return costQuantity;
    }

    public void setCostQuantity(String costQuantity) {
        this.costQuantity = costQuantity;
    }

    public double getCostSubtotal() {
        return costSubtotal;
    }

    public void setCostSubtotal(double costSubtotal) {
        this.costSubtotal = costSubtotal;
    }
}
