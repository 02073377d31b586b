/*
 * Product part of an item being ordered: id, name and a virtual-goods flag. The id and the flag
 * are write-only here; only the name can be read back.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * 下单商品的产品信息
 */
public class OrderGoodProduct implements Serializable {
    private int productId;
    private String productName;
    /**
     * Meant to be 0 or 1 as noted, but the setter accepts any int.
     */
    private int isVirtualProduct; //是否虚拟商品 0—否 1—是

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setIsVirtualProduct(int isVirtualProduct) {
        this.isVirtualProduct = isVirtualProduct;
    }
}
