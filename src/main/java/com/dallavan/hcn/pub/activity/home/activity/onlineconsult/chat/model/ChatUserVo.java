/*
 * IM login name and password as a plain value object.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model;

import com.dallavan.hcn.pub.model.BaseVo;

public class ChatUserVo extends BaseVo {
    public String userName;
    public String password;
}
