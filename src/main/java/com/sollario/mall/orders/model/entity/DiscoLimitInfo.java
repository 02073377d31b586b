/*
 * Holds four int flags that say whether card, discount, coupon and balance payment may be used,
 * with constants naming the flag values.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * 功能描述:限制信息
 * 
 */
public class DiscoLimitInfo implements Serializable{



    private int isCardPay;

    private int isDiscountPay;


    private int isCouponPay;


    private int isBalancePay;

    /**
     * Type_Support (0) and Type_NoSupport (1) are the flag values; nothing in the class rejects
     * other numbers.
     */
    public final static int Type_Support=0;
    public final static int Type_NoSupport=1;
    /**
     * The only constructor takes all four flags in the order card, discount, coupon, balance. With
     * no no-argument constructor, every instance starts with all four set.
     */
    public DiscoLimitInfo(int isCardPay,int isDiscountPay,int isCouponPay,int isBalancePay){
        this.isCardPay = isCardPay;
        this.isDiscountPay = isDiscountPay;
        this.isCouponPay = isCouponPay;
        this.isBalancePay = isBalancePay;
    }

    public int getIsCardPay() {
        return isCardPay;
    }

    public void setIsCardPay(int isCardPay) {
        this.isCardPay = isCardPay;
    }

    public int getIsDiscountPay() {
        return isDiscountPay;
    }

    public void setIsDiscountPay(int isDiscountPay) {
        this.isDiscountPay = isDiscountPay;
    }

    public int getIsCouponPay() {
        return isCouponPay;
    }

    public void setIsCouponPay(int isCouponPay) {
        this.isCouponPay = isCouponPay;
    }

    public int getIsBalancePay() {
        return isBalancePay;
    }

    public void setIsBalancePay(int isBalancePay) {
        this.isBalancePay = isBalancePay;
    }
}
