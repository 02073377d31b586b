/*
 * Mostly read-only holder: only tid can be set, through the second constructor. The other fields
 * keep their defaults unless something outside the class, such as a deserializer, writes them.
 */
package com.rensarix.maizuo.main.menu.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 底部导航栏 (mall.cfg.navigatebar-list) 的一套配置；startDate/endDate 为秒。
 */
public class NavigateBarInfo implements Serializable {

    private int tid;
    /**
     * These values are seconds, so comparing them with System.currentTimeMillis() needs a division
     * by 1000; 5000 ms is 5 s.
     */
    private long startDate;
    private long endDate;
    /**
     * 1 显示
     */
    private int displayFlag;
    private List<TabBarItem> tabbarItems;

    public NavigateBarInfo() {
    }

    public NavigateBarInfo(int tid) {
        this.tid = tid;
    }

    public int getTid() {
        return tid;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public int getDisplayFlag() {
        return displayFlag;
    }

    public List<TabBarItem> getTabbarItems() {
        return tabbarItems;
    }
}
