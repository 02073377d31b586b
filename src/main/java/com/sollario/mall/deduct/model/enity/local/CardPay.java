/*
 * Serializable data holder with plain getters and setters for a card's unique id, card number,
 * deductible amount, a check-result message and a list of ProviderCardSku items. It contains no
 * logic of its own.
 */
package com.sollario.mall.deduct.model.enity.local;

import com.sollario.mall.deduct.model.enity.ProviderCardSku;

import java.io.Serializable;
import java.util.List;

public class CardPay implements Serializable {
    private String uniqueCardId;
    private String cardNum;//卡号
    /**
     * Held as an int, so the amount is always a whole number.
     */
    private int deductionValue;//可抵扣金额
    private String checkMsg;//验证结果提示
    /**
     * Stays null until setSkuList is called.
     */
    private List<ProviderCardSku> skuList;

    public String getUniqueCardId() {
        return uniqueCardId;
    }

    public void setUniqueCardId(String uniqueCardId) {
        this.uniqueCardId = uniqueCardId;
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
