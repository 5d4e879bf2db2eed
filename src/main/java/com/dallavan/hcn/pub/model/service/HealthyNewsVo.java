/*
 * A news item reduced to its title string and nothing else.
 */
package com.dallavan.hcn.pub.model.service;

import com.dallavan.hcn.pub.model.BaseVo;

public class HealthyNewsVo extends BaseVo {
    public String title;
}
