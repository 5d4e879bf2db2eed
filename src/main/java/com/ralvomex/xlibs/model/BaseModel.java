package com.ralvomex.xlibs.model;

import android.databinding.BaseObservable;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Base of the mall's models: observable by the data bindings, with the price arithmetic the
 * models show ("12.5" shows as 12.50; money is added and multiplied as decimals).
 */
public class BaseModel extends BaseObservable {

    /** The price with two decimals; empty or not a number gives 0.00. */
    public String getPrice(String price) {
        try {
            return getPrice(Double.valueOf(price));
        } catch (NullPointerException | NumberFormatException e) {
            return "0.00";
        }
    }

    public String getPrice(Double price) {
        return new BigDecimal(String.valueOf(price)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** price times count. */
    public Double x(Double price, int count) {
        return new BigDecimal(String.valueOf(price)).multiply(new BigDecimal(count)).doubleValue();
    }

    public Double add(Double a, Double b) {
        return new BigDecimal(String.valueOf(a)).add(new BigDecimal(String.valueOf(b))).doubleValue();
    }
}
