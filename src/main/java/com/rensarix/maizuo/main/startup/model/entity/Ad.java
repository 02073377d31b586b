/*
 * Launch ad holder with read-only server fields and one writable counter. Nothing in this class
 * compares currentShowTimes with displayTimes or enforces the limit.
 */
package com.rensarix.maizuo.main.startup.model.entity;

import java.io.Serializable;

/**
 * 开机广告 (mall.cfg.launch-ads)。currentShowTimes 只在本地 "ad_display" 里计数。
 */
public class Ad implements Serializable {

    private String adsId;
    private String imgUrl;
    private String actionType;
    private String actionData;
    /**
     * 最多展示次数
     */
    private int displayTimes;
    /**
     * 已展示次数
     */
    private int currentShowTimes;

    public String getAdsId() {
        return adsId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionData() {
        return actionData;
    }

    public int getDisplayTimes() {
        return displayTimes;
    }

    public int getCurrentShowTimes() {
        return currentShowTimes;
    }

    /**
     * Only this counter has a setter, so local counting can change it without touching the server
     * fields.
     */
    public void setCurrentShowTimes(int currentShowTimes) {
        this.currentShowTimes = currentShowTimes;
    }
}
