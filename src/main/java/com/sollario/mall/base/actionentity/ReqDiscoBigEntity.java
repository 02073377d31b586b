/*
 * Serializable request that groups a pre-order id with two lists of ReqDiscoEntity, one named for
 * coupons and one for cards, plus an integer balance.
 */
package com.sollario.mall.base.actionentity;

import java.io.Serializable;
import java.util.List;

public class ReqDiscoBigEntity implements Serializable {
    private String preOrderId;
    private List<ReqDiscoEntity>couponList;
    private List<ReqDiscoEntity>cardList;
    private int balance;

    public ReqDiscoBigEntity() {
    }

    /**
     * Only preOrderId is set; both lists stay null and balance stays 0 until their setters run, so
     * readers must handle null lists.
     */
    public ReqDiscoBigEntity(String preOrderId) {
        this.preOrderId = preOrderId;
    }

    public String getPreOrderId() {
        return preOrderId;
    }

    public void setPreOrderId(String preOrderId) {
        this.preOrderId = preOrderId;
    }

    public List<ReqDiscoEntity> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<ReqDiscoEntity> couponList) {
        this.couponList = couponList;
    }

    public List<ReqDiscoEntity> getCardList() {
        return cardList;
    }

    public void setCardList(List<ReqDiscoEntity> cardList) {
        this.cardList = cardList;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
