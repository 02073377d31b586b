/*
 * Carries user id, trade number, alipayUserID, session key and addFlag as serializable strings,
 * each with a plain getter and setter.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class CardvoucherInfo implements Serializable {

    private String userId;
    private String tradeNo;
    private String alipayUserID;
    /**
     * Not transient, so Java serialization writes it out along with the other fields.
     */
    private String sessionKey;
    /**
     * A string flag; any value is accepted.
     */
    private String addFlag;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getAlipayUserID() {
        return alipayUserID;
    }

    public void setAlipayUserID(String alipayUserID) {
        this.alipayUserID = alipayUserID;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getAddFlag() {
        return addFlag;
    }

    public void setAddFlag(String addFlag) {
        this.addFlag = addFlag;
    }
}
