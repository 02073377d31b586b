/*
 * Carries extended information for a product: refund and return policy flags, an invoice flag, a
 * list of ExtendInfoItem entries and an ExpressOrder for delivery. ReqskuExtend is the request
 * that holds the SKUs this information is asked for.
 */
package com.sollario.mall.orders.model.entity;

import com.sollario.mall.orders.model.entity.paysolution.ExpressOrder;

import java.io.Serializable;
import java.util.List;

/**
 * 获取商品扩展信息
 */
public class ExtendInfoEntity implements Serializable {

    /**
     * These two codes match the 0 = supported, 1 = not supported meaning given for cannotRefund
     * and cannotReturnGood. A fresh instance reads 0 in both fields, so it counts as supporting
     * returns until they are set.
     */
    public static int RefundReturn_support = 0;          //支持
    public static int RefundReturn_noSupport = 1;        //不支持

    private int cannotRefund; //商品是否支持7天无理由退货：0-支持，1-不支持
    /**
     * Unlike the two refund fields, no value meaning is given for this flag.
     */
    private int canInvoice;   //商品是否支持开发票
    private int cannotReturnGood;  //  商品是否支持7天退货及换货：0-支持，1-不支持
    private List<ExtendInfoItem> list;
    private ExpressOrder expressSku;


    public int getCannotRefund() {
        return cannotRefund;
    }

    public void setCannotRefund(int cannotRefund) {
        this.cannotRefund = cannotRefund;
    }

    public int getCanInvoice() {
        return canInvoice;
    }

    public void setCanInvoice(int canInvoice) {
        this.canInvoice = canInvoice;
    }

    public int getCannotReturnGood() {
        return cannotReturnGood;
    }

    public void setCannotReturnGood(int cannotReturnGood) {
        this.cannotReturnGood = cannotReturnGood;
    }

    public List<ExtendInfoItem> getList() {
        return list;
    }

    public void setList(List<ExtendInfoItem> list) {
        this.list = list;
    }

    public ExpressOrder getExpressSku() {
        return expressSku;
    }

    public void setExpressSku(ExpressOrder expressSku) {
        this.expressSku = expressSku;
    }
}
