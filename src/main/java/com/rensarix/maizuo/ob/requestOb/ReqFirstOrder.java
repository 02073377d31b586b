/*
 * Mutable serializable order request carrying user id and session key, mobile, city, a goods id
 * with subId and count, a unikey and a nested PayDatas object, each set by its own setter after
 * default construction.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqFirstOrder implements Serializable {

    private String userId;
    private String sessionKey;
    private String mobile;
    private String cityId;
    /**
     * Stored by reference, so changes made to the PayDatas after setPayDatas show up here; the
     * same type also sits inside ReqSecondOrder.
     */
    private PayDatas payDatas;
    /**
     * count is a string, so no check for zero or negative quantities happens here.
     */
    private String count;
    private String subId;
    private String goodsId;
    private String unikey;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public PayDatas getPayDatas() {
        return payDatas;
    }

    public void setPayDatas(PayDatas payDatas) {
        this.payDatas = payDatas;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getUnikey() {
        return unikey;
    }

    public void setUnikey(String unikey) {
        this.unikey = unikey;
    }
}
