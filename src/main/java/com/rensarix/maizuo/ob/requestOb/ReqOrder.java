/*
 * Mutable serializable order-list request of count, orderType, page, session key and user id, each
 * with a plain getter and setter.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqOrder implements Serializable {

    /**
     * Paging values are strings, so a page of "1" stays text and an unset count stays null rather
     * than 0.
     */
    private String count;
    private String orderType;
    private String page;
    private String sessionKey;
    private String userId;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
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
}
