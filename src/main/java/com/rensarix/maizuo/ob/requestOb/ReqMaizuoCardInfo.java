/*
 * Serializable card list request with type, user id and session key, an order id and int start and
 * limit paging values, all through plain accessors.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqMaizuoCardInfo implements Serializable {

    private String type;
    /**
     * start and limit are ints that default to 0 when unset; no range check happens here, so
     * negative values are kept as given.
     */
    private int limit;
    private String sessionKey;
    private String userId;
    private int start;
    private String orderId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
