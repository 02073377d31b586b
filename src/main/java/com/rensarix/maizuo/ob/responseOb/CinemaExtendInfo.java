package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class CinemaExtendInfo implements Serializable {

    private String extendInfo;
    private String cinemaId;

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }
}
//OLD1GEN
