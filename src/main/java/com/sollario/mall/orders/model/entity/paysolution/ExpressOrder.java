/*
 * Names the SKU id used for the shipping fee; it is read-only and 0 when unset.
 */
package com.sollario.mall.orders.model.entity.paysolution;

import java.io.Serializable;

/**
 * 运费 sku
 */
public class ExpressOrder implements Serializable {
    private int skuId;

    public int getSkuId() {
        return skuId;
    }
}
