package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class PostRedDotMsgCount implements Serializable {

    private String deviceId;
    private String userId;
    private String sessionKey;

    public PostRedDotMsgCount() {
    }

    public PostRedDotMsgCount(String deviceId, String userId, String sessionKey) {
        this.deviceId = deviceId;
        this.userId = userId;
        this.sessionKey = sessionKey;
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
}
//OLD1GEN
