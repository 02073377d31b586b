package com.sollario.mall.deduct.model.enity.request;

import java.io.Serializable;

/**
 * One SKU line of an order check (ReqOrderCheck): sku id, unit price and quantity.
 */
public class ReqSkuItem implements Serializable {

    private int skuId;
    private int price;
    private int count;

    public ReqSkuItem(int skuId, int price, int count) {
        this.skuId = skuId;
        this.price = price;
        this.count = count;
    }

    public int getSkuId() {
        return skuId;
    }

    public int getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }
}
