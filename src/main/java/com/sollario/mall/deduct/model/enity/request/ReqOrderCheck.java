/*
 * Serializable request holding an order type, the thirdOrderId string and the ReqSkuItem list to
 * check.
 */
package com.sollario.mall.deduct.model.enity.request;

import java.io.Serializable;
import java.util.List;

public class ReqOrderCheck implements Serializable{

    private int orderType;
    private String thirdOrderId;
    private List<ReqSkuItem> skuList;

    /**
     * Stores the sku list by reference, as passed.
     */
    public ReqOrderCheck(int orderType, String thirdOrderId, List<ReqSkuItem> skuList){
        this.orderType = orderType;
        this.thirdOrderId = thirdOrderId;
        this.skuList = skuList;
    }

    /**
     * Leaves orderType at 0 and the id and list null until the setters run.
     */
    public ReqOrderCheck(){

    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getThirdOrderId() {
        return thirdOrderId;
    }

    public void setThirdOrderId(String thirdOrderId) {
        this.thirdOrderId = thirdOrderId;
    }

    public List<ReqSkuItem> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<ReqSkuItem> skuList) {
        this.skuList = skuList;
    }
}
