/*
 * Describes a signed person through identity, address and contact strings. It also holds two lists
 * of pack names and service names, and both lists are null until set.
 */
package com.dallavan.hcn.pub.model;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class SignPersonBean extends BaseVo {
    public String address;
    public String beginDate;
    public String idCard;
    public String idCardType;
    public String personName;
    public String phoneNo;
    public List<String> signPackNameList;
    public List<String> signServiceNameList;
}
