/*
 * Holds the order ids tied to one pay order; the getter and setter pass the same list reference
 * through uncopied.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 支付单对应的订单号
 */
public class OrderSimpleInfo implements Serializable {
    private List<String> orderId;

    public List<String> getOrderId() {
        return orderId;
    }

    public void setOrderId(List<String> orderId) {
        this.orderId = orderId;
    }
}
