/*
 * Holds one service's name and description, plus an int count of times that defaults to 0.
 */
package com.dallavan.hcn.pub.model;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class ServiceProgramBean extends BaseVo {
    public String serviceDesc;
    public String serviceName;
    public int times;
}
