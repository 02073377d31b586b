/*
 * Carries the result of creating an order: the payment order id, the amount to pay and the payment
 * deadline, each set and read through plain accessors.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * 创建订单
 */
public class RespCreateOrder implements Serializable {

    private String payOrderId;
    private int payAmount;
    /**
     * A long timestamp stored as received; nothing here converts its unit or zone.
     */
    private long endPayTime;

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public int getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    public long getEndPayTime() {
        return endPayTime;
    }

    public void setEndPayTime(long endPayTime) {
        this.endPayTime = endPayTime;
    }
}
