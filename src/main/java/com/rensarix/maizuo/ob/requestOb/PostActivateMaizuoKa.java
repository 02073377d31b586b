/*
 * Mutable Serializable holder of fifteen String fields, each null until set and each with a plain
 * getter and setter. Nothing is validated, converted or derived here, so every value reaches the
 * consumer exactly as set.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class PostActivateMaizuoKa implements Serializable {

    private String userId;
    private String sessionKey;
    /**
     * maizuoCardID, maizuoCardCode and uniqueCardId are three separate values; setting one does
     * not fill the others.
     */
    private String maizuoCardID;
    private String maizuoCardCode;
    private String bookType;
    private String uniqueCardId;
    /**
     * count is text, so a caller needing a number must parse it; "2" becomes 2, while
     * Integer.parseInt throws on null or on "two".
     */
    private String count;
    private String processType;
    /**
     * mobile is stored as given, with no format check.
     */
    private String mobile;
    /**
     * fee is text too, so "30.00" keeps exactly the form it was set with; no rounding or range
     * check happens here.
     */
    private String fee;
    /**
     * payType and bankType are free strings, and this class enforces no set of allowed values.
     */
    private String payType;
    private String bankType;
    private String clientID;
    private String channelID;
    private String agentID;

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

    public String getMaizuoCardID() {
        return maizuoCardID;
    }

    public void setMaizuoCardID(String maizuoCardID) {
        this.maizuoCardID = maizuoCardID;
    }

    public String getMaizuoCardCode() {
        return maizuoCardCode;
    }

    public void setMaizuoCardCode(String maizuoCardCode) {
        this.maizuoCardCode = maizuoCardCode;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getUniqueCardId() {
        return uniqueCardId;
    }

    public void setUniqueCardId(String uniqueCardId) {
        this.uniqueCardId = uniqueCardId;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getProcessType() {
        return processType;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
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

    public String getAgentID() {
        return agentID;
    }

    public void setAgentID(String agentID) {
        this.agentID = agentID;
    }
}
