/*
 * Serializable bean holding a display flag, a list of TabBarItem, two long dates and a tid, each
 * behind plain accessors.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.ArrayList;

public class NavigateBarInfo implements Serializable {

    private String displayFlag;
    /**
     * Typed as ArrayList rather than List, so the setter does not accept a plain List; copy one
     * into new ArrayList<>(list) first.
     */
    private ArrayList<TabBarItem> tabbarItems;
    /**
     * startDate and endDate are primitive longs that read 0 until set; nothing here checks that
     * startDate is not after endDate.
     */
    private long startDate;
    private long endDate;
    private String tid;

    public String getDisplayFlag() {
        return displayFlag;
    }

    public void setDisplayFlag(String displayFlag) {
        this.displayFlag = displayFlag;
    }

    public ArrayList<TabBarItem> getTabbarItems() {
        return tabbarItems;
    }

    public void setTabbarItems(ArrayList<TabBarItem> tabbarItems) {
        this.tabbarItems = tabbarItems;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
