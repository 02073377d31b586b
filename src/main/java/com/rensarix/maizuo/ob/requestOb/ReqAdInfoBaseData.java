/*
 * Serializable bundle of channel id, city id, app type and app version strings, nested inside
 * ReqAdInfo as its baseData and filled through setters.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqAdInfoBaseData implements Serializable {

    private String channelID;
    private String cityID;
    /**
     * All four values are free-form strings with no format check, and an unset one stays null.
     */
    private String appType;
    private String appVersion;

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
