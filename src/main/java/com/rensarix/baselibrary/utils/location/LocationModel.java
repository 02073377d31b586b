/*
 * Mutable holder for one location result. The constructors set only type and the coordinates. The
 * address fields start null and are filled through setters, so readers must expect null for any of
 * them. type stays 0 when the two-argument constructor is used.
 */
package com.rensarix.baselibrary.utils.location;

/**
 * 定位结果：定位类型、经纬度（百度坐标）与地址信息
 */
public class LocationModel {
    private int type;
    private double longitude;
    private double latitude;
    private String country;
    private String province;
    private String city;
    private String district;
    private String address;
    private String aoiName;
    private String adCode;

    /**
     * Takes longitude before latitude. Both are doubles, so swapping them compiles silently, and
     * no range check here catches it.
     */
    public LocationModel(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Delegates to the two-argument constructor before setting type, so both constructors share
     * the coordinate assignment.
     */
    public LocationModel(int type, double longitude, double latitude) {
        this(longitude, latitude);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAoiName() {
        return aoiName;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }
}
