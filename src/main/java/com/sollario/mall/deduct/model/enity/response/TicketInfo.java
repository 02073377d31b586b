/*
 * Serializable holder for the general attributes of a ticket card: integer codes for card type,
 * presale status, extension type and cash-equivalence type, counts of cinemas and films, and
 * display texts. Class-level constants give card-type codes and a presale marker for callers to
 * compare with the int fields. Every field is read and written only through plain getters and
 * setters, with no validation and no derived values.
 */
package com.sollario.mall.deduct.model.enity.response;

import java.io.Serializable;

/**
 * 票类的通用信息
 */

public class TicketInfo implements Serializable {
    /**
     * Codes to compare against ticketCardType: 1 for type a, 2 for type b, 0 for old cards. 0 is
     * also the field's value when it is never set.
     */
    public static int TicketCardType__a = 1; //类型a卡
    public static int TicketCardType__b = 2; //类型b卡
    public static int TicketCardType__old = 0; //老卡

    public static int YuShouCardNum = 3; //预售卡数量
    /**
     * Value of isPresale that marks a presale card; any other value, including the default 0, does
     * not match it.
     */
    public static final int IsPresale_yes = 1;
    
    private int ticketCardType;
    private int isPresale;
    private int cardExtType;
    private int cinemaCount; //影院数量
    private int filmCount; //影片部数
    /**
     * The text fields stay null until set; the class never builds them from the numeric fields.
     */
    private String equalCashText;
    private String maxConsumePriceText;
    private String useRangeText;
    private int equalCashType;
    private String ticketTypeText;
    private String areaLimitText;

    public  int getTicketCardType(){
        return ticketCardType;
    }
    public void setTicketCardType(int ticketCardType){
        this.ticketCardType=ticketCardType;
    }

    public int getIsPresale() {return isPresale;}
    public void setIsPresale(int isPresale) { this.isPresale = isPresale; }

    public int getCardExtType(){
        return cardExtType;
    }

    public void setCardExtType(int cardExtType) {this.cardExtType=cardExtType;  }

    public int getCinemaCount() {
        return cinemaCount;
    }

    public void setCinemaCount(int cinemaCount) {
        this.cinemaCount = cinemaCount;
    }

    public int getFilmCount() {
        return filmCount;
    }

    public void setFilmCount(int filmCount) {
        this.filmCount = filmCount;
    }

    public String getEqualCashText() {
        return equalCashText;
    }

    public void setEqualCashText(String equalCashText) {
        this.equalCashText = equalCashText;
    }

    public String getMaxConsumePriceText() {
        return maxConsumePriceText;
    }

    public void setMaxConsumePriceText(String maxConsumePriceText) {
        this.maxConsumePriceText = maxConsumePriceText;
    }

    public String getUseRangeText() {
        return useRangeText;
    }

    public void setUseRangeText(String useRangeText) {
        this.useRangeText = useRangeText;
    }

    public int getEqualCashType() {
        return equalCashType;
    }

    public void setEqualCashType(int equalCashType) {
        this.equalCashType = equalCashType;
    }

    public String getTicketTypeText() {
        return ticketTypeText;
    }

    public void setTicketTypeText(String ticketTypeText) {
        this.ticketTypeText = ticketTypeText;
    }

    public String getAreaLimitText() {
        return areaLimitText;
    }

    public void setAreaLimitText(String areaLimitText) {
        this.areaLimitText = areaLimitText;
    }
}
