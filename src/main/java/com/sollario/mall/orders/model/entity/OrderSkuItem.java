/*
 * One SKU line sent in verification or order requests: id, count, unit price and delivery extra
 * info. All four fields are write-only.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * 核销、下单请求中的商品项
 */
public class OrderSkuItem implements Serializable {
    private int skuId;
    private int count;
    private int price;
    private String deliveryExtInfo;

    /**
     * Leaves the three ints at 0 and deliveryExtInfo null until the setters run.
     */
    public OrderSkuItem() {
    }

    /**
     * Fills all four fields at once; no argument is checked, so a zero or negative count is kept
     * as given.
     */
    public OrderSkuItem(int skuId, int count, int price, String deliveryExtInfo) {
        this.skuId = skuId;
        this.count = count;
        this.price = price;
        this.deliveryExtInfo = deliveryExtInfo;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setDeliveryExtInfo(String deliveryExtInfo) {
        this.deliveryExtInfo = deliveryExtInfo;
    }
}
