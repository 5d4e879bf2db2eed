package com.ralvomex.gasstation.api;

import java.io.Serializable;

/**
 * The user that {@link AijkApi} opens its screens for. sex is the code ("1" male, "2" female).
 */
public class UserBean implements Serializable {
    private String name;
    private String sex;
    private String idcard;
    private String mobile;
    private String birthday;
    private String avatar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /** The sex as the opened screens show it: a code ending in 1 is 男, in 2 女, else empty. */
    public String getSexValue() {
        if (sex == null) return "";
        return sex.endsWith("1") ? "男" : sex.endsWith("2") ? "女" : "";
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
