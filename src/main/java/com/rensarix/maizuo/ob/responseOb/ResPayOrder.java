/*
 * Serializable bean holding seven values: a PayReturnExtInfo, an int remainCount, and String order
 * id, bank type, pay type, unique key and pay URL, each with plain accessors.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class ResPayOrder implements Serializable {

    /**
     * Null until set, so check it before reading from it.
     */
    private PayReturnExtInfo payExtInfo;
    private String orderId;
    private String bankType;
    /**
     * Primitive int, so it reads 0 until set and cannot show that the value was absent.
     */
    private int remainCount;
    private String payType;
    /**
     * Independent of User.uniqueKey; nothing in this class links the two.
     */
    private String uniqueKey;
    private String payUrl;

    public PayReturnExtInfo getPayExtInfo() {
        return payExtInfo;
    }

    public void setPayExtInfo(PayReturnExtInfo payExtInfo) {
        this.payExtInfo = payExtInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }
}
