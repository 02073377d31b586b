/*
 * Serializable bean of twenty fields, nineteen Strings and one int, each behind a plain getter and
 * setter with no checks or derived values. Flags and counts are mostly Strings, so callers decide
 * how to parse or compare them.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class User implements Serializable {

    /**
     * userId is a String, so compare ids with equals, not ==.
     */
    private String userId;
    /**
     * No field is transient, so Java serialization writes sessionKey and the token and sign fields
     * along with the rest.
     */
    private String sessionKey;
    /**
     * isVip, isSetPayPassword and isBindAccount are Strings, not booleans. getIsVip maps to the
     * bean property isVip, and callers compare these fields by string value; each is null until
     * set.
     */
    private String isVip;
    private String alipayAccessToken;
    private String headImgPath;
    /**
     * The only int field: it reads 0 until set, so a missing count and a real zero look the same.
     */
    private int yinHuaCount;
    private String nickName;
    /**
     * mobile, relevanceMobile and bindMobile are three separate fields; setting one never updates
     * the others.
     */
    private String mobile;
    private String relevanceMobile;
    private String bindMobile;
    private String isSetPayPassword;
    /**
     * These three counts are Strings, so adding them directly concatenates them, "2" + "3" giving
     * "23"; parse each to a number first.
     */
    private String preCardCounts;
    private String maizuoCardCount;
    private String cashCardCount;
    /**
     * userName and nickName are kept separately; neither falls back to the other when null.
     */
    private String userName;
    private String isBindAccount;
    private String payPwdDes;
    private String displayMsg;
    /**
     * Independent of ResPayOrder.uniqueKey; this class does not link the two.
     */
    private String uniqueKey;
    private String sign;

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

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getAlipayAccessToken() {
        return alipayAccessToken;
    }

    public void setAlipayAccessToken(String alipayAccessToken) {
        this.alipayAccessToken = alipayAccessToken;
    }

    public String getHeadImgPath() {
        return headImgPath;
    }

    public void setHeadImgPath(String headImgPath) {
        this.headImgPath = headImgPath;
    }

    public int getYinHuaCount() {
        return yinHuaCount;
    }

    public void setYinHuaCount(int yinHuaCount) {
        this.yinHuaCount = yinHuaCount;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRelevanceMobile() {
        return relevanceMobile;
    }

    public void setRelevanceMobile(String relevanceMobile) {
        this.relevanceMobile = relevanceMobile;
    }

    public String getBindMobile() {
        return bindMobile;
    }

    public void setBindMobile(String bindMobile) {
        this.bindMobile = bindMobile;
    }

    public String getIsSetPayPassword() {
        return isSetPayPassword;
    }

    public void setIsSetPayPassword(String isSetPayPassword) {
        this.isSetPayPassword = isSetPayPassword;
    }

    public String getPreCardCounts() {
        return preCardCounts;
    }

    public void setPreCardCounts(String preCardCounts) {
        this.preCardCounts = preCardCounts;
    }

    public String getMaizuoCardCount() {
        return maizuoCardCount;
    }

    public void setMaizuoCardCount(String maizuoCardCount) {
        this.maizuoCardCount = maizuoCardCount;
    }

    public String getCashCardCount() {
        return cashCardCount;
    }

    public void setCashCardCount(String cashCardCount) {
        this.cashCardCount = cashCardCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIsBindAccount() {
        return isBindAccount;
    }

    public void setIsBindAccount(String isBindAccount) {
        this.isBindAccount = isBindAccount;
    }

    public String getPayPwdDes() {
        return payPwdDes;
    }

    public void setPayPwdDes(String payPwdDes) {
        this.payPwdDes = payPwdDes;
    }

    public String getDisplayMsg() {
        return displayMsg;
    }

    public void setDisplayMsg(String displayMsg) {
        this.displayMsg = displayMsg;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
