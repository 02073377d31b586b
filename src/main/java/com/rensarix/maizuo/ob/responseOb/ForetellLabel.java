/*
 * Serializable bean of six String fields, set and read only through plain accessors with no checks
 * or defaults.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class ForetellLabel implements Serializable {

    private String labelFlag;
    private String labelWord;
    /**
     * id and filmId are separate fields; nothing here ties one to the other.
     */
    private String id;
    private String title;
    private String color;
    /**
     * Spelled filmId with a lower-case d, unlike FilmInfo's filmID, so name-based mapping treats
     * the two as different keys.
     */
    private String filmId;

    public String getLabelFlag() {
        return labelFlag;
    }

    public void setLabelFlag(String labelFlag) {
        this.labelFlag = labelFlag;
    }

    public String getLabelWord() {
        return labelWord;
    }

    public void setLabelWord(String labelWord) {
        this.labelWord = labelWord;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFilmId() {
        return filmId;
    }

    public void setFilmId(String filmId) {
        this.filmId = filmId;
    }
}
