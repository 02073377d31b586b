/*
 * Getter-only group made of a region id, a region name and that region's CardCinemaInfo list.
 * getCinemas returns the stored list itself, which stays null unless something fills it.
 */
package com.sollario.mall.movie.model.enity;

import java.util.List;

/**
 * 卡券适用影院按区分组（mzmovie.card.city.limit.cinema）。
 */
public class FitCinemaItem {
    private int regionId;
    private String regionName;
    private List<CardCinemaInfo> cinemas;

    public int getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public List<CardCinemaInfo> getCinemas() {
        return cinemas;
    }
}
