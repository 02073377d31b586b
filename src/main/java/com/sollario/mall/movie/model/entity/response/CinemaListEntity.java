/*
 * The no-arg constructor leaves cinemas null. The other constructor stores the given list by
 * reference without copying it, and getCinemas returns that same list.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * 城市的影院列表（mall.film-ticket.cinema.list），或从影院缓存表读出的同一份列表。
 */
public class CinemaListEntity implements Serializable {
    private List<CinemaInfo> cinemas;

    public CinemaListEntity() {
    }

    public CinemaListEntity(List<CinemaInfo> cinemas) {
        this.cinemas = cinemas;
    }

    public List<CinemaInfo> getCinemas() {
        return cinemas;
    }
}
