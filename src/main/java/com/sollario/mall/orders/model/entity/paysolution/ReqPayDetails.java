/*
 * Gathers the coupons, cards and balances chosen for a pre-payment check, each as a list of
 * deductible items whose setters and getters store and return the lists as given.
 */
package com.sollario.mall.orders.model.entity.paysolution;

import com.sollario.mall.orders.model.entity.PayDedutibleItem;

import java.io.Serializable;
import java.util.List;

/**
 * 去支付前检查
 */
public class ReqPayDetails implements Serializable{
    /**
     * Each list is null until set; none is created by default.
     */
    private List<PayDedutibleItem> coupons;
    private List<PayDedutibleItem> cards;
    private List<PayDedutibleItem> balances;

    public List<PayDedutibleItem> getBalances() {
        return balances;
    }

    public void setBalances(List<PayDedutibleItem> balances) {
        this.balances = balances;
    }

    public List<PayDedutibleItem> getCards() {
        return cards;
    }

    public void setCards(List<PayDedutibleItem> cards) {
        this.cards = cards;
    }

    public List<PayDedutibleItem> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<PayDedutibleItem> coupons) {
        this.coupons = coupons;
    }
}
