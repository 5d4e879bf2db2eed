/*
 * Describes a device through public identity, hardware, platform and network strings. It also
 * attaches the signed-in user, a properties object and a list of cards. All fields, including the
 * list, start null.
 */
package com.dallavan.hcn.pub.model;

import com.dallavan.hcn.pub.model.my.CardVo;
import com.dallavan.hcn.pub.model.my.PropertiesVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import java.util.List;

public class DeviceVo extends BaseVo {
    public String uuid;
    public String manufacturer;
    public String model;
    public String platform;
    public String version;
    public String imei;
    public String operator;
    public String network;
    /**
     * The user, properties and cards are held by reference and are never built here.
     */
    public UserInfoVo user;
    public PropertiesVo properties;
    public List<CardVo> cards;
}
