/*
 * Serializable bean for the full detail of one card: identity, name, state flags, category,
 * display type, balance, remarks, usage count, validity window, check message and ticket info. The
 * int flags take the constants declared below, grouped by field. The setters accept any int
 * without checking it.
 */
package com.sollario.mall.deduct.model.enity.response;

import java.io.Serializable;

public class CardDetail implements Serializable{

    private String uniqueCardId;
    private String cardNum;
    private String cardName;
    /**
     * Compared against the ValidFlag_ constants, which run from 1 to 5; the default 0 matches none
     * of them.
     */
    private int validFlag;
    /**
     * Uses the BindFlag_ constants 0 to 2, so an unset value reads as 0, the same as not bound.
     */
    private int bindFlag;
    /**
     * Holds the CategoryInfo by reference; null until setCategory is called.
     */
    private CategoryInfo category;
    /**
     * Uses the DisplayType_ constants 1 and 2; the default 0 matches neither.
     */
    private int displayType;
    /**
     * Held as a string here, whereas CardItem keeps its balance as an int.
     */
    private String cardBalance;
    private String usageText;
    private String cardRemark;
    private String commonRemark;
    private String goodsCommonRemark;
    private int count;
    /**
     * startDate and endDate are plain long values with no unit conversion in this class; both
     * default to 0.
     */
    private long startDate;
    private long endDate;
    private String checkMsg;
    /**
     * There is no import for it, so this simple name resolves to a TicketInfo type in this
     * package, not to the nested ConsumeItem.TicketInfo.
     */
    private TicketInfo ticketInfo;
    private String agentId;

    public static final int ValidFlag_able = 1;  //有效
    public static final int ValidFlag_freeze = 2;  //冻结
    public static final int ValidFlag_waste = 3;  //作废
    public static final int ValidFlag_past = 4; //过期
    public static final int ValidFlag_useUp = 5; //用完

    public static final int BindFlag_noBind_0 = 0; //未绑定
    public static final int BindFlag_hasBind_1 = 1; //已绑定
    public static final int BindFlag_otherBind_2 = 2; //已被其他用户绑定
    public static final int DisplayType_ciCard = 1; //次卡
    public static final int DisplayType_scoreCard = 2; //积分卡

    public String getGoodsCommonRemark() {
        return goodsCommonRemark;
    }

    public void setGoodsCommonRemark(String goodsCommonRemark) {
        this.goodsCommonRemark = goodsCommonRemark;
    }

    public String getCommonRemark() {
        return commonRemark;
    }

    public void setCommonRemark(String commonRemark) {
        this.commonRemark = commonRemark;
    }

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

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public String getCheckMsg() {
        return checkMsg;
    }

    public void setCheckMsg(String checkMsg) {
        this.checkMsg = checkMsg;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public int getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(int validFlag) {
        this.validFlag = validFlag;
    }

    public int getBindFlag() {
        return bindFlag;
    }

    public void setBindFlag(int bindFlag) {
        this.bindFlag = bindFlag;
    }

    public CategoryInfo getCategory() {
        return category;
    }

    public void setCategory(CategoryInfo category) {
        this.category = category;
    }

    public String getCardBalance() {
        return cardBalance;
    }

    public void setCardBalance(String cardBalance) {
        this.cardBalance = cardBalance;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCardRemark() {
        return cardRemark;
    }

    public void setCardRemark(String cardRemark) {
        this.cardRemark = cardRemark;
    }

    public String getUsageText() {
        return usageText;
    }

    public void setUsageText(String usageText) {
        this.usageText = usageText;
    }

    public TicketInfo getTicketInfo() {
        return ticketInfo;
    }

    public void setTicketInfo(TicketInfo ticketInfo) {
        this.ticketInfo = ticketInfo;
    }
}
