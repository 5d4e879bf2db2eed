/*
 * One property of a hospital service: its code, data and effective flag, all strings.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

public class PMServicePropertysVo extends BaseVo {
    public String exPropertyCode;
    public String exPropertyData;
    public String effectiveFlag;
}
