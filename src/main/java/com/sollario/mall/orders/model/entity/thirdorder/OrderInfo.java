/*
 * Describes a third-party order: its ids, a phone number, the total original price, status and
 * completion codes, a payment serial id, creation and payment-deadline timestamps, cinema info,
 * one sku entry and the list of goods items. Each accessor reads or writes one field directly, so
 * the class adds no rules of its own.
 */
package com.sollario.mall.orders.model.entity.thirdorder;

import java.io.Serializable;
import java.util.List;

public class OrderInfo implements Serializable {
    private String orderId;
    private String mobile;
    private int totalPrice;// 总的原价
    private int orderStatus;// 订单状态码
    /**
     * An int flag stored apart from orderStatus; nothing here keeps the two consistent.
     */
    private int isComplete;// 订单是否完成
    private String payOrderId;// 交易流水号ID
    private long createdAt;// 创建时间时间戳
    /**
     * This class does not check that the deadline comes after createdAt.
     */
    private long endPayTime;// 最后支付时间时间戳
    private CinemaInfo cinemaInfo;// 影院信息
    private ThirdGoodsInfo sku;
    private List<GoodsInfo> goodsInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(int isComplete) {
        this.isComplete = isComplete;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getEndPayTime() {
        return endPayTime;
    }

    public void setEndPayTime(long endPayTime) {
        this.endPayTime = endPayTime;
    }

    public CinemaInfo getCinemaInfo() {
        return cinemaInfo;
    }

    public void setCinemaInfo(CinemaInfo cinemaInfo) {
        this.cinemaInfo = cinemaInfo;
    }

    public ThirdGoodsInfo getSku() {
        return sku;
    }

    public void setSku(ThirdGoodsInfo sku) {
        this.sku = sku;
    }

    /**
     * Reads the goodsInfo field that setGoodsInfo writes; because the accessor names differ, tools
     * that match getters and setters by name treat them as two properties.
     */
    public List<GoodsInfo> getGoodsInfoList() {
        return goodsInfo;
    }

    public void setGoodsInfo(List<GoodsInfo> goodsInfo) {
        this.goodsInfo = goodsInfo;
    }
}
