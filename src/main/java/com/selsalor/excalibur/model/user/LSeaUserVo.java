package com.selsalor.excalibur.model.user;

import com.selsalor.excalibur.model.LSeaBaseVo;

/** The signed-in user as the H5 pages read it (getUserInfo). */
public class LSeaUserVo extends LSeaBaseVo {
    public String uid;
    public String name;
    public String phone;
    public String idType;
    public String idCard;
}
