/*
 * Describes one serializable entry of string values, each with a plain getter and setter: film
 * type, subforetellID, goodsID, fee, per-user and maximum and current counts, and film name.
 * ReserveInfo holds a list of these in its subforetellInfo field.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class Reserve implements Serializable {

    private String filmType;
    private String subforetellID;
    private String goodsID;
    /**
     * Kept as text, so any sum or comparison needs parsing first.
     */
    private String fee;
    private String countPerUser;
    private String maxCount;
    /**
     * Stored as text like maxCount. Compared as strings, "9" orders after "10", so parse both
     * values before checking currentCount against maxCount.
     */
    private String currentCount;
    private String filmName;

    public String getFilmType() {
        return filmType;
    }

    public void setFilmType(String filmType) {
        this.filmType = filmType;
    }

    public String getSubforetellID() {
        return subforetellID;
    }

    public void setSubforetellID(String subforetellID) {
        this.subforetellID = subforetellID;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getCountPerUser() {
        return countPerUser;
    }

    public void setCountPerUser(String countPerUser) {
        this.countPerUser = countPerUser;
    }

    public String getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(String maxCount) {
        this.maxCount = maxCount;
    }

    public String getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(String currentCount) {
        this.currentCount = currentCount;
    }

    public String getFilmName() {
        return filmName;
    }

    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }
}
