/*
 * SKU part of an item being ordered: id, unit price, market price, count, image, spec options and
 * delivery extra info. marketPrice and options can only be written. deliveryExtInfo can only be
 * read, with no setter, so nothing here assigns it. The other four fields have both accessors.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 下单商品的 sku
 */
public class OrderGoodSku implements Serializable {
    private int skuId;
    private int price;
    private int marketPrice;
    private int count;
    private String imgUrl;
    /**
     * Holds whatever list reference the setter receives; unset, it is null.
     */
    private List<String> options;   //规格
    private String deliveryExtInfo; //配送附加信息

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Stores the caller's list as is, so later changes to that list show through this object.
     */
    public void setOptions(List<String> options) {
        this.options = options;
    }

    public String getDeliveryExtInfo() {
        return deliveryExtInfo;
    }
}
