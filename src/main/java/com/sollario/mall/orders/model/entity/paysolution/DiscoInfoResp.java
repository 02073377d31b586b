/*
 * Holds the outcome of checking discounts before an order is submitted: a status code matching one
 * of the four constants, a message, the express order, and the coupon, card and balance items. The
 * object only stores these values; callers compare checkStatus against the constants to tell which
 * discount failed.
 */
package com.sollario.mall.orders.model.entity.paysolution;

import com.sollario.mall.base.actionentity.DiscoInfoItem;

import java.io.Serializable;

/**
 * 促销优惠信息查询（提交订单前优惠检查）
 */
public class DiscoInfoResp implements Serializable {
    //checkStatus 检查结果状态码 0-成功 1-优惠券不可用 2-e卡不可用 3-优惠券和e卡均不可用
    public static final int Check_TYPE_SUCCESS = 0;
    public static final int Check_TYPE_Error_Coupon = 1;
    public static final int Check_TYPE_Error_Card = 2;
    public static final int Check_TYPE_ALL_FAILED= 3;
    /**
     * Nothing ties this field to the constants above, so any int can be set; it defaults to 0,
     * which reads as Check_TYPE_SUCCESS until a setter changes it.
     */
    private int checkStatus;
    private String checkMsg;
    private ExpressOrder expressSku;
    private DiscoInfoItem coupon;
    private DiscoInfoItem card;
    private DiscoInfoItem balance;

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getCheckMsg() {
        return checkMsg;
    }

    public void setCheckMsg(String checkMsg) {
        this.checkMsg = checkMsg;
    }

    public ExpressOrder getExpressSku() {
        return expressSku;
    }

    public void setExpressSku(ExpressOrder expressSku) {
        this.expressSku = expressSku;
    }

    public DiscoInfoItem getCoupon() {
        return coupon;
    }

    public void setCoupon(DiscoInfoItem coupon) {
        this.coupon = coupon;
    }

    public DiscoInfoItem getCard() {
        return card;
    }

    public void setCard(DiscoInfoItem card) {
        this.card = card;
    }

    public DiscoInfoItem getBalance() {
        return balance;
    }

    public void setBalance(DiscoInfoItem balance) {
        this.balance = balance;
    }
}
