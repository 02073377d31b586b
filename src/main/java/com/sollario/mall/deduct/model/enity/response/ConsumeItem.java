/*
 * Serializable bean for one card consumption record: the order, product, counts, prices, pay time,
 * product type and a nested TicketInfo. recordType uses the two RecordType_ constants to separate
 * plain consumption from after-sale entries.
 */
package com.sollario.mall.deduct.model.enity.response;

import java.io.Serializable;

public class ConsumeItem implements Serializable{

    /**
     * The default 0 equals RecordType_consume_0, so a record with no type set reads as a
     * consumption entry.
     */
    private int recordType;
    private String orderId;
    private String productName;
    private int count;
    /**
     * Prices and the deduction are ints, so they hold whole units only; no scaling is done in this
     * class.
     */
    private int cardConsumePrice;
    private int cardConsumeCount;
    private long payTime;
    private int orderPrice;
    private int orderDeduce;
    private String productType;
    /**
     * Resolves to the nested ConsumeItem.TicketInfo below, because a member class shadows any type
     * of the same name in the package.
     */
    private TicketInfo ticketInfo;

    public static final int RecordType_consume_0 = 0; //消费记录
    public static final int RecordType_afterSale_1 = 1; //退款等售后

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCardConsumePrice() {
        return cardConsumePrice;
    }

    public void setCardConsumePrice(int cardConsumePrice) {
        this.cardConsumePrice = cardConsumePrice;
    }

    public int getCardConsumeCount() {
        return cardConsumeCount;
    }

    public void setCardConsumeCount(int cardConsumeCount) {
        this.cardConsumeCount = cardConsumeCount;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public int getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(int orderPrice) {
        this.orderPrice = orderPrice;
    }

    public int getOrderDeduce() {
        return orderDeduce;
    }

    public void setOrderDeduce(int orderDeduce) {
        this.orderDeduce = orderDeduce;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public TicketInfo getTicketInfo() {
        return ticketInfo;
    }

    public void setTicketInfo(TicketInfo ticketInfo) {
        this.ticketInfo = ticketInfo;
    }


    /**
     * Static nested Serializable class holding only the cinema name and consume remark. Being
     * static, it can be created without a ConsumeItem instance. It must stay Serializable, or
     * serializing a ConsumeItem with ticketInfo set fails.
     */
    public static class TicketInfo implements Serializable{

        private String cinemaName;
        private String consumeRemark;

        public String getCinemaName() {
            return cinemaName;
        }

        public void setCinemaName(String cinemaName) {
            this.cinemaName = cinemaName;
        }

        public String getConsumeRemark() {
            return consumeRemark;
        }

        public void setConsumeRemark(String consumeRemark) {
            this.consumeRemark = consumeRemark;
        }
    }
}
