/*
 * Getter-only, Serializable wrapper around a single CinemaDetail field, which is null until
 * filled.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * 影院详情（mall.film-ticket.cinema.info）。
 */
public class CinemaDetailResp implements Serializable {
    private CinemaDetail cinema;

    public CinemaDetail getCinema() {
        return cinema;
    }
}
