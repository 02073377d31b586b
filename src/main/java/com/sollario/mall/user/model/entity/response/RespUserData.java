/*
 * Serializable holder of five int counts for a user's orders and cards, each read and written
 * through its own getter and setter.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

/**
 * A field that is never set stays at 0, so a reader cannot tell an empty count from an unset one.
 */
public class RespUserData implements Serializable {

    /**
     * 待付款订单数量
     */
    private int payOrderCount;

    /**
     * 卡券数量
     */
    private int cardsCount;

    /**
     * 待发货订单数量
     */
    private int deliveryOrderCount;

    /**
     * 待收货订单数量
     */
    private int receiveGoodsCount;

    /**
     * 退货订单数量
     */
    private int refundCount;

    /**
     * Setters accept any int, including negatives, and nothing ties the order counts to each other
     * or to a total.
     */
    public int getPayOrderCount() {
        return payOrderCount;
    }

    public void setPayOrderCount(int payOrderCount) {
        this.payOrderCount = payOrderCount;
    }

    public int getCardsCount() {
        return cardsCount;
    }

    public void setCardsCount(int cardsCount) {
        this.cardsCount = cardsCount;
    }

    public int getDeliveryOrderCount() {
        return deliveryOrderCount;
    }

    public void setDeliveryOrderCount(int deliveryOrderCount) {
        this.deliveryOrderCount = deliveryOrderCount;
    }

    public int getReceiveGoodsCount() {
        return receiveGoodsCount;
    }

    public void setReceiveGoodsCount(int receiveGoodsCount) {
        this.receiveGoodsCount = receiveGoodsCount;
    }

    public int getRefundCount() {
        return refundCount;
    }

    public void setRefundCount(int refundCount) {
        this.refundCount = refundCount;
    }
}
