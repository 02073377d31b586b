/*
 * Request-side activity reference holding just an activity code and a group-buy code. It is sent
 * as ReqCreateOrder.activeInfo and mirrors the two codes in ActiveInfo.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class ReqOrderActive implements Serializable {
    private String activeCode;
    private String groupCode;

    public String getActiveCode() {
        return activeCode;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }
}
