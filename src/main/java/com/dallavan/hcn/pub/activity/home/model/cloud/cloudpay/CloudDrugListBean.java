/*
 * Carries a single drug line as plain fields, each with a getter and setter that store values
 * unchecked. Quantity is text while price is a double, so a line total needs the quantity parsed
 * by the caller.
 */
package com.dallavan.hcn.pub.activity.home.model.cloud.cloudpay;

import com.dallavan.hcn.pub.model.BaseVo;

/** One drug of a cloud pharmacy prescription. */
public class CloudDrugListBean extends BaseVo {
    private String drugName;
    private String specification;
    private String quantity;
    private String doseUnit;
    /**
     * A double, so sums of prices can pick up binary rounding; for example, 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double price;

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getDoseUnit() {
        return doseUnit;
    }

    public void setDoseUnit(String doseUnit) {
        this.doseUnit = doseUnit;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
