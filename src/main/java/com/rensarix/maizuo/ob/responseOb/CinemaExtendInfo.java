/*
 * Pairs a cinema id with an ExtendInfo object in a serializable wrapper. The ExtendInfo reference
 * is stored as given and starts null.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class CinemaExtendInfo implements Serializable {

    private ExtendInfo extendInfo;
    private String cinemaId;

    public ExtendInfo getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(ExtendInfo extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }
}
