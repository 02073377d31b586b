/*
 * Request bean whose pageSize and preOrderId are fixed by the constructor, while pageNum has a
 * setter. One instance can therefore be reused to fetch the next page of the same pre-order by
 * raising pageNum.
 */
package com.sollario.mall.deduct.model.request;

import java.io.Serializable;

/**
 * A page of the deductions (coupons, cards) that fit a pre-order.
 */
public class ReqOrderDeductibleList implements Serializable {

    private int pageNum;
    private int pageSize;
    private String preOrderId;

    public ReqOrderDeductibleList(int pageNum, int pageSize, String preOrderId) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.preOrderId = preOrderId;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getPreOrderId() {
        return preOrderId;
    }
}
