// Stand-in for Baidu location's BDLocation: one fix, made by the stand-in LocationClient from the
// place that the settings give.
package com.baidu.location;

import java.util.List;

public class BDLocation {
    /** Fix from the network (the setting). */
    public static final int TypeNetWorkLocation = 161;
    /** No fix could be made (no place is set). */
    public static final int TypeCriteriaException = 62;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final Address address;
    private final List<Poi> poiList;

    public BDLocation(int locType, double latitude, double longitude, Address address, List<Poi> poiList) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.poiList = poiList;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Address getAddress() {
        return address;
    }

    public String getAddrStr() {
        return address == null ? null : address.address;
    }

    public String getProvince() {
        return address == null ? null : address.province;
    }

    public String getCity() {
        return address == null ? null : address.city;
    }

    public String getCityCode() {
        return address == null ? null : address.cityCode;
    }

    public String getDistrict() {
        return address == null ? null : address.district;
    }

    public String getStreet() {
        return address == null ? null : address.street;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
