/*
 * Response carrying one refreshed order status int, which reads 0 if never set.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * 刷票、提醒发货后的订单状态
 */
public class RespRefreshOrderStatus implements Serializable {
    private int orderStatus;

    public int getOrderStatus() {
        return orderStatus;
    }
}
