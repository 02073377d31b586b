/*
 * Serializable request for binding a mobile number. It holds user id and session key, uniqueKey,
 * sign, type and a picture code with its key, alongside the mobile and code.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqBindMobile implements Serializable {

    private String userId;
    private String sessionKey;
    private String uniqueKey;
    /**
     * sign is stored exactly as given; this class computes nothing from the other fields.
     */
    private String sign;
    private String type;
    private String picCode;
    private String picCodeKey;
    private String mobile;
    private String code;

    /**
     * Only mobile and code come in here, and they have no accessors, so this constructor is the
     * only place the shown code sets them. The other seven fields stay null until their setters
     * run.
     */
    public ReqBindMobile(String mobile, String code) {
        this.mobile = mobile;
        this.code = code;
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

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPicCode() {
        return picCode;
    }

    public void setPicCode(String picCode) {
        this.picCode = picCode;
    }

    public String getPicCodeKey() {
        return picCodeKey;
    }

    public void setPicCodeKey(String picCodeKey) {
        this.picCodeKey = picCodeKey;
    }
}
