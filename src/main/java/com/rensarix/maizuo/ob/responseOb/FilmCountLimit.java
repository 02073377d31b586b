/*
 * Pairs a film id with permitCount in a serializable object. The count is text, so it must be
 * parsed before it is compared with a ticket count.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class FilmCountLimit implements Serializable {

    private String filmId;
    private String permitCount;

    public String getFilmId() {
        return filmId;
    }

    public void setFilmId(String filmId) {
        this.filmId = filmId;
    }

    public String getPermitCount() {
        return permitCount;
    }

    public void setPermitCount(String permitCount) {
        this.permitCount = permitCount;
    }
}
