/*
 * Request naming a payment order by payOrderId, the same kind of id found on OrderItem, together
 * with an int payment-type code.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class ReqPayStatus implements Serializable {
    private String payOrderId;
    private int payType;  //支付方式



    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
