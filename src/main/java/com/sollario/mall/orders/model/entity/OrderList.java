/*
 * One page of the user's orders: the order items plus a nested page record with the total order
 * count and the page size. Both lists and paging data are read-only here.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 用户订单列表（一页）
 */
public class OrderList implements Serializable {
    private List<OrderItem> list;
    private Page page;

    public List<OrderItem> getList() {
        return list;
    }

    public Page getPage() {
        return page;
    }

    /**
     * 分页信息
     */
    public static class Page implements Serializable {
        private int total;     //订单总数
        private int pageSize;

        public int getTotal() {
            return total;
        }

        public int getPageSize() {
            return pageSize;
        }
    }
}
