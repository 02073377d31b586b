/*
 * Serializable holder of five strings for a seat booking: film name, watch time, seats, logo and
 * hall name, each with a plain getter and setter.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

public class SeatExtInfoBean implements Serializable {

    private String filmName;
    /**
     * Watch time and seats are kept as raw strings with no parsing or format check here, so
     * callers must handle their format themselves.
     */
    private String watchTime;
    private String seats;
    private String filmLogo;
    private String hallName;

    public String getFilmName() {
        return filmName;
    }

    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }

    public String getFilmLogo() {
        return filmLogo;
    }

    public void setFilmLogo(String filmLogo) {
        this.filmLogo = filmLogo;
    }

    public String getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(String watchTime) {
        this.watchTime = watchTime;
    }

    public String getSeats() {
        return seats;
    }

    public void setSeats(String seats) {
        this.seats = seats;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }
}
