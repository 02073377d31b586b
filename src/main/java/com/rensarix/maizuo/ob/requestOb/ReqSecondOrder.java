/*
 * Serializable order request built on an existing orderId. It carries user id and session key,
 * mobile, a count, a unikey, a nested PayDatas and a list of ReqSecondOtherGood entries, each set
 * through its own setter.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;
import java.util.List;

public class ReqSecondOrder implements Serializable {

    private String userId;
    private String sessionKey;
    private String mobile;
    private String orderId;
    /**
     * The list is stored and returned as the same object, so adding entries after
     * setOtherGoodsInfo changes this request. For Java serialization the list implementation must
     * itself be serializable, as ArrayList is.
     */
    private List<ReqSecondOtherGood> otherGoodsInfo;
    private PayDatas payDatas;
    /**
     * This count sits beside the per-good counts in otherGoodsInfo; the class neither sums nor
     * compares them.
     */
    private String count;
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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public List<ReqSecondOtherGood> getOtherGoodsInfo() {
        return otherGoodsInfo;
    }

    public void setOtherGoodsInfo(List<ReqSecondOtherGood> otherGoodsInfo) {
        this.otherGoodsInfo = otherGoodsInfo;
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

    public String getUnikey() {
        return unikey;
    }

    public void setUnikey(String unikey) {
        this.unikey = unikey;
    }
}
