/*
 * Mixes three private String fields, reached through getters and setters, with eight public fields
 * read directly, so code must use each field's own access style.
 */
package com.dallavan.hcn.pub.aaa.activity.model.newsign;

import com.dallavan.hcn.pub.model.BaseVo;

public class ServiceVo extends BaseVo {
    private String signPackId;
    private String spPackName;
    private String endDate;
    /**
     * spPackId is an int while signPackId is a String; the ints read 0 and isSignleService reads
     * false when unset.
     */
    public int spPackId;
    public int spServiceId;
    public int times;
    public int remainTimes;
    public String signServiceId;
    public String serviceName;
    public String serviceDesc;
    public boolean isSignleService;

    public String getSignPackId() {
        return signPackId;
    }

    public void setSignPackId(String signPackId) {
        this.signPackId = signPackId;
    }

    public String getSpPackName() {
        return spPackName;
    }

    public void setSpPackName(String spPackName) {
        this.spPackName = spPackName;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
