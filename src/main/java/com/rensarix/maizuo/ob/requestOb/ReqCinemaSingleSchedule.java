/*
 * Identifies one screening by cinema id, film id, show date and sequence id, all kept as strings.
 * It is built either through the four-argument constructor or through setters after the empty
 * constructor.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

/**
 * 请求单一场次类
 */
public class ReqCinemaSingleSchedule implements Serializable {

    private String cinemaId;
    private String filmId;
    private String showDate;
    private String seqId;

    /**
     * Arguments are stored in the order cinema, film, date, sequence with no checks, so swapped or
     * null values pass through unchanged.
     */
    public ReqCinemaSingleSchedule(String cinemaId, String filmId, String showDate, String seqId) {
        this.cinemaId = cinemaId;
        this.filmId = filmId;
        this.showDate = showDate;
        this.seqId = seqId;
    }

    public ReqCinemaSingleSchedule() {
    }

    public String getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public String getFilmId() {
        return filmId;
    }

    public void setFilmId(String filmId) {
        this.filmId = filmId;
    }

    public String getShowDate() {
        return showDate;
    }

    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }


}
