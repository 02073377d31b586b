/*
 * Mutable Serializable bean for one card's use in payment: its ids, selectable and deducted
 * counts, deduction value, check message and the ProviderCardSku entries it covers. Fields start
 * at zero or null and change only through the setters.
 */
package com.sollario.mall.deduct.model.enity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing writes every field, the sku list included, which works because ProviderCardSku is
 * Serializable too.
 */
public class CardPay implements Serializable{

    private int canSelectCount;
    private String uniqueCardId;
    private String cardNum;
    private int deductedCount;
    private int deductionValue;
    private String checkMsg;
    /**
     * Stored by reference as given to setSkuList, so later changes to that list show here; null
     * until set.
     */
    private List<ProviderCardSku> skuList;

    public int getCanSelectCount() {
        return canSelectCount;
    }

    public void setCanSelectCount(int canSelectCount) {
        this.canSelectCount = canSelectCount;
    }

    public String getUniqueCardId() {
        return uniqueCardId;
    }

    public void setUniqueCardId(String uniqueCardId) {
        this.uniqueCardId = uniqueCardId;
    }

    public int getDeductedCount() {
        return deductedCount;
    }

    public void setDeductedCount(int deductedCount) {
        this.deductedCount = deductedCount;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public int getDeductionValue() {
        return deductionValue;
    }

    public void setDeductionValue(int deductionValue) {
        this.deductionValue = deductionValue;
    }

    public String getCheckMsg() {
        return checkMsg;
    }

    public void setCheckMsg(String checkMsg) {
        this.checkMsg = checkMsg;
    }

    public List<ProviderCardSku> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<ProviderCardSku> skuList) {
        this.skuList = skuList;
    }
}
