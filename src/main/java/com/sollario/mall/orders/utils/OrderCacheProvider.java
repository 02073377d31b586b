/*
 * An eagerly created singleton giving read access to the order number and goods held in
 * OrderCacheStore. It reads the store on every call, so later changes to the store are seen.
 */
package com.sollario.mall.orders.utils;

import com.sollario.mall.orders.model.entity.OrderGoods;

import java.util.List;

public class OrderCacheProvider {

    private static final OrderCacheProvider instance = new OrderCacheProvider();

    private final String providerName = "OrderCacheProvider";

    private OrderCacheProvider() {

    }

    public static OrderCacheProvider getInstance() {
        return instance;
    }

    public List<OrderGoods> getOrderGoods() {
        // Both branches return the store's list, so a null list comes back as null.
        return OrderCacheStore.getInstance().getOrderGoods() == null ? null : OrderCacheStore
                .getInstance().getOrderGoods();
    }

    public String getOrderNo() {
        return OrderCacheStore.getInstance().getOrderNo();
    }

}
