/*
 * Models one listed order: payment and order ids, pay deadline, prices, status codes, creation
 * time, freight, its SKUs, plus optional activity, card-extension and package data. It is a
 * serializable bean. OrderStatus gives the codes orderStatus may hold, while ActiveInfo and
 * CardDelayInfo hang off it for group-buy and card-extension orders. toString renders a subset of
 * the fields as text.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class OrderItem implements Serializable {

    /**
     * payOrderId and orderId are separate strings; ReqPayStatus carries a payOrderId of the same
     * kind.
     */
    private String payOrderId;
    private String orderId;
    private long endPayTime;
    /**
     * totalPrice, externalPayAmount and expressAmount are ints with no unit stated. The class adds
     * nothing up, so any sum of them is left to the caller.
     */
    private int totalPrice;
    private int externalPayAmount;
    /**
     * Compare this with the OrderStatus constants, several of which share a meaning under
     * different numbers; payStatus has no constants here.
     */
    private int orderStatus;
    private int payStatus;
    private long createdAt;

    private int expressAmount; //运费
    private List<GoodsSku> skuList;

    /**
     * Per its comment, 0 means not virtual and 1 means virtual; unset, it reads 0, so the order
     * counts as not virtual.
     */
    private int virtualProduct; //订单是否为虚拟订单 0—否 1—是
    private int orderType;   //   订单类型

    /**
     * Null unless set, so callers should check it before reading group data through getGroupInfo.
     */
    private ActiveInfo activeInfo;  //订单活动信息

    private CardDelayInfo cardPostponeInfo; //权益卡延期信息

    //产品包类型,1-新产品包,0-老产品包
    private int packageType;

    public CardDelayInfo getCardPostponeInfo() {
        return cardPostponeInfo;
    }

    public void setCardPostponeInfo(CardDelayInfo cardPostponeInfo) {
        this.cardPostponeInfo = cardPostponeInfo;
    }

    public ActiveInfo getActiveInfo() {
        return activeInfo;
    }

    public void setActiveInfo(ActiveInfo activeInfo) {
        this.activeInfo = activeInfo;
    }

    public int getVirtualProduct() {
        return virtualProduct;
    }

    public void setVirtualProduct(int virtualProduct) {
        this.virtualProduct = virtualProduct;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getEndPayTime() {
        return endPayTime;
    }

    public void setEndPayTime(long endPayTime) {
        this.endPayTime = endPayTime;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getExternalPayAmount() {
        return externalPayAmount;
    }

    public void setExternalPayAmount(int externalPayAmount) {
        this.externalPayAmount = externalPayAmount;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public int getExpressAmount() {
        return expressAmount;
    }

    public void setExpressAmount(int expressAmount) {
        this.expressAmount = expressAmount;
    }

    public List<GoodsSku> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<GoodsSku> skuList) {
        this.skuList = skuList;
    }

    @Override
    public String toString() {
        // Only the nine scalar fields from payOrderId to expressAmount and skuList appear here.
        // virtualProduct, orderType, activeInfo, cardPostponeInfo and packageType are left out,
        // and skuList prints through each GoodsSku's own toString.
        return "OrderItem{" +
                "payOrderId='" + payOrderId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", endPayTime=" + endPayTime +
                ", totalPrice=" + totalPrice +
                ", externalPayAmount=" + externalPayAmount +
                ", orderStatus=" + orderStatus +
                ", payStatus=" + payStatus +
                ", createdAt=" + createdAt +
                ", expressAmount=" + expressAmount +
                ", skuList=" + skuList +
                '}';
    }

    /**
     * 产品包类型,1-新产品包,0-老产品包
     */
    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }
}
