/*
 * Pairs a city id and name with a cinema count in a serializable object. The count is a string, so
 * sorting cities by it needs parsing first: as text, "9" sorts after "10".
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class CardSupportCityInfo implements Serializable {

    private String cityId;
    private String cityName;
    private String cinemaCount;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCinemaCount() {
        return cinemaCount;
    }

    public void setCinemaCount(String cinemaCount) {
        this.cinemaCount = cinemaCount;
    }
}
