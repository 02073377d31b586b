/*
 * Serializable bean for one card in a card list. It carries server fields such as balance, counts,
 * dates and check message, plus two local booleans, isCheck and canUse, that start false.
 * Selection state and usability therefore travel with the object. toString joins the name, number
 * and check message into a short readable form.
 */
package com.sollario.mall.deduct.model.enity.response;

import java.io.Serializable;

public class CardItem implements Serializable {

    private int validFlag;
    /**
     * An int here, unlike the string balance in CardDetail, so a value cannot move between the two
     * without conversion.
     */
    private int cardBalance;
    private String cardName;
    private String cardNum;
    private int count;
    /**
     * Holds a count; SelectCount_disviable and SelectCount_viable name the values 0 and 1.
     */
    private int canSelectCount;
    private int deductedCount;
    private int displayType;
    private CategoryInfo category;
    /**
     * Nothing imports the nested ConsumeItem.TicketInfo, so this resolves to the TicketInfo type
     * in this package.
     */
    private TicketInfo ticketInfo; //次卡卡券使用信息
    private String uniqueCardId;
    private String cardRemark;
    private String commonRemark;
    private String usageText;
    private long startDate;
    private long endDate;
    private String checkMsg;
    private String dianzima;
    private String passWord;
    private String code;

    /**
     * Neither flag is transient, so both are written with the server fields when the object is
     * serialized and restored with it.
     */
    private boolean isCheck = false;
    private boolean canUse = false;

    /**
     * Valid_yes, Valid_no and UseFlag_canUse are static but not final, so unlike the SelectCount_
     * constants they cannot serve as switch case labels.
     */
    public static int Valid_yes = 1; //可用
    public static int Valid_no = 0; //不可用
    public static int UseFlag_canUse = 1;// 订单可用
    public static final int SelectCount_disviable = 0; //不可用
    public static final int SelectCount_viable = 1; //可用

    public int getDeductedCount() {
        return deductedCount;
    }

    public void setDeductedCount(int deductedCount) {
        this.deductedCount = deductedCount;
    }

    public int getCanSelectCount() {
        return canSelectCount;
    }

    public void setCanSelectCount(int canSelectCount) {
        this.canSelectCount = canSelectCount;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDianzima() {
        return dianzima;
    }

    public void setDianzima(String dianzima) {
        this.dianzima = dianzima;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getCheckMsg() {
        return checkMsg;
    }

    public void setCheckMsg(String checkMsg) {
        this.checkMsg = checkMsg;
    }

    public int getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(int validFlag) {
        this.validFlag = validFlag;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public int getCardBalance() {
        return cardBalance;
    }

    public void setCardBalance(int cardBalance) {
        this.cardBalance = cardBalance;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public CategoryInfo getCategory() {
        return category;
    }

    public void setCategory(CategoryInfo category) {
        this.category = category;
    }

    public TicketInfo getTicketInfo() {
        return ticketInfo;
    }

    public void setTicketInfo(TicketInfo ticketInfo) {
        this.ticketInfo = ticketInfo;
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

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * The setter name drops the "is" of the field, pairing with the isCheck getter in bean style.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

    @Override
    public String toString() {
        // Null fields print as "null": a card named A with no number and check message ok gives "A
        // null ok".
        return cardName + " " + cardNum + " " + checkMsg ;
    }
}
