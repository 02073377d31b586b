/*
 * Order verification request body holding SKU lines and a third-party order id. Both fields are
 * set-only, and the list is kept by reference.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单核销请求
 */
public class ReqOrderverify implements Serializable {
    private List<OrderSkuItem> skuList;
    private String thirdOrderId;

    public void setSkuList(List<OrderSkuItem> skuList) {
        this.skuList = skuList;
    }

    public void setThirdOrderId(String thirdOrderId) {
        this.thirdOrderId = thirdOrderId;
    }
}
