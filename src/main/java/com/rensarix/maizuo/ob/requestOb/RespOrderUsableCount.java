/*
 * Holds eight counts reported for an order, each stored as a string rather than a number,
 * including an overall total and per-kind counts for cards and coupons. Fields start null and are
 * set one by one through setters, with no parsing or checks.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class RespOrderUsableCount implements Serializable {

    /**
     * The recharge, xmp and dzp counts are kept like the others, as strings the caller must parse.
     */
    private String actRechargeCount;
    private String xmpCount;
    private String dzpCount;
    /**
     * The total is a separate field; nothing here derives it from the per-kind counts below or
     * checks it against them.
     */
    private String totalValidCount;       // 所有可用个数
    private String mzCardValidCount;      // 迈钞卡可用个数
    private String preCardValidCount;     // 预付卡可用个数
    private String couponCount;           // 劵的可用个数
    private String yinHuaCount;           // 银华卡张数

    public String getActRechargeCount() {
        return actRechargeCount;
    }

    public void setActRechargeCount(String actRechargeCount) {
        this.actRechargeCount = actRechargeCount;
    }

    public String getXmpCount() {
        return xmpCount;
    }

    public void setXmpCount(String xmpCount) {
        this.xmpCount = xmpCount;
    }

    public String getDzpCount() {
        return dzpCount;
    }

    public void setDzpCount(String dzpCount) {
        this.dzpCount = dzpCount;
    }

    /**
     * Returns the stored string; a caller needing a number must parse it and handle null.
     */
    public String getTotalValidCount() {
        return totalValidCount;
    }

    public void setTotalValidCount(String totalValidCount) {
        this.totalValidCount = totalValidCount;
    }

    public String getMzCardValidCount() {
        return mzCardValidCount;
    }

    public void setMzCardValidCount(String mzCardValidCount) {
        this.mzCardValidCount = mzCardValidCount;
    }

    public String getPreCardValidCount() {
        return preCardValidCount;
    }

    public void setPreCardValidCount(String preCardValidCount) {
        this.preCardValidCount = preCardValidCount;
    }

    public String getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(String couponCount) {
        this.couponCount = couponCount;
    }

    public String getYinHuaCount() {
        return yinHuaCount;
    }

    public void setYinHuaCount(String yinHuaCount) {
        this.yinHuaCount = yinHuaCount;
    }

}
