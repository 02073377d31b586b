/*
 * Serializable response that carries only a pre-order id string, read and written through a plain
 * getter and setter.
 */
package com.sollario.mall.base.actionentity;

import java.io.Serializable;

public class Respverify implements Serializable {
    private String preOrderId;

    public String getPreOrderId() {
        return preOrderId;
    }

    public void setPreOrderId(String preOrderId) {
        this.preOrderId = preOrderId;
    }
}
