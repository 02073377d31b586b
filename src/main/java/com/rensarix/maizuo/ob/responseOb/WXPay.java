/*
 * Serializable bean holding seven strings (packageValue, appid, partnerid, prepayid, noncestr,
 * timestamp, app_signature). Values are copied in and out unchanged by plain getters and setters,
 * with no checks and no derived fields.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class WXPay implements Serializable {

    private String packageValue;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * The timestamp is a string, so no numeric conversion or range check happens here; callers
     * supply it already formatted.
     */
    private String timestamp;
    /**
     * The only field with an underscore, and its accessors keep that spelling: getApp_signature
     * and setApp_signature.
     */
    private String app_signature;

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getApp_signature() {
        return app_signature;
    }

    public void setApp_signature(String app_signature) {
        this.app_signature = app_signature;
    }
}
