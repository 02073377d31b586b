/*
 * Describes one screening of a film at a cinema: start and end time, a show id called foretellId,
 * prices, language, dimension, sale flag, hall name and a list of display labels. Every value
 * except label is a string, so times and prices must be parsed by the caller. Lists of this type
 * form the normal-showing part of CinemaSingleSchedule.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

//影院安排日期-影院对应场次

public class CinemaSchedule implements Serializable {

    /**
     * A fixed string key for a list of schedules; the class itself never reads it.
     */
    public static final String TAG_LIST = "CinemaSchedule_List";

    private String showTime;
    private String endTime;
    private String foretellId;
    /**
     * The field comment describes this as the discounted figure, despite the name; check the
     * server data before treating it as the list price.
     */
    private String marketPrice;//text  此处为打折的价格，特别注意
    private String price;//kucun
    private String language;
    private String dimensional;
    /**
     * Three codes are listed in the comment, but the setter accepts any string, including null.
     */
    private String saleFlag;//优惠标志 0:标准价 1：优惠票  2:准票
    private String timeOut;//显示时间
    private String hallName;//影厅
    private List<ForetellLabel> label;
    /**
     * Another price field, independent of price and marketPrice; nothing here derives it from
     * those two.
     */
    private String minPrice;
    private String filmId;
    private String realTicketType;

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getDimensional() {
        return dimensional;
    }

    public void setDimensional(String dimensional) {
        this.dimensional = dimensional;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSaleFlag() {
        return saleFlag;
    }

    public void setSaleFlag(String saleFlag) {
        this.saleFlag = saleFlag;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }


    public String getForetellId() {
        return foretellId;
    }

    public void setForetellId(String foretellId) {
        this.foretellId = foretellId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }

    public String getFilmId() {
        return filmId;
    }

    public void setFilmId(String filmId) {
        this.filmId = filmId;
    }

    public String getRealTicketType() {
        return realTicketType;
    }

    public void setRealTicketType(String realTicketType) {
        this.realTicketType = realTicketType;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public List<ForetellLabel> getLabel() {
        return label;
    }

    public void setLabel(List<ForetellLabel> label) {
        this.label = label;
    }
}
