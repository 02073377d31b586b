/*
 * Serializable holder for a SKU id and two int values, epayAmount and epayCount, with an empty
 * constructor and an all-field constructor; no value is checked, so zero or negative numbers pass
 * through unchanged.
 */
package com.sollario.mall.base.routermodel;

import java.io.Serializable;

public class ProviderCardSku implements Serializable{
    private long skuId;
    private int epayAmount;
    private int epayCount;
    public ProviderCardSku() {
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
