/*
 * Read-only sku data with no constructor or setters, so its fields are filled only by
 * deserialization or reflection; unset numbers stay 0 and imgUrl stays null.
 */
package com.sollario.mall.base.actionentity;

import java.io.Serializable;

/**
 * One sku of a ProductInfoBean; price is in cents.
 */
public class SkuListBean implements Serializable {
    private int skuId;
    private int price;
    private int count;
    private String imgUrl;

    public int getSkuId() {
        return skuId;
    }

    public int getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
