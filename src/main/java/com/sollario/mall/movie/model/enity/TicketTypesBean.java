/*
 * Getter-only, Serializable pair of a ticket type name and an int price; price stays 0 when unset.
 */
package com.sollario.mall.movie.model.enity;

import java.io.Serializable;

/**
 * 影院支持的卡券票类及其指定价（分）。
 */
public class TicketTypesBean implements Serializable {
    private String name;
    private int price;

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }
}
