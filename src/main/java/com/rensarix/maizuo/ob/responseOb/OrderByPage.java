/*
 * Serializable page of orders: a list of OrderList plus a loginerr flag and an orderType String.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

public class OrderByPage implements Serializable {

    private List<OrderList> orderList;
    private boolean loginerr;
    private String orderType;

    public List<OrderList> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<OrderList> orderList) {
        this.orderList = orderList;
    }

    /**
     * With the is-prefix on a primitive boolean, bean introspection names this property loginerr;
     * it reads false until set.
     */
    public boolean isLoginerr() {
        return loginerr;
    }

    public void setLoginerr(boolean loginerr) {
        this.loginerr = loginerr;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
