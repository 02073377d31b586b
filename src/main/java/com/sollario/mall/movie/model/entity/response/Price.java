/*
 * Holds a show's market price, sale price and premium level as plain ints, with no units or checks
 * applied.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

public class Price implements Serializable {
    /**
     * market and sale are independent, and nothing here keeps sale at or below market.
     */
    private int market;
    private int sale;
    private int premium;           /** 该场次的Premium等级，0表示非Premium */

    public int getMarket() {
        return market;
    }

    public void setMarket(int market) {
        this.market = market;
    }

    public int getSale() {
        return sale;
    }

    public void setSale(int sale) {
        this.sale = sale;
    }

    public int getPremium() {
        return premium;
    }

    public void setPremium(int premium) {
        this.premium = premium;
    }
}
