/*
 * Holds a discount amount as text together with the name of its discount type.
 */
package com.dallavan.hcn.pub.model;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class PriceBean extends BaseVo {
    public String discountAmount;
    public String discountTypeName;
}
