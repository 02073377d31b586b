/*
 * One product in a multi-product display, holding only its image URL.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * 多商品展示中的一个商品
 */
public class SkuListObject implements Serializable {
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
