/*
 * Mutable serializable holder for an order search request: user id and session key plus order id,
 * order type, page, count and uniqueKey, each read and written through a plain getter and setter
 * pair.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class PostSearchOrder implements Serializable {

    private String userId;
    private String sessionKey;
    private String orderID;
    /**
     * Page and count are strings, so no numeric range is checked here; a value like "1" is stored
     * as given, and an unset one stays null rather than 0.
     */
    private String page;
    private String orderType;
    private String uniqueKey;
    private String count;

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

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
