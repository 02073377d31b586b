/*
 * Count of cards and coupons usable on an order, read-only and 0 when unset.
 */
package com.sollario.mall.orders.model.entity.paysolution;

import java.io.Serializable;

/**
 * 订单可用卡、券的数量
 */
public class OrderMatchTotal implements Serializable {
    private int total;

    public int getTotal() {
        return total;
    }
}
