package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqTag implements Serializable {

    private String userId;
    private String cityId;
    private String channelId;

    public ReqTag() {
    }

    public ReqTag(String userId, String cityId, String channelId) {
        this.userId = userId;
        this.cityId = cityId;
        this.channelId = channelId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
//OLD1GEN
