/*
 * Groups a cinema id, film id, show date and begin and end time with a list of Reserve entries in
 * one serializable object. Each getter returns exactly what its setter stored.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;
import java.util.List;

public class ReserveInfo implements Serializable {

    private String cinemaID;
    private String filmID;
    private String showDate;
    private String beginTime;
    private String endTime;
    /**
     * The setter keeps the caller's list reference without copying it, so later changes to that
     * list show through getSubforetellInfo. The field stays null until it is set.
     */
    private List<Reserve> subforetellInfo;

    public String getCinemaID() {
        return cinemaID;
    }

    public void setCinemaID(String cinemaID) {
        this.cinemaID = cinemaID;
    }

    public String getFilmID() {
        return filmID;
    }

    public void setFilmID(String filmID) {
        this.filmID = filmID;
    }

    public String getShowDate() {
        return showDate;
    }

    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public List<Reserve> getSubforetellInfo() {
        return subforetellInfo;
    }

    public void setSubforetellInfo(List<Reserve> subforetellInfo) {
        this.subforetellInfo = subforetellInfo;
    }
}
