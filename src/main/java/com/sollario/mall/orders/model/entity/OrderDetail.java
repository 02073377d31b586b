/*
 * Read model of one order's full detail: ids, contact mobile, status and payment fields, three
 * timestamps, amounts, invoice eligibility and data, deduction details, products and card
 * postponement info. Only orderStatus has a setter, so it is the one field a caller can change on
 * an existing instance. All other fields are read-only and start as 0 or null unless filled
 * elsewhere.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetail implements Serializable {
    private String orderId;
    private String payOrderId;
    private String mobile;
    private int orderStatus;
    /**
     * An unset int reads 0, so only an explicit 1 counts as paid under the listed code.
     */
    private int payStatus;       //1 已支付
    private int payType;
    private String payTypeName;
    private long payTime;
    private long createdAt;
    private long endPayTime;
    /**
     * Total, shipping and paid amounts are plain ints; this class neither sums nor checks them
     * against each other.
     */
    private int totalPrice;
    private int expressAmount;   //运费
    private int externalPayAmount; //实付金额
    /**
     * Same rule as payStatus: 0 when unset, and only 1 marks the order as invoiceable.
     */
    private int canInvoice;      //1 可开发票
    private Invoice invoiceInfo;
    private List<DiscountList> epayDetailList; //抵扣明细
    private List<GoodsSku> skuList;
    private ReqCardDelayInfo cardPostponeInfo; //卡延期信息

    public String getOrderId() {
        return orderId;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public String getMobile() {
        return mobile;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    /**
     * Overwrites the status in place without any check on the value or on payStatus.
     */
    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public int getPayType() {
        return payType;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public long getPayTime() {
        return payTime;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getEndPayTime() {
        return endPayTime;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public int getExpressAmount() {
        return expressAmount;
    }

    public int getExternalPayAmount() {
        return externalPayAmount;
    }

    public int getCanInvoice() {
        return canInvoice;
    }

    public Invoice getInvoiceInfo() {
        return invoiceInfo;
    }

    /**
     * Hands back the stored list reference uncopied, so edits through it reach this object.
     */
    public List<DiscountList> getEpayDetailList() {
        return epayDetailList;
    }

    /**
     * Also returned by reference; the list may be null if it was never assigned.
     */
    public List<GoodsSku> getSkuList() {
        return skuList;
    }

    public ReqCardDelayInfo getCardPostponeInfo() {
        return cardPostponeInfo;
    }
}
