/*
 * Seat-selection ticket details: film id, name and logo, hall and section names, seats, price, fee
 * and showtime. All fields are read-only.
 */
package com.sollario.mall.orders.model.entity.thirdorder;

import java.io.Serializable;

/**
 * 选座票拓展信息
 */
public class SeatExtendInfo implements Serializable {
    private int filmId;
    private String filmName;
    private String filmLogo;
    private String hallName;
    private String sectionName;
    /**
     * Several seats are packed into one string. Split on '|' for each seat, then on ':' for row
     * and seat; e.g. 5:7|5:8 yields row 5, seats 7 and 8.
     */
    private String seats;      //"排:座|排:座"
    private int price;
    private int fee;
    /**
     * Held in seconds as a long; multiply by 1000 before passing it to java.util.Date or other
     * APIs that take milliseconds.
     */
    private long watchTime;    //放映时间，秒

    public int getFilmId() {
        return filmId;
    }

    public String getFilmName() {
        return filmName;
    }

    public String getFilmLogo() {
        return filmLogo;
    }

    public String getHallName() {
        return hallName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getSeats() {
        return seats;
    }

    public int getPrice() {
        return price;
    }

    public int getFee() {
        return fee;
    }

    public long getWatchTime() {
        return watchTime;
    }
}
