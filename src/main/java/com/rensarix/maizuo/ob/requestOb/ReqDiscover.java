/*
 * Carries only a city id, null until set; the field is package-private, not private.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqDiscover implements Serializable {

    String cityId;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
