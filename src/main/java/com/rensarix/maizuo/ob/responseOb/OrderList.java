package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

public class OrderList implements Serializable {

    private List<GoodsInfo> goodsInfo;
    private String deadTime;
    private String orderStatus;
    private String businessName;
    private String payOffTime;
    private String orderId;
    private String businessID;

    public List<GoodsInfo> getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(List<GoodsInfo> goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public String getDeadTime() {
        return deadTime;
    }

    public void setDeadTime(String deadTime) {
        this.deadTime = deadTime;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getPayOffTime() {
        return payOffTime;
    }

    public void setPayOffTime(String payOffTime) {
        this.payOffTime = payOffTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getBusinessID() {
        return businessID;
    }

    public void setBusinessID(String businessID) {
        this.businessID = businessID;
    }

    public static class GoodsInfo implements Serializable {


    }
}
//OLD1GEN
