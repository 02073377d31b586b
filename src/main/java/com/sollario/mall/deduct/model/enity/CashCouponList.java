/*
 * Bean pairing a total with the items of the current page. Nothing ties total to list.size(), and
 * list stays null until set, so callers check it before iterating.
 */
package com.sollario.mall.deduct.model.enity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of cash coupons.
 */
public class CashCouponList implements Serializable {

    private int total;
    private List<CashCoupon> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<CashCoupon> getList() {
        return list;
    }

    public void setList(List<CashCoupon> list) {
        this.list = list;
    }
}
