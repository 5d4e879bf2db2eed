/*
 * Holds two lists of the same AppointNumList type, regplans and appointdata, each null until set.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class AppointNum extends BaseVo {
    public List<AppointNumList> regplans;
    public List<AppointNumList> appointdata;
}
