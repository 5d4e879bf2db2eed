/*
 * One evaluation entry: its id, the business id it belongs to, doctor name, date and org name.
 */
package com.dallavan.hcn.pub.model.app.evaluate;

import com.dallavan.hcn.pub.model.BaseVo;

public class EvaluateListVo extends BaseVo {
    public String id;
    public String businessId;
    public String doctName;
    public String regDt;
    public String orgName;
}
