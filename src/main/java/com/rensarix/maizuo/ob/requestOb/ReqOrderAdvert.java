/*
 * Serializable request naming an order id with the user id and session key, set once by the
 * constructor.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqOrderAdvert implements Serializable {

    private String userId;
    private String sessionKey;
    private String orderId;

    public ReqOrderAdvert(String userId, String sessionKey, String orderId) {
        this.userId = userId;
        this.sessionKey = sessionKey;
        this.orderId = orderId;
    }
}
