/*
 * A hospital as the host hands it to the module. CheckAppointConfig keeps the chosen one, and its
 * orgCode is what requests send as hospitalCode.
 */
package com.dallavan.checkappointment.model;

public class OrganizationInfoVo {
    private String orgCode;
    private String orgName;
    private String hospitalCode;
    // 0 until a stored location fix gives them: the sign-in reads them as plain doubles
    private double longitude;
    private double latitude;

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

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    /**
     * Never null: the primitive field is boxed on return.
     */
    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        // A null from the caller is stored as 0.
        this.longitude = longitude != null ? longitude : 0;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude != null ? latitude : 0;
    }
}
