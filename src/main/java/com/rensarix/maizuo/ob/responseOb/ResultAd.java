/*
 * Serializable bean of an AdInfo plus four Strings, myType, adSeq, cityID and actionType, with
 * plain accessors.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class ResultAd implements Serializable {

    /**
     * Null until set, so check it before use.
     */
    private AdInfo adInfo;
    private String myType;
    /**
     * adSeq is a String, so sorting by it as text puts "10" before "2"; parse it first to get
     * numeric order.
     */
    private String adSeq;
    private String cityID;
    private String actionType;

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public String getMyType() {
        return myType;
    }

    public void setMyType(String myType) {
        this.myType = myType;
    }

    public String getAdSeq() {
        return adSeq;
    }

    public void setAdSeq(String adSeq) {
        this.adSeq = adSeq;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
}
