/*
 * Assembles a pay-order request: user id and session key, the order id, process path and mobile,
 * plus nested goods, payment and client-context objects. A caller fills it through setters;
 * nothing is defaulted, so unset fields stay null. This class only keeps references to the nested
 * objects, which hold their own fields.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;
import java.util.List;

public class ReqPayOrder implements Serializable {

    private String userId;        // 用户ID
    private String sessionKey;    // 安全验证key
    private String orderId;       // 订单ID
    private String processPath;   // 流程信息
    private String mobile;        // 手机号码
    /**
     * Holds the caller's list reference, so later changes to that list show up here.
     */
    private List<PayGoodInfos> goodInfos;
    /**
     * Holds the PayDatas reference as given; it may be null.
     */
    private PayDatas payDatas;    // 支付方式
    private PayotherInfo otherInfo;

    /**
     * The login flag, city id and submit key are plain strings set independently of the fields
     * above.
     */
    private String loginFlag;     // 登录标识
    private String cityID;
    private String unikey;        // 提交订单的KEY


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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProcessPath() {
        return processPath;
    }

    public void setProcessPath(String processPath) {
        this.processPath = processPath;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<PayGoodInfos> getGoodInfos() {
        return goodInfos;
    }

    public void setGoodInfos(List<PayGoodInfos> goodInfos) {
        this.goodInfos = goodInfos;
    }

    public PayDatas getPayDatas() {
        return payDatas;
    }

    public void setPayDatas(PayDatas payDatas) {
        this.payDatas = payDatas;
    }

    public PayotherInfo getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(PayotherInfo otherInfo) {
        this.otherInfo = otherInfo;
    }

    public String getLoginFlag() {
        return loginFlag;
    }

    public void setLoginFlag(String loginFlag) {
        this.loginFlag = loginFlag;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getUnikey() {
        return unikey;
    }

    public void setUnikey(String unikey) {
        this.unikey = unikey;
    }

}
