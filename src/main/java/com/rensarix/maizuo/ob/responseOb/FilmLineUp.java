/*
 * Two independent String fields, good and bad, held as Serializable bean state; the setters store
 * values as given, null included.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class FilmLineUp implements Serializable {

    private String good;
    private String bad;

    public String getGood() {
        return good;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public String getBad() {
        return bad;
    }

    public void setBad(String bad) {
        this.bad = bad;
    }
}
