/*
 * Serializable request for getting a card password. It holds user id and session key, a checkCode,
 * a cardAuthToken, a queryType with its content and a uniqueCardId, each behind a getter and
 * setter.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqGetCardPwd implements Serializable {

    /**
     * Public constants for callers to use as string values. The setters accept any string, and
     * nothing in this class compares a field against these two.
     */
    public static final String VERIFY = "verify";
    public static final String TOKEN = "token";

    private String userId;
    private String sessionKey;
    /**
     * checkCode and cardAuthToken are separate fields, and the class sets neither one from the
     * other.
     */
    private String checkCode;
    private String cardAuthToken;
    private String queryType;
    private String content;
    private String uniqueCardId;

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

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getCardAuthToken() {
        return cardAuthToken;
    }

    public void setCardAuthToken(String cardAuthToken) {
        this.cardAuthToken = cardAuthToken;
    }

    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUniqueCardId() {
        return uniqueCardId;
    }

    public void setUniqueCardId(String uniqueCardId) {
        this.uniqueCardId = uniqueCardId;
    }
}
