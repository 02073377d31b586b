/*
 * Payment request carrying pay order id, pay type and total price, all write-only. Any int left
 * unset stays 0.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * 支付请求
 */
public class ReqPay implements Serializable {
    private String payOrderId;
    private int payType;
    private int totalPrice;

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }
}
