/*
 * Wraps a public list of TeamsBean, null until assigned.
 */
package com.dallavan.hcn.pub.aaa.activity.model.newsign;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class OrganTeamVo extends BaseVo {
    public List<TeamsBean> teams;
}
