/*
 * Serializable bean with nine string fields: price, showTime, language, dimensional, foretellId,
 * hallId, feeincome, duration and hallName. Each has a plain getter and setter that store the
 * value unchanged. Values that look numeric are kept as text, so callers parse and check them
 * themselves.
 */
package com.rensarix.maizuo.server.object;

import java.io.Serializable;

public class Foretell implements Serializable {

    /**
     * Text, not a number: no parsing, range or currency check happens in this class.
     */
    private String price;
    /**
     * Stored as given; its format is decided by whoever fills the bean.
     */
    private String showTime;
    private String language;
    private String dimensional;
    private String foretellId;
    private String hallId;
    private String feeincome;
    /**
     * Also text, so no unit is applied or checked here.
     */
    private String duration;
    private String hallName;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDimensional() {
        return dimensional;
    }

    public void setDimensional(String dimensional) {
        this.dimensional = dimensional;
    }

    public String getForetellId() {
        return foretellId;
    }

    public void setForetellId(String foretellId) {
        this.foretellId = foretellId;
    }

    public String getHallId() {
        return hallId;
    }

    public void setHallId(String hallId) {
        this.hallId = hallId;
    }

    public String getFeeincome() {
        return feeincome;
    }

    public void setFeeincome(String feeincome) {
        this.feeincome = feeincome;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }
}
