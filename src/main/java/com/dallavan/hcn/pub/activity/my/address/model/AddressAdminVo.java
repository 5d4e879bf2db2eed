/*
 * Holds one recipient and delivery address as private fields with getters and setters, on top of
 * BaseVo. The fields are the consignee's name and phone, province, city and district each as a
 * name and a code, the street, the detailed address, a ready-made address text and a default flag.
 * No method here checks, combines or converts any value.
 */
package com.dallavan.hcn.pub.activity.my.address.model;

import com.dallavan.hcn.pub.model.BaseVo;

public class AddressAdminVo extends BaseVo {
    /**
     * A String id, null until set.
     */
    private String recipientId;
    private String consigneeName;
    private String consigneeTelephone;
    /**
     * Each region level is kept twice, as a name and as a code. They are set independently, and
     * nothing in this class keeps them in step.
     */
    private String province;
    private String city;
    private String district;
    private String provinceCode;
    private String cityCode;
    private String districtCode;
    private String street;
    private String consigneeDetailedAddress;
    /**
     * Stored as given; it is not built from the other fields here.
     */
    private String addressText;
    /**
     * false until setDefaultAddress(true) is called.
     */
    private boolean defaultAddress;

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public String getConsigneeTelephone() {
        return consigneeTelephone;
    }

    public void setConsigneeTelephone(String consigneeTelephone) {
        this.consigneeTelephone = consigneeTelephone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getConsigneeDetailedAddress() {
        return consigneeDetailedAddress;
    }

    public void setConsigneeDetailedAddress(String consigneeDetailedAddress) {
        this.consigneeDetailedAddress = consigneeDetailedAddress;
    }

    public String getAddressText() {
        return addressText;
    }

    public void setAddressText(String addressText) {
        this.addressText = addressText;
    }

    public boolean isDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(boolean defaultAddress) {
        this.defaultAddress = defaultAddress;
    }
}
