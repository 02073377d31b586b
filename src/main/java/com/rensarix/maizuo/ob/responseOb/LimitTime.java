/*
 * Pairs a cinema id with that cinema's limit time, both kept as plain strings with no parsing or
 * format check.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

/**
 * 影城限制信息类
 */
public class LimitTime implements Serializable{

    private String cinemaId; //影城id
    private String limitTime; //影城限制时间

    public String getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public String getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(String limitTime) {
        this.limitTime = limitTime;
    }

}
