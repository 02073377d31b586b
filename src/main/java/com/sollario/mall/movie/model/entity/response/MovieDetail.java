/*
 * Wraps the film-detail response; the details sit in the single film field, which stays null
 * unless filled.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * 影片详情（mall.film-ticket.film.info）。
 */
public class MovieDetail implements Serializable {
    private MovieDetailInfo film;

    public MovieDetailInfo getFilm() {
        return film;
    }
}
