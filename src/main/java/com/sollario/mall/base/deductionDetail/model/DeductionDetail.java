/*
 * Serializable holder for a deduction summary: int amounts and counts, a show-consume flag, a unit
 * string and a list of DeductionList entries. It has no logic of its own, so every getter returns
 * its field and every setter overwrites it.
 */
package com.sollario.mall.base.deductionDetail.model;

import java.io.Serializable;
import java.util.List;

public class DeductionDetail implements Serializable {

    private int deductionAmount;

    private int consumeCount;

    private List<DeductionList> deductionLists;

    private int consumeAmount;

    private boolean isShowConsume;

    private String consumeUnit;

    public int getDeductionAmount() {
        return deductionAmount;
    }

    public void setDeductionAmount(int deductionAmount) {
        this.deductionAmount = deductionAmount;
    }

    public int getConsumeCount() {
        return consumeCount;
    }

    public void setConsumeCount(int consumeCount) {
        this.consumeCount = consumeCount;
    }

    public int getConsumeAmount() {
        return consumeAmount;
    }

    public void setConsumeAmount(int consumeAmount) {
        this.consumeAmount = consumeAmount;
    }

    public boolean isShowConsume() {
        return isShowConsume;
    }

    /**
     * The bean-style pair isShowConsume/setShowConsume both work on the field isShowConsume.
     */
    public void setShowConsume(boolean showConsume) {
        isShowConsume = showConsume;
    }

    public String getConsumeUnit() {
        return consumeUnit;
    }

    public void setConsumeUnit(String consumeUnit) {
        this.consumeUnit = consumeUnit;
    }

    /**
     * These accessors read and write the deductionLists field despite the "Card" in their names.
     * The setter stores the list reference it is given, so later changes to that list show through
     * the getter.
     */
    public List<DeductionList> getCardDeductionLists() {
        return deductionLists;
    }

    public void setCardDeductionLists(List<DeductionList> lists) {
        this.deductionLists = lists;
    }
}
