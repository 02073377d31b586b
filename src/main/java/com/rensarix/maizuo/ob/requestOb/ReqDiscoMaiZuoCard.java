/*
 * Describes a card payment: pay type, top-up cash amount, discounted price and the list of cards
 * used.
 */
package com.rensarix.maizuo.ob.requestOb;

import com.rensarix.maizuo.ob.responseOb.ReqMaiZuoCard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReqDiscoMaiZuoCard implements Serializable {

    /**
     * A new instance starts with pay type "4", both amounts "0" and an empty list, so it is usable
     * before any setter runs.
     */
    private String payType = "4"; // 支付方式（迈钞卡支付=4）
    private String payCash = "0"; // 补差支付金额
    private String cardPrice = "0"; // 优惠价格
    private List<ReqMaiZuoCard> maizuoCard = new ArrayList<ReqMaiZuoCard>();

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * Returns the live list: adding to it changes this request, while setMaizuoCard swaps the
     * reference.
     */
    public List<ReqMaiZuoCard> getMaizuoCard() {
        return maizuoCard;
    }
    
    public String getPayCash() {
        return payCash;
    }

    public void setPayCash(String payCash) {
        this.payCash = payCash;
    }

    public void setMaizuoCard(List<ReqMaiZuoCard> maizuoCard) {
        this.maizuoCard = maizuoCard;
    }

    public String getCardPrice() {
        return cardPrice;
    }
    
    public void setCardPrice(String cardPrice) {
        this.cardPrice = cardPrice;
    }
}
