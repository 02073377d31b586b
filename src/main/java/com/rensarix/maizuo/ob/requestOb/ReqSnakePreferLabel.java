/*
 * Carries five string values as a serializable request object: user id, session key, order id,
 * xmpType and cinema id, with one getter and one setter for each. No setter checks its argument,
 * so null or empty values pass through unchanged.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqSnakePreferLabel implements Serializable {

    private String userId;
    /**
     * Held next to userId; nothing here ties the two values together.
     */
    private String sessionKey;
    private String orderId;
    private String xmpType;
    private String cinemaId;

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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getXmpType() {
        return xmpType;
    }

    public void setXmpType(String xmpType) {
        this.xmpType = xmpType;
    }

    public String getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }
}
