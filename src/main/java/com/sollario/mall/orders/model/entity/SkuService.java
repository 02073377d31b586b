/*
 * Links one order item's sku id to a flag saying whether after-sale service is allowed and to its
 * after-sale record in serviceInfo, which stays null until set.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * 订单商品数据结构
 */
public class SkuService implements Serializable {
    private long skuId;//商品skuId
    /**
     * An int flag rather than a boolean; the values used come from whoever fills the object.
     */
    private int canAfterSale;//是否可以售后
    private ServiceInfo serviceInfo; //售后单信息

    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public int getCanAfterSale() {
        return canAfterSale;
    }

    public void setCanAfterSale(int canAfterSale) {
        this.canAfterSale = canAfterSale;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }
}
