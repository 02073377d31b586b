/*
 * Adds extra data per cinema, keyed by cinemaId, to a cinema list response.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * description：影院扩展字段
 */

public class CinemaExtend implements Serializable {
    private int cinemaId;
    /**
     * lowPrice is text here, while CinemaInfo keeps lowPrice as an int, so converting between the
     * two is left to the caller.
     */
    private String lowPrice;

    public int getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(int cinemaId) {
        this.cinemaId = cinemaId;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(String lowPrice) {
        this.lowPrice = lowPrice;
    }
}
