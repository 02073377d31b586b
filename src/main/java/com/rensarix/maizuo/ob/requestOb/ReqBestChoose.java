/*
 * Mutable serializable request carrying user id, session key and order id through plain getters
 * and setters; each value stays null until its setter runs.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqBestChoose implements Serializable {

    private String userId;
    private String sessionKey;
    private String orderId;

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
}
