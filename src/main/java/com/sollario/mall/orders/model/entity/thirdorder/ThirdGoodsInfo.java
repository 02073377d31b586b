/*
 * Mall SKU linked to a movie-ticket order: SKU and product ids, price, count, image and a virtual
 * flag, all read-only. Its fields match those that OrderGoodSku and OrderGoodProduct accept
 * through setters.
 */
package com.sollario.mall.orders.model.entity.thirdorder;

import java.io.Serializable;

/**
 * 电影票订单对应的商城 sku
 */
public class ThirdGoodsInfo implements Serializable {
    private int skuId;
    private int productId;
    private int price;
    private int count;
    private String imgUrl;
    private int isVirtualProduct;

    public int getSkuId() {
        return skuId;
    }

    public int getProductId() {
        return productId;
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

    public int getIsVirtualProduct() {
        return isVirtualProduct;
    }
}
