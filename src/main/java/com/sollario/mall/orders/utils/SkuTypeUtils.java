/*
 * Returns the product type of the first GoodsSku in the list, or 0 for an empty list.
 */
package com.sollario.mall.orders.utils;

import com.sollario.mall.orders.model.entity.GoodsSku;

import java.util.List;

/**
 * <p>
 * Description: 获取第一个商品的类型
 * </p>
 */
public class SkuTypeUtils {

    public static int getFirstProductType(List<GoodsSku> skuList) {
        for (GoodsSku s : skuList) {
            return s.getProductType();
        }
        return 0;
    }
}
