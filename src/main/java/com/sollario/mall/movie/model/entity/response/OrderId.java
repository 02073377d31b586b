/*
 * Wraps the order number of a seat lock or unpaid order, which is sent back unchanged when the
 * order is cancelled.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * 锁座/未支付订单的订单号；取消订单时原样作为请求体发回。
 */
public class OrderId implements Serializable {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }
}
