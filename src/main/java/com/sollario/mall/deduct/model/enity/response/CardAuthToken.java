/*
 * Serializable holder for one token string, read back with getCardAuthToken once it has been
 * filled in.
 */
package com.sollario.mall.deduct.model.enity.response;

import java.io.Serializable;

public class CardAuthToken implements Serializable {

    private String cardAuthToken;

    public String getCardAuthToken() {
        return cardAuthToken;
    }

    public void setCardAuthToken(String cardAuthToken) {
        this.cardAuthToken = cardAuthToken;
    }
}
