/*
 * Mutable per-sku grouping that pairs product details with the deductions applied to it; every
 * field has a getter and a setter, and the list is stored by reference.
 */
package com.sollario.mall.base.deductionDetail.model;

import java.io.Serializable;
import java.util.List;

/**
 * The deductions that fall on one product (sku) of an order, one DeductionListItem per card or
 * coupon.
 */
public class DeductionList implements Serializable {
    private long skuId;
    /**
     * Named productionName and productionCount, unlike DeductibleSku's productName and count, so
     * the two classes do not share field names.
     */
    private String productionName;
    private int productionCount;
    private List<DeductionListItem> deductionListCards;

    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public String getProductionName() {
        return productionName;
    }

    public void setProductionName(String productionName) {
        this.productionName = productionName;
    }

    public int getProductionCount() {
        return productionCount;
    }

    public void setProductionCount(int productionCount) {
        this.productionCount = productionCount;
    }

    public List<DeductionListItem> getDeductionListCards() {
        return deductionListCards;
    }

    public void setDeductionListCards(List<DeductionListItem> deductionListCards) {
        this.deductionListCards = deductionListCards;
    }
}
