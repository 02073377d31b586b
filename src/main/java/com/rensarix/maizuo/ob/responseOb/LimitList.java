/*
 * Holds one cinema's id with two price values for a card, all as strings.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

/**
 * 会员卡对应的影城价格类
 */
public class LimitList implements Serializable{

    private String cinemaID; //影城id
    /**
     * Prices stay text; callers must parse them and decide how to treat null or non-numeric
     * values.
     */
    private String marketPrice; //影城该会员卡团购价
    private String addPrice; //影城该会员卡加价购价

    public String getCinemaID() {
        return cinemaID;
    }

    public void setCinemaID(String cinemaID) {
        this.cinemaID = cinemaID;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getAddPrice() {
        return addPrice;
    }

    public void setAddPrice(String addPrice) {
        this.addPrice = addPrice;
    }

}
