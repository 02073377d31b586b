/*
 * Mutable serializable request pairing user id, session key and an order id with a list of
 * ReqSimpleCardList entries through plain accessors.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;
import java.util.List;

public class ReqSimpleCardInfo implements Serializable {

    private String userId;
    private String sessionKey;
    private String orderId;
    /**
     * The getter returns the stored list itself, so a caller that adds or removes entries changes
     * this request.
     */
    private List<ReqSimpleCardList> cardsList;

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

    public List<ReqSimpleCardList> getCardsList() {
        return cardsList;
    }

    public void setCardsList(List<ReqSimpleCardList> cardsList) {
        this.cardsList = cardsList;
    }
}
