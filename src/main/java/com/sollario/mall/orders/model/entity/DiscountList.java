/*
 * Describes one deduction applied to a SKU: its type code, an id, a count and an amount, in a
 * serializable bean with plain accessors.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class DiscountList implements Serializable {
    private int skuId;
    /**
     * A new instance reads 0 here, the same as DiscoType_prefer.
     */
    private int epayType;
    private String epayId;
    private int epayCount;
    private int epayAmount;


    /**
     * Per their comments, the codes 0 to 4 below name the deduction kinds: discount, points,
     * balance, coupon and card points.
     */
    public static int DiscoType_prefer=0;    //优惠
    public static int DiscoType_scord=1;     //积分
    public static int DiscoType_balance=2;  //余额
    public static int DiscoType_coupon=3;   //优惠券
    public static int DiscoType_card=4;     //权益点

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public int getEpayType() {
        return epayType;
    }

    public void setEpayType(int epayType) {
        this.epayType = epayType;
    }

    public String getEpayId() {
        return epayId;
    }

    public void setEpayId(String epayId) {
        this.epayId = epayId;
    }

    public int getEpayCount() {
        return epayCount;
    }

    public void setEpayCount(int epayCount) {
        this.epayCount = epayCount;
    }

    public int getEpayAmount() {
        return epayAmount;
    }

    public void setEpayAmount(int epayAmount) {
        this.epayAmount = epayAmount;
    }

}
