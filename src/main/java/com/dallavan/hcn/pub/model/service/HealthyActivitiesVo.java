/*
 * An activity's title and long id; the id is 0 when unset.
 */
package com.dallavan.hcn.pub.model.service;

import com.dallavan.hcn.pub.model.BaseVo;

public class HealthyActivitiesVo extends BaseVo {
    public long id;
    public String title;
}
