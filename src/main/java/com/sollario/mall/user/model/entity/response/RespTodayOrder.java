/*
 * Read-only wrapper around today's order entries, each a ListBean; the list is null if never
 * populated.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * 今日订单（mall.ticket.order.user-today-orders）
 */
public class RespTodayOrder implements Serializable {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }
}
