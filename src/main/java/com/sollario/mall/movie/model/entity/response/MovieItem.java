/*
 * Holds one entry of the film list: fewer fields than the detail object, plus filmId and
 * isPresale, all exposed only through getters.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * 影片列表的一项；premiereAt 为上映时间（秒），isPresale 为即将上映的影片可否预购。
 */
public class MovieItem implements Serializable {
    private int filmId;
    private String name;
    private String poster;
    private MovieType item;
    private String grade;
    private String nation;
    private int runtime;
    /**
     * In seconds, like the detail object's premiereAt, and read together with timeType.
     */
    private long premiereAt;
    private int timeType;
    /**
     * Applies to films not yet released: true when they can already be bought ahead of release.
     */
    private boolean isPresale;
    private List<Actor> actors;

    public int getFilmId() {
        return filmId;
    }

    public String getName() {
        return name;
    }

    public String getPoster() {
        return poster;
    }

    public MovieType getItem() {
        return item;
    }

    public String getGrade() {
        return grade;
    }

    public String getNation() {
        return nation;
    }

    public int getRuntime() {
        return runtime;
    }

    public long getPremiereAt() {
        return premiereAt;
    }

    public int getTimeType() {
        return timeType;
    }

    public boolean isPresale() {
        return isPresale;
    }

    public List<Actor> getActors() {
        return actors;
    }
}
