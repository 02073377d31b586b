/*
 * Carries the values for one order as serializable strings: film type, subID, goodsID, isTogether,
 * ticket count, total and unit price, and the cinema, film, show date and time window the order
 * belongs to. Every field has a getter and setter that store and return the value unchanged, with
 * no checks.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReserveOrder implements Serializable {

    private String filmType;
    private String subID;
    private String goodsID;
    /**
     * A string, not a boolean; the class places no limit on which values it holds.
     */
    private String isTogether;
    private String ticketCount;
    /**
     * Nothing here derives this from unitPrice and ticketCount. A caller with unitPrice "35" and
     * ticketCount "2" must compute "70" and set it itself.
     */
    private String totalPrice;
    private String unitPrice;
    private String cinemaId;
    private String showDate;
    private String filmId;
    /**
     * No order between beginTime and endTime is enforced.
     */
    private String beginTime;
    private String endTime;

    public String getFilmType() {
        return filmType;
    }

    public void setFilmType(String filmType) {
        this.filmType = filmType;
    }

    public String getSubID() {
        return subID;
    }

    public void setSubID(String subID) {
        this.subID = subID;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getIsTogether() {
        return isTogether;
    }

    public void setIsTogether(String isTogether) {
        this.isTogether = isTogether;
    }

    public String getTicketCount() {
        return ticketCount;
    }

    public void setTicketCount(String ticketCount) {
        this.ticketCount = ticketCount;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public String getShowDate() {
        return showDate;
    }

    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }

    public String getFilmId() {
        return filmId;
    }

    public void setFilmId(String filmId) {
        this.filmId = filmId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
