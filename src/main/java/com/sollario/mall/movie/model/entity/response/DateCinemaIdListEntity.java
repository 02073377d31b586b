/*
 * Pairs one show date with the ids of the cinemas that have screenings on that date, and orders
 * these pairs by showDate so a list of them can be sorted.
 */
package com.sollario.mall.movie.model.entity.response;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class DateCinemaIdListEntity  implements Serializable, Comparable<DateCinemaIdListEntity> {
    private List<Integer> cinemaList;
    private long showDate;

    /**
     * The getter is named getCinemaIdList while the field and the setter use cinemaList, so any
     * tool that pairs getters with setters by name sees two different properties.
     */
    public List<Integer> getCinemaIdList() {
        return cinemaList;
    }

    public void setCinemaList(List<Integer> cinemaList) {
        this.cinemaList = cinemaList;
    }

    public long getShowDate() {
        return showDate;
    }

    public void setShowDate(long showDate) {
        this.showDate = showDate;
    }


    @Override
    public String toString() {
        return "DateCinemaIdListEntity{" +
                "cinemaList=" + cinemaList +
                ", showDate=" + showDate +
                '}';
    }

    @Override
    public int compareTo(@NonNull DateCinemaIdListEntity o) {
        // Orders by ascending showDate. For showDate 100 against 200 the result is (int)(-100), so
        // the earlier date sorts first.
        return (int)(this.showDate -  o.showDate);
    }
}
