/*
 * Serializable record for one deduction entry: consume count and price, card number, remark and
 * amount, display name and type, and an e-pay type code. The class only stores values and does no
 * validation. The public EPAY_TYPE constants name the codes 0, 1 and 2.
 */
package com.sollario.mall.base.deductionDetail.model;

import java.io.Serializable;

public class DeductionListItem implements Serializable {

    // 0  其他方式
    public final static int EPAY_TYPE_OTHER = 0;

    // 1 代金券
    public final static int EPAY_TYPE_CASH_COUPON =1 ;

    // 2 E-card
    public final static int EPAY_TYPE_CARD =2 ;

    private int consumeCount;

    private int consumePrice;

    private String deductionCardNum;

    private String deductionCardRemark;

    private int deductionCardAmount;

    private String displayName;

    private int displayType;

    /**
     * The EPAY_TYPE constants 0, 1 and 2 are the named codes that match this field. setePayType
     * stores any int without checking it against them, so values outside 0 to 2 pass through
     * unchanged. The lower-case "e" after get/set follows bean naming for a field whose second
     * letter is upper case.
     */
    private int ePayType;

    public int getePayType() {
        return ePayType;
    }

    public void setePayType(int ePayType) {
        this.ePayType = ePayType;
    }

    public int getConsumeCount() {
        return consumeCount;
    }

    public void setConsumeCount(int consumeCount) {
        this.consumeCount = consumeCount;
    }

    public int getConsumePrice() {
        return consumePrice;
    }

    public void setConsumePrice(int consumePrice) {
        this.consumePrice = consumePrice;
    }

    public String getDeductionCardNum() {
        return deductionCardNum;
    }

    public void setDeductionCardNum(String deductionCardNum) {
        this.deductionCardNum = deductionCardNum;
    }

    public String getDeductionCardRemark() {
        return deductionCardRemark;
    }

    public void setDeductionCardRemark(String deductionCardRemark) {
        this.deductionCardRemark = deductionCardRemark;
    }

    public int getDeductionCardAmount() {
        return deductionCardAmount;
    }

    public void setDeductionCardAmount(int deductionCardAmount) {
        this.deductionCardAmount = deductionCardAmount;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }
}
