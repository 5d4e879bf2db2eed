/*
 * Plain bean of a hospital, passed between the host app and the module through
 * OnMultiOrganizationListener, SelectOrganizationCallback and DisChargeMedicationConfig; the
 * setters store values unchecked.
 */
package com.dallavan.dischargemedication.model;

/**
 * A hospital (organisation) the module works for, with its place.
 */
public class OrganizationInfoVo {
    private String orgCode;
    private String orgName;
    private String orgId;
    /**
     * Boxed so that an unknown place stays null; unboxing either coordinate without a check throws
     * when it is unset.
     */
    private Double longitude;
    private Double latitude;

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }
}
