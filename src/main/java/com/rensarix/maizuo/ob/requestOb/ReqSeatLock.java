/*
 * Serializable seat-lock request. It holds user id and session key, city, mobile, a foretellId, a
 * thirdSeatOrderId, a unikey, a count and seat and section ids, each set through its own setter
 * after default construction.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqSeatLock implements Serializable {

    private String userId;
    private String sessionKey;
    private String thirdSeatOrderId;
    private String cityId;
    private String foretellId;
    private String unikey;
    /**
     * count, seatIds and sectionIds are three independent strings. Nothing here checks that count
     * matches the number of ids in seatIds, and neither id string is split.
     */
    private String count;
    /**
     * seatIds and sectionIds each hold one string, not a list, so several ids, if any, must be
     * packed into that one string by the caller.
     */
    private String seatIds;
    private String sectionIds;
    private String mobile;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getThirdSeatOrderId() {
        return thirdSeatOrderId;
    }

    public void setThirdSeatOrderId(String thirdSeatOrderId) {
        this.thirdSeatOrderId = thirdSeatOrderId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getForetellId() {
        return foretellId;
    }

    public void setForetellId(String foretellId) {
        this.foretellId = foretellId;
    }

    public String getUnikey() {
        return unikey;
    }

    public void setUnikey(String unikey) {
        this.unikey = unikey;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSeatIds() {
        return seatIds;
    }

    public void setSeatIds(String seatIds) {
        this.seatIds = seatIds;
    }

    public String getSectionIds() {
        return sectionIds;
    }

    public void setSectionIds(String sectionIds) {
        this.sectionIds = sectionIds;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
