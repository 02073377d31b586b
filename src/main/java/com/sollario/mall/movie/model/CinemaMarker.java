/*
 * Pairs an AMap 2D LatLng with a cinema id and name. All three fields are set only by the
 * constructor and are read through getters; there are no setters.
 */
package com.sollario.mall.movie.model;

import com.amap.api.maps2d.model.LatLng;

/**
 * 地图上的一个影院标记：位置、影院 ID 和名称。
 */
public class CinemaMarker {
    private LatLng latLng;
    private int cinemaId;
    private String cinemaName;

    public CinemaMarker(LatLng latLng, int cinemaId, String cinemaName) {
        this.latLng = latLng;
        this.cinemaId = cinemaId;
        this.cinemaName = cinemaName;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public int getCinemaId() {
        return cinemaId;
    }

    public String getCinemaName() {
        return cinemaName;
    }
}
