/*
 * Third-party order request carrying one order id, settable but not readable here.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * 第三方（电影票）订单请求
 */
public class ReqThirdOrder implements Serializable {
    private String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
