/*
 * Holds one exchange code string, readable only; nothing here assigns it.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * 商品兑换码
 */
public class ExchangeCode implements Serializable {
    private String code;

    public String getCode() {
        return code;
    }
}
