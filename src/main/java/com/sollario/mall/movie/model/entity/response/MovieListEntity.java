/*
 * Holds one page of the film list. films holds only this page, so its size can be smaller than
 * total, the count across all pages.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * 影片列表的一页（mall.film-ticket.film.list）；total 为总条数。
 */
public class MovieListEntity implements Serializable {
    private List<MovieItem> films;
    private int total;

    public List<MovieItem> getFilms() {
        return films;
    }

    public int getTotal() {
        return total;
    }
}
