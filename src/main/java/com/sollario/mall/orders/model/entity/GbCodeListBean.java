/*
 * Wraps one entry code's QR content string, exposed through a getter only.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * 一张入场码
 */
public class GbCodeListBean implements Serializable {
    private String qrCode;

    public String getQrCode() {
        return qrCode;
    }
}
