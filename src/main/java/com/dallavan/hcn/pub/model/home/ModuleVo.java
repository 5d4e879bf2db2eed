package com.dallavan.hcn.pub.model.home;

import com.dallavan.hcn.pub.model.BaseVo;

/** One entry of a home module grid: its icon and its name. */
public class ModuleVo extends BaseVo {
    public int menuIconId;
    public String menuName;
}
