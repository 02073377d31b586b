/*
 * Serializable request body pairing a pre-order id with a list of ReqDiscoEntity cards.
 */
package com.sollario.mall.deduct.model.enity.request;

import com.sollario.mall.base.actionentity.ReqDiscoEntity;

import java.io.Serializable;
import java.util.List;

public class ReqOrderCardMatch implements Serializable {

    private List<ReqDiscoEntity> cardList;
    private String preOrderId;

    /**
     * Takes the pre-order id first, although the fields declare the card list first; the list is
     * stored as passed, not copied.
     */
    public ReqOrderCardMatch(String preOrderId, List<ReqDiscoEntity> cardList){
        this.preOrderId = preOrderId;
        this.cardList = cardList;
    }

    public List<ReqDiscoEntity> getCardList() {
        return cardList;
    }

    public void setCardList(List<ReqDiscoEntity> cardList) {
        this.cardList = cardList;
    }

    public String getPreOrderId() {
        return preOrderId;
    }

    public void setPreOrderId(String preOrderId) {
        this.preOrderId = preOrderId;
    }
}
