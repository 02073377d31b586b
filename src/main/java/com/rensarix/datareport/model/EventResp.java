/*
 * Read-only holder of four ints with no setters or constructor. The fields keep their default of 0
 * unless something outside the class, such as a deserializer, writes them.
 */
package com.rensarix.datareport.model;

import java.io.Serializable;

/**
 * 事件上报的返回：Wi-Fi 与移动网络下每次上报的条数和间隔（秒）
 */
public class EventResp implements Serializable {
    private int wifiBatchNum;
    private int cellBatchNum;
    private int wifiInterval;
    private int cellInterval;

    public int getWifiBatchNum() {
        return wifiBatchNum;
    }

    public int getCellBatchNum() {
        return cellBatchNum;
    }

    public int getWifiInterval() {
        return wifiInterval;
    }

    public int getCellInterval() {
        return cellInterval;
    }
}
