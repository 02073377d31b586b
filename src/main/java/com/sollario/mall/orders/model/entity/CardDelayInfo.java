/*
 * Serializable bean for the card-extension details on an order: card number, due-date month count,
 * end date, new period and postponed days. All of them are set and read through plain accessors,
 * and OrderItem holds one as cardPostponeInfo.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * 权益卡延期信息
 */
public class CardDelayInfo implements Serializable{

    private String cardNum;

    /**
     * Named dueDateMonth here but dueDateMonths in ReqCardDelayInfo, so copying between the two
     * types needs an explicit mapping.
     */
    private int dueDateMonth;

    private long endDate;

    private long newPeriod;

    private int postponeDay;

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public int getDueDateMonth() {
        return dueDateMonth;
    }

    public void setDueDateMonth(int dueDateMonth) {
        this.dueDateMonth = dueDateMonth;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public long getNewPeriod() {
        return newPeriod;
    }

    public void setNewPeriod(long newPeriod) {
        this.newPeriod = newPeriod;
    }

    public int getPostponeDay() {
        return postponeDay;
    }

    public void setPostponeDay(int postponeDay) {
        this.postponeDay = postponeDay;
    }

}
