/*
 * Serializable holder for one goods entry: order and confirmation codes, ticket-taking details, a
 * start and end time stored as longs, a count, and two nested holders for seat and e-ticket
 * details. Each getter returns the stored value as is and each setter replaces it, with no checks
 * or conversion, so callers must handle unset values themselves.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

public class GoodsInfoBean implements Serializable{

    private String thirdOrderId;
    private String otherConfirmCode;
    private String orderCode;
    private String takeTicketMsg;
    private String takeTicketCode;
    private int takeTicketType;

    /**
     * The two long fields stay 0 until set, and nothing here gives them a unit or time zone, so
     * keep whatever the producer of the data uses.
     */
    private long startDate;
    private long endDate;
    private String confirmCode;
    private int goodsCount;
    /**
     * The nested holders are null until set, so check them before reading their fields; both
     * classes implement Serializable, which keeps this whole object serializable.
     */
    private SeatExtInfoBean seatExtInfo;
    private EticketExtInfoBean eticketExtInfo;


    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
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

    public String getConfirmCode() {
        return confirmCode;
    }

    public void setConfirmCode(String confirmCode) {
        this.confirmCode = confirmCode;
    }

    public String getThirdOrderId() {
        return thirdOrderId;
    }

    public void setThirdOrderId(String thirdOrderId) {
        this.thirdOrderId = thirdOrderId;
    }

    public String getOtherConfirmCode() {
        return otherConfirmCode;
    }

    public void setOtherConfirmCode(String otherConfirmCode) {
        this.otherConfirmCode = otherConfirmCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getTakeTicketMsg() {
        return takeTicketMsg;
    }

    public void setTakeTicketMsg(String takeTicketMsg) {
        this.takeTicketMsg = takeTicketMsg;
    }

    public String getTakeTicketCode() {
        return takeTicketCode;
    }

    public void setTakeTicketCode(String takeTicketCode) {
        this.takeTicketCode = takeTicketCode;
    }

    public int getTakeTicketType() {
        return takeTicketType;
    }

    public void setTakeTicketType(int takeTicketType) {
        this.takeTicketType = takeTicketType;
    }

    /**
     * Returns the stored reference, not a copy, so changes made through it show up in this object.
     */
    public SeatExtInfoBean getSeatExtInfo() {
        return seatExtInfo;
    }

    public void setSeatExtInfo(SeatExtInfoBean seatExtInfo) {
        this.seatExtInfo = seatExtInfo;
    }

    public EticketExtInfoBean getEticketExtInfo() {
        return eticketExtInfo;
    }

    public void setEticketExtInfo(EticketExtInfoBean eticketExtInfo) {
        this.eticketExtInfo = eticketExtInfo;
    }
}
