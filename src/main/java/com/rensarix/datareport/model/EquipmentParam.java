/*
 * Serializable holder of device facts, filled only through setters. It has no getters, so nothing
 * in this class reads the values back.
 */
package com.rensarix.datareport.model;

import java.io.Serializable;

/**
 * 启动上报的机器信息：系统版本、内存与磁盘（MB）、机型、屏幕像素
 */
public class EquipmentParam implements Serializable {
    private String osVer;
    /**
     * The four size fields are int megabytes, so a caller starting from bytes divides by 1024 *
     * 1024 first; 4294967296 bytes becomes 4096.
     */
    private int memTotal;
    private int memFree;
    private int diskTotal;
    private int diskFree;
    private String phoneModel;
    private int xPixel;
    private int yPixel;

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setMemTotal(int memTotal) {
        this.memTotal = memTotal;
    }

    public void setMemFree(int memFree) {
        this.memFree = memFree;
    }

    public void setDiskTotal(int diskTotal) {
        this.diskTotal = diskTotal;
    }

    public void setDiskFree(int diskFree) {
        this.diskFree = diskFree;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setxPixel(int xPixel) {
        this.xPixel = xPixel;
    }

    public void setyPixel(int yPixel) {
        this.yPixel = yPixel;
    }
}
