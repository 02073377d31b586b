package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class PostReddotMsgResetComingIn implements Serializable {

    private String deviceId;
    private String userId;
    private String sessionKey;
    private String comingIn;

    public PostReddotMsgResetComingIn() {
    }

    public PostReddotMsgResetComingIn(String deviceId, String userId, String sessionKey, String comingIn) {
        this.deviceId = deviceId;
        this.userId = userId;
        this.sessionKey = sessionKey;
        this.comingIn = comingIn;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getComingIn() {
        return comingIn;
    }

    public void setComingIn(String comingIn) {
        this.comingIn = comingIn;
    }
}
//OLD1GEN
