/*
 * Serializable request for checking cards against a purchase. It pairs user id and session key and
 * film, cinema and show-date strings with seat prices, four goods arrays, a list of
 * ReqCardValidCard entries and three int amounts. Each field is set through its own setter after
 * default construction, and no field is derived from another.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;
import java.util.List;

public class ReqCardValid implements Serializable {

    private String version;
    private String seatPrices;
    /**
     * goodsIDs, goodsCount, goodsType and goodsPrice are separate arrays. Nothing here makes them
     * the same length, so reading them as one row per index works only if the caller fills them in
     * step.
     */
    private String[] goodsIDs;
    private String[] goodsCount;
    private String[] goodsType;
    private String[] goodsPrice;
    private String userId;
    private String sessionKey;
    private List<ReqCardValidCard> cardsList;
    private String cinemaID;
    private String filmID;
    private String filmShowDate;
    /**
     * These three ints default to 0 when their setters are never called, so an unset amount cannot
     * be told apart from an explicit zero.
     */
    private int yinhua;
    private int couponPrice;
    private int discountPrice;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSeatPrices() {
        return seatPrices;
    }

    public void setSeatPrices(String seatPrices) {
        this.seatPrices = seatPrices;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that changes an element changes
     * this request too.
     */
    public String[] getGoodsIDs() {
        return goodsIDs;
    }

    public void setGoodsIDs(String[] goodsIDs) {
        this.goodsIDs = goodsIDs;
    }

    public String[] getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(String[] goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String[] getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String[] goodsType) {
        this.goodsType = goodsType;
    }

    public String[] getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String[] goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public List<ReqCardValidCard> getCardsList() {
        return cardsList;
    }

    public void setCardsList(List<ReqCardValidCard> cardsList) {
        this.cardsList = cardsList;
    }

    public String getCinemaID() {
        return cinemaID;
    }

    public void setCinemaID(String cinemaID) {
        this.cinemaID = cinemaID;
    }

    public String getFilmID() {
        return filmID;
    }

    public void setFilmID(String filmID) {
        this.filmID = filmID;
    }

    public String getFilmShowDate() {
        return filmShowDate;
    }

    public void setFilmShowDate(String filmShowDate) {
        this.filmShowDate = filmShowDate;
    }

    public int getYinhua() {
        return yinhua;
    }

    public void setYinhua(int yinhua) {
        this.yinhua = yinhua;
    }

    public int getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(int couponPrice) {
        this.couponPrice = couponPrice;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }
}
