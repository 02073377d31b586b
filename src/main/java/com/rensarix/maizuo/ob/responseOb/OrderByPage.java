package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

public class OrderByPage implements Serializable {

    private List<OrderList> orderList;
    private boolean loginerr;

    public List<OrderList> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<OrderList> orderList) {
        this.orderList = orderList;
    }

    public boolean isLoginerr() {
        return loginerr;
    }

    public void setLoginerr(boolean loginerr) {
        this.loginerr = loginerr;
    }
}
//OLD1GEN
