package com.sollario.mall.base.actionentity;

import java.io.Serializable;

/**
 * The part of a deduction that falls on one sku: the deducted value, count and recharge.
 */
public class DiscoSkuId implements Serializable {
    private int skuId;
    private int deductionValue;
    private int deductedCount;
    private int deductedRecharge;

    public int getSkuId() {
        return skuId;
    }

    public int getDeductionValue() {
        return deductionValue;
    }

    public int getDeductedCount() {
        return deductedCount;
    }

    public int getDeductedRecharge() {
        return deductedRecharge;
    }
}
