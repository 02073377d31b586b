/*
 * Read-only balance holder; availableAmount is in fen, so 1234 means 12.34 yuan.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

/**
 * 账户余额（mall.asset.balance.info），单位分
 */
public class RespBalance implements Serializable {

    private int availableAmount;

    public int getAvailableAmount() {
        return availableAmount;
    }
}
