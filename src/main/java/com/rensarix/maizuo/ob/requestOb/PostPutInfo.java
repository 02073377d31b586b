/*
 * Carries a user id, session key, type value, mobile session id and a third-party user and channel
 * id for a report request. It can be filled by the six-argument constructor, or by setters after
 * the no-argument constructor; nothing is checked or defaulted.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

/**
 * 上报信息
 */
public class PostPutInfo implements Serializable {

    private String userId;
    private String sessionKey;
    private String type;

    private String mobileUniqSession;
    private String thirdUserID;
    private String thirdChanneID;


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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMobileUniqSession() {
        return mobileUniqSession;
    }

    public void setMobileUniqSession(String mobileUniqSession) {
        this.mobileUniqSession = mobileUniqSession;
    }

    public String getThirdUserID() {
        return thirdUserID;
    }

    public void setThirdUserID(String thirdUserID) {
        this.thirdUserID = thirdUserID;
    }

    public String getThirdChanneID() {
        return thirdChanneID;
    }

    public void setThirdChanneID(String thirdChanneID) {
        this.thirdChanneID = thirdChanneID;
    }

    /**
     * Parameter order differs from field order: the mobile session id comes last, after the
     * third-party user and channel ids, so callers must pass it sixth.
     */
    public PostPutInfo(String userId, String sessionKey, String type, String thirdUserID, String thirdChanneID,String mobileUniqSession) {
        this.userId = userId;
        this.sessionKey = sessionKey;
        this.type = type;
        this.thirdUserID = thirdUserID;
        this.thirdChanneID = thirdChanneID;
        this.mobileUniqSession = mobileUniqSession;
    }

    /**
     * Leaves every field null until its setter is called.
     */
    public PostPutInfo() {
    }
}
