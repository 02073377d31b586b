/*
 * Pairs a cinema id with its notice text, in package-private fields reached through getters and
 * setters.
 */
package com.rensarix.maizuo.ob.responseOb;

/**
 * Unlike the other cinema types here, it does not implement Serializable.
 */
public class CinemaNotice {
    String cinemaId;
    String notice;

    public String getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
