package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 影片详情；premiereAt 为上映时间（秒），timeType 为其精度（0 待定 … 3 具体日期）。
 */
public class MovieDetailInfo implements Serializable {
    /**
     * All fields are private and only getters are declared, so callers can read but not change an
     * instance.
     */
    private String name;
    private String poster;
    private MovieType item;
    private String grade;
    private boolean isSale;
    private String category;
    /**
     * This is in seconds, not milliseconds, so multiply by 1000L before building a java.util.Date:
     * 1500000000 becomes 1500000000000.
     */
    private long premiereAt;
    /**
     * Read premiereAt together with this value. At 0 the premiere is undecided, so premiereAt then
     * holds no usable date.
     */
    private int timeType;
    private String nation;
    private int runtime;
    private String synopsis;
    private String videoId;
    private List<Actor> actors;
    private ArrayList<String> photos;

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

    public boolean isSale() {
        return isSale;
    }

    public String getCategory() {
        return category;
    }

    public long getPremiereAt() {
        return premiereAt;
    }

    public int getTimeType() {
        return timeType;
    }

    public String getNation() {
        return nation;
    }

    public int getRuntime() {
        return runtime;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getVideoId() {
        return videoId;
    }

    public List<Actor> getActors() {
        return actors;
    }

    /**
     * Returns the stored ArrayList itself, not a copy, so a caller's changes show up in this
     * object.
     */
    public ArrayList<String> getPhotos() {
        return photos;
    }
}
