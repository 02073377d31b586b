/*
 * Wraps a list of FilmInfo; the getter returns the stored list itself, so edits made through it
 * change this object.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

public class FilmResult implements Serializable {

    private List<FilmInfo> filmList;

    public List<FilmInfo> getFilmList() {
        return filmList;
    }

    public void setFilmList(List<FilmInfo> filmList) {
        this.filmList = filmList;
    }
}
