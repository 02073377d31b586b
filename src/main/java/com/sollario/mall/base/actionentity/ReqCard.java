package com.sollario.mall.base.actionentity;

import java.io.Serializable;

/**
 * A card named by its card number (the card's validity extension history).
 */
public class ReqCard implements Serializable {

    private String cardNo;

    public ReqCard(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardNo() {
        return cardNo;
    }
}
