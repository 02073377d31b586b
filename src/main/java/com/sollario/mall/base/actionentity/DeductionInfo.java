/*
 * Plain serializable holder of three integer deduction figures, filled through setters and read
 * through getters, with no checks or derived values; DiscoInfoItem holds one of these in its
 * deductionInfo field.
 */
package com.sollario.mall.base.actionentity;

import java.io.Serializable;

public class DeductionInfo implements Serializable {
    /**
     * All three fields start at 0 until set, so an unset figure cannot be told apart from a real
     * zero.
     */
    private int deductionValue;
    private int deductedCount;
    private int deductedRecharge;

    public int getDeductionValue()
    {
        return deductionValue;
    }
    public void setDeductionValue(int deductionValue)
    {
        this.deductionValue = deductionValue;
    }

    public int getDeductedCount() {
        return deductedCount;
    }
    public void setDeductedCount(int deductedCount) {
        this.deductedCount = deductedCount;
    }

    public int getDeductedRecharge()
    {
        return deductedRecharge;
    }
    public void setDeductedRecharge(int deductedRecharge)
    {
        this.deductedRecharge = deductedRecharge;
    }
}
