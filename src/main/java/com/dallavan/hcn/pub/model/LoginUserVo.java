package com.dallavan.hcn.pub.model;

/** The signed-in account as the platform's login answers it. */
public class LoginUserVo extends BaseVo {
    public String id;
    public String userId;
    public String userName;
    public String roleId;
}
