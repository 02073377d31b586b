/*
 * Getter-only, Serializable wrapper of a CinemaFilm list. getCinemaFilms returns the held list
 * itself, so changes to it show in this object.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * 影院上映的影片（mall.film-ticket.film.cinema-show-film）。
 */
public class CinemaFilmResp implements Serializable {
    private List<CinemaFilm> cinemaFilms;

    public List<CinemaFilm> getCinemaFilms() {
        return cinemaFilms;
    }
}
