/*
 * Mutable record of one order product that deductions can apply to, with a setter for each field.
 */
package com.sollario.mall.base.deductionDetail.model;

import java.io.Serializable;

/**
 * 参与抵扣的订单商品：sku、名称、数量、单价
 */
public class DeductibleSku implements Serializable {
    /**
     * A long, so int sku ids such as those of SkuListBean or DiscoSkuId widen into it without
     * loss.
     */
    private long skuId;
    private String productName;
    private int count;
    private int price;

    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
