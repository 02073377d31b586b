/*
 * Request data for extending a benefit card, sent as cardPostponeInfo inside ReqCreateOrder. It
 * holds a card number, member id, start, end and new-period times, a content string, a type code,
 * months of validity and days of extension.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * 权益卡延期请求信息
 */
public class ReqCardDelayInfo implements Serializable {

    private String cardNum;

    private int memberId;

    private long endDate;

    private long newPeriod;

    private String content;

    /**
     * No constants for type are defined here; unset, it reads 0.
     */
    private int type;
    private int dueDateMonths;   //有效月数
    private int postponeDay;     //延期天数
    /**
     * startDate has no counterpart in CardDelayInfo; memberId, content and type are also found
     * only on this request side.
     */
    private long startDate;

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getDueDateMonths() {
        return dueDateMonths;
    }

    public void setDueDateMonths(int dueDateMonths) {
        this.dueDateMonths = dueDateMonths;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPostponeDay() {
        return postponeDay;
    }

    public void setPostponeDay(int postponeDay) {
        this.postponeDay = postponeDay;
    }


    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

}
