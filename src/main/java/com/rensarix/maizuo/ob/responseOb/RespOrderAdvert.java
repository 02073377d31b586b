/*
 * Serializable bean holding a start time and an end time as longs, plus an activeURL and a logo,
 * with plain accessors.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class RespOrderAdvert implements Serializable {

    /**
     * Both times are primitive longs that read 0 until set; the class does not check that
     * startTime comes before endTime.
     */
    private long startTime;
    private long endTime;
    private String activeURL;
    private String logo;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getActiveURL() {
        return activeURL;
    }

    public void setActiveURL(String activeURL) {
        this.activeURL = activeURL;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
