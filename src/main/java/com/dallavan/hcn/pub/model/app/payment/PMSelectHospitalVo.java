/*
 * A hospital offered for payment: ids, names, address, level code and text, avatar, department,
 * open services, a distance, and its service properties.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class PMSelectHospitalVo extends BaseVo {
    public String orgId;
    public String hospitalCode;
    public String fullName;
    public String address;
    public String level;
    public String levelText;
    public String avatarField;
    public String distanceText;
    public String localDeptId;
    public String serviceOpens;
    /**
     * distance is numeric and distanceText is the display form; nothing here derives one from the
     * other.
     */
    public double distance;
    /**
     * The property list is null until set.
     */
    public List<PMServicePropertysVo> servicePropertys;
}
