/*
 * Pairs an OrderGoodProduct with an OrderGoodSku to form one order line. Cloneable lets
 * Object.clone make a shallow copy that shares both objects with the original.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * 订单商品
 */
public class OrderGoods implements Serializable, Cloneable {
    private OrderGoodProduct productBaseInfo;
    private OrderGoodSku sku;

    /**
     * Leaves both parts null until the setters are called.
     */
    public OrderGoods() {
    }

    public OrderGoods(OrderGoodProduct productBaseInfo, OrderGoodSku sku) {
        this.productBaseInfo = productBaseInfo;
        this.sku = sku;
    }

    public OrderGoodProduct getProductBaseInfo() {
        return productBaseInfo;
    }

    public void setProductBaseInfo(OrderGoodProduct productBaseInfo) {
        this.productBaseInfo = productBaseInfo;
    }

    public OrderGoodSku getSku() {
        return sku;
    }

    public void setSku(OrderGoodSku sku) {
        this.sku = sku;
    }
}
