package com.sollario.mall.deduct.model.enity.request;

import java.io.Serializable;

/**
 * A card named by type and encrypted content, with the card auth token got by SMS verification
 * (unbind, password).
 */
public class ReqCardByToken implements Serializable {

    private int type;
    private String content;
    private String cardAuthToken;

    public ReqCardByToken(int type, String content, String cardAuthToken) {
        this.type = type;
        this.content = content;
        this.cardAuthToken = cardAuthToken;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getCardAuthToken() {
        return cardAuthToken;
    }
}
