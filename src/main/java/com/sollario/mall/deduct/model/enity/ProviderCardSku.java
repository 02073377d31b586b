/*
 * Serializable bean pairing a sku id with an amount and a count, as kept in CardPay's sku list;
 * the three-argument constructor sets all of them at once.
 */
package com.sollario.mall.deduct.model.enity;

import java.io.Serializable;

public class ProviderCardSku implements Serializable{

    private long skuId;
    private int epayAmount;
    private int epayCount;

    /**
     * Leaves skuId, epayAmount and epayCount at zero.
     */
    public ProviderCardSku(){

    }

    public ProviderCardSku(long skuId, int epayAmount, int epayCount) {
        this.skuId = skuId;
        this.epayAmount = epayAmount;
        this.epayCount = epayCount;
    }

    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public int getEpayAmount() {
        return epayAmount;
    }

    public void setEpayAmount(int epayAmount) {
        this.epayAmount = epayAmount;
    }

    public int getEpayCount() {
        return epayCount;
    }

    public void setEpayCount(int epayCount) {
        this.epayCount = epayCount;
    }
}
