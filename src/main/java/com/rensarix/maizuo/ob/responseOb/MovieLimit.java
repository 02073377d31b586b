/*
 * Serializable bean of four Strings that pairs a film id and name with a ticket type and ticket
 * name; the accessors store and return values unchanged.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class MovieLimit implements Serializable {

    /**
     * Spelled filmId, unlike FilmInfo's filmID, so name-based mapping sees two different keys.
     */
    private String filmId;
    private String ticketType;
    private String filmName;
    private String ticketName;

    public String getFilmId() {
        return filmId;
    }

    public void setFilmId(String filmId) {
        this.filmId = filmId;
    }

    public String getTicketType() {
        return ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public String getFilmName() {
        return filmName;
    }

    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }

    public String getTicketName() {
        return ticketName;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }
}
