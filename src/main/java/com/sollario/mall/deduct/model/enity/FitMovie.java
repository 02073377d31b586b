/*
 * Serializable bean with a film's numeric id and name. Until they are set, filmId reads 0 and
 * filmName reads null, so an id of 0 cannot be told apart from a missing one.
 */
package com.sollario.mall.deduct.model.enity;

import java.io.Serializable;

/**
 * A film a card can be used for (mall.card.limit.film).
 */
public class FitMovie implements Serializable {

    private int filmId;
    private String filmName;

    public int getFilmId() {
        return filmId;
    }

    public void setFilmId(int filmId) {
        this.filmId = filmId;
    }

    public String getFilmName() {
        return filmName;
    }

    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }
}
