/*
 * Serializable bean of three Strings, couponKey, couponType and remainingValue, stored as given.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class SelectCouponInfo implements Serializable {

    private String couponKey;
    private String couponType;
    /**
     * remainingValue is a String, so adding two values directly concatenates them, "5" + "3"
     * giving "53"; parse first.
     */
    private String remainingValue;

    public String getCouponKey() {
        return couponKey;
    }

    public void setCouponKey(String couponKey) {
        this.couponKey = couponKey;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getRemainingValue() {
        return remainingValue;
    }

    public void setRemainingValue(String remainingValue) {
        this.remainingValue = remainingValue;
    }
}
