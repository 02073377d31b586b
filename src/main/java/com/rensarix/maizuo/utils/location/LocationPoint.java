/*
 * Immutable latitude and longitude pair; both values are set once in the constructor and only read
 * afterwards.
 */
package com.rensarix.maizuo.utils.location;

/**
 * 一个经纬度坐标点（百度坐标系）。
 */
public class LocationPoint {

    private final double latitude;
    private final double longitude;

    public LocationPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
