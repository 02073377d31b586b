/*
 * Serializable holder with one field, written only through setImei and never read back inside the
 * class.
 */
package com.rensarix.datareport.model;

import java.io.Serializable;

/**
 * 请求头里的设备信息
 */
public class EquipmentInfo implements Serializable {
    private String imei; // 手机imei

    public void setImei(String imei) {
        this.imei = imei;
    }
}
