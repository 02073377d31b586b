package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqBannerInfo implements Serializable {

    private String type;
    private String position;

    public ReqBannerInfo() {
    }

    public ReqBannerInfo(String type, String position) {
        this.type = type;
        this.position = position;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
//OLD1GEN
