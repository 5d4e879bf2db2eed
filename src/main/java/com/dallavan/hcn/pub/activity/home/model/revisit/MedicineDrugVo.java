/*
 * Describes one drug line with its name, specification, price and quantity.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;

public class MedicineDrugVo extends BaseVo {
    private String drugName;
    private String specification;
    /**
     * The price is text while the quantity is a double, so a line total needs the price parsed
     * first; quantity starts at 0.0 until set.
     */
    private String price;
    private double quantity;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }
}
