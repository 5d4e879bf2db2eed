package com.dallavan.hcn.pub.model;

/** One app the platform's logon/myApps lists for the signed-in user. */
public class ModuleVo extends BaseVo {
    public String id;
    public String name;
}
