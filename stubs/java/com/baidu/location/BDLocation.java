// Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation): the city name of a
// location, filled by whoever reports it; the coordinates given to it are not read back.
package com.baidu.location;

public class BDLocation {

    private String city;

    public BDLocation() {
    }

    public void setLatitude(double latitude) {
    }

    public void setLongitude(double longitude) {
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
