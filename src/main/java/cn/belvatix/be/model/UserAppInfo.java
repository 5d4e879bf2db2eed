/*
 * A plain data holder with one getter and one setter per field and no checks. Setters store
 * whatever they are given, null strings included, and nothing here ties userId or appFlag to the
 * signed-in user or to the running app.
 */
package cn.belvatix.be.model;

/**
 * The user's record in one app: ids of the accounts bound to it and the phone it runs on.
 */
public class UserAppInfo {
    /**
     * The record's own id, separate from userId; both stay 0 on a new object until a setter fills
     * them.
     */
    private long id;
    private long userId;
    /**
     * Kept as a raw int code rather than an enum, so any conversion to or from an app constant
     * happens outside this class.
     */
    private int appFlag;
    private String lcId;
    private String phoneId;
    /**
     * Each bound-account id is null on a new object until its setter is called.
     */
    private String weixinId;
    private String weiboId;
    private String qqId;
    /**
     * This and the phone fields are free text; no format is checked or parsed here.
     */
    private String appVersion;
    private String phoneType;
    private String phoneOSVersion;
    private String carrier;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getAppFlag() {
        return appFlag;
    }

    public void setAppFlag(int appFlag) {
        this.appFlag = appFlag;
    }

    public String getLcId() {
        return lcId;
    }

    public void setLcId(String lcId) {
        this.lcId = lcId;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public String getWeixinId() {
        return weixinId;
    }

    public void setWeixinId(String weixinId) {
        this.weixinId = weixinId;
    }

    public String getWeiboId() {
        return weiboId;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    public String getQqId() {
        return qqId;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getPhoneOSVersion() {
        return phoneOSVersion;
    }

    public void setPhoneOSVersion(String phoneOSVersion) {
        this.phoneOSVersion = phoneOSVersion;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }
}
