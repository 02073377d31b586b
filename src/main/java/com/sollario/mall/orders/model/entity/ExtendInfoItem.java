/*
 * Carries one extra-info item's product type as an int, which can be read but not set here.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * 商品附加信息的一项
 */
public class ExtendInfoItem implements Serializable {
    private int productType;

    public int getProductType() {
        return productType;
    }
}
