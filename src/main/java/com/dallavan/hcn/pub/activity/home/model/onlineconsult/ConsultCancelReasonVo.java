/*
 * A reason text plus a public selection flag, false by default.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

public class ConsultCancelReasonVo extends BaseVo {
    public String text;
    public boolean isSelected;
}
