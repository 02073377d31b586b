package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqSetPayCode implements Serializable {

    private String userId;
    private String sessionKey;
    private String payPassword;
    private String dynamicCode;

    public ReqSetPayCode() {
    }

    public ReqSetPayCode(String userId, String sessionKey, String payPassword, String dynamicCode) {
        this.userId = userId;
        this.sessionKey = sessionKey;
        this.payPassword = payPassword;
        this.dynamicCode = dynamicCode;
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

    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    public String getDynamicCode() {
        return dynamicCode;
    }

    public void setDynamicCode(String dynamicCode) {
        this.dynamicCode = dynamicCode;
    }
}
//OLD1GEN
