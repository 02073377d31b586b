/*
 * Pairs a deduction type with its signature. Both are set once by the only constructor, and no
 * accessors exist.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * 下单时回传的抵扣方案签名：type 4 卡，3 券，2 余额
 */
public class ReqPaySign implements Serializable {
    private int type;
    private String sign;

    public ReqPaySign(int type, String sign) {
        this.type = type;
        this.sign = sign;
    }
}
