/*
 * Getter-only, Serializable entry for one film. Its actors list holds Actor values, and showDate
 * holds boxed Long values. Since showDate is in seconds, each value is multiplied by 1000 for
 * millisecond APIs: 86400 becomes 86,400,000 ms. A null element throws on unboxing.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * 影院上映的一部影片；showDate 为有排期的日期（秒）。
 */
public class CinemaFilm implements Serializable {
    private String filmId;
    private String name;
    private String poster;
    private String grade;
    private String category;
    private int runtime;
    private List<Actor> actors;
    private List<Long> showDate;

    public String getFilmId() {
        return filmId;
    }

    public String getName() {
        return name;
    }

    public String getPoster() {
        return poster;
    }

    public String getGrade() {
        return grade;
    }

    public String getCategory() {
        return category;
    }

    public int getRuntime() {
        return runtime;
    }

    public List<Actor> getActors() {
        return actors;
    }

    public List<Long> getShowDate() {
        return showDate;
    }
}
