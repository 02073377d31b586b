package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class PostReddotMsgConsume implements Serializable {

    private String userId;
    private String sessionKey;
    private String deviceId;
    private String messageId;
    private String type;

    public PostReddotMsgConsume() {
    }

    public PostReddotMsgConsume(String userId, String sessionKey, String deviceId, String messageId, String type) {
        this.userId = userId;
        this.sessionKey = sessionKey;
        this.deviceId = deviceId;
        this.messageId = messageId;
        this.type = type;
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

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
//OLD1GEN
