/*
 * Mutable serializable request naming an order id together with the user id and session key, each
 * set through a setter and null until then.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqDeleteOrderInfo implements Serializable {

    private String orderId;
    private String userId;
    private String sessionKey;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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
}
