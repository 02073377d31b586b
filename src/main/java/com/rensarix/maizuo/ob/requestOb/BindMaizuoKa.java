/*
 * Mutable Serializable holder of eleven nullable String fields, each with a plain getter and
 * setter: channel and client ids, user id, session key, equipment id, type, bind type, unique card
 * id, check code, card auth token and content. Nothing is validated, derived or required here, so
 * a missing value shows up only where the object is consumed. The two public constants sit beside
 * the fields, and no method in the class reads or assigns them.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class BindMaizuoKa implements Serializable {

    /**
     * String constants with the values "verify" and "token"; no field here defaults to either one.
     */
    public static final String VERIFY = "verify";
    public static final String TOKEN = "token";

    /**
     * Every field starts as null and changes only through its own setter; setting one field never
     * fills another.
     */
    private String channelID;
    private String clientID;
    private String userId;
    private String sessionKey;
    private String equipmentId;
    private String type;
    private String bindType;
    private String uniqueCardId;
    /**
     * checkCode and cardAuthToken are separate fields, and setting one leaves the other as it was.
     */
    private String checkCode;
    private String cardAuthToken;
    private String content;

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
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

    public String getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public String getUniqueCardId() {
        return uniqueCardId;
    }

    public void setUniqueCardId(String uniqueCardId) {
        this.uniqueCardId = uniqueCardId;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getCardAuthToken() {
        return cardAuthToken;
    }

    public void setCardAuthToken(String cardAuthToken) {
        this.cardAuthToken = cardAuthToken;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
