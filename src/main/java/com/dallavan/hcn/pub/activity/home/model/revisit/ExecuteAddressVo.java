/*
 * Holds where something is carried out: an organisation name, its address, a separate execute
 * address, a contact number, and a latitude and longitude. Every field is a String kept exactly as
 * set, with plain accessors and no validation.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;

public class ExecuteAddressVo extends BaseVo {
    private String orgName;
    private String address;
    private String executeAddress;
    private String contactNo;
    /**
     * Coordinates stay strings, so callers must parse them before any numeric use; parsing a null
     * or empty value with Double.parseDouble throws.
     */
    private String latitude;
    private String longitude;

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getExecuteAddress() {
        return executeAddress;
    }

    public void setExecuteAddress(String executeAddress) {
        this.executeAddress = executeAddress;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
