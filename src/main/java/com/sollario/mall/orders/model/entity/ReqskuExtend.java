/*
 * Request carrying a list of OrderGoodSku items; ExtendInfoEntity models the extended information
 * for them.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 获取商品扩展信息
 */
public class ReqskuExtend implements Serializable {

    private List<OrderGoodSku> skuList;

    public List<OrderGoodSku> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<OrderGoodSku> skuList) {
        this.skuList = skuList;
    }
}
