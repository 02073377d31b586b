/*
 * Serializable request for sending an SMS. It holds user id and session key, SMS type, client and
 * channel ids, a version string and a nested SendsmsData payload, all set through setters after
 * default construction.
 */
package com.rensarix.maizuo.ob.requestOb;

import com.rensarix.maizuo.ob.responseOb.SendsmsData;
import java.io.Serializable;

public class PostSendSms implements Serializable {

    private String userId;
    private String sessionKey;
    private String smsType;
    private String clientID;
    private String channelID;
    /**
     * The nested object is stored by reference, so edits made to it after setData show up here.
     * Java serialization of this request also needs SendsmsData to be serializable.
     */
    private SendsmsData data;
    private String version;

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

    public String getSmsType() {
        return smsType;
    }

    public void setSmsType(String smsType) {
        this.smsType = smsType;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public SendsmsData getData() {
        return data;
    }

    public void setData(SendsmsData data) {
        this.data = data;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
