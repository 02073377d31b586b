package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class RespOrderAdvert implements Serializable {

    private String startTime;
    private String endTime;
    private String activeURL;
    private String logo;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getActiveURL() {
        return activeURL;
    }

    public void setActiveURL(String activeURL) {
        this.activeURL = activeURL;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
//OLD1GEN
