/*
 * Describes one consumption line as serializable strings: goods type, name and count, plus a film
 * name and a ticket type name. Each getter returns what its setter stored, with no checks.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class CardConsumeRecord implements Serializable {

    private String goodsType;
    private String goodsName;
    /**
     * A count held as text; parse it before adding counts from several records.
     */
    private String goodsCount;
    private String filmName;
    private String ticketTypeName;

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getFilmName() {
        return filmName;
    }

    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }

    public String getTicketTypeName() {
        return ticketTypeName;
    }

    public void setTicketTypeName(String ticketTypeName) {
        this.ticketTypeName = ticketTypeName;
    }
}
