/*
 * Holds one film entry as plain Serializable bean state: thirteen private fields, each read and
 * written only through its own getter and setter, with no validation, defaulting or derived
 * values. Two fields nest other types: information, a FilmInformation carrying a title and url,
 * and youhui. Every other field is a String.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class FilmInfo implements Serializable {

    private String filmName;
    /**
     * The property is filmID with a capital D, so name-based mapping treats it as a different key
     * from the filmId used in ForetellLabel and MovieLimit.
     */
    private String filmID;
    private String filmType;
    private String type;
    /**
     * posterAddress and minposterAddress are separate fields; setting one never fills the other.
     */
    private String posterAddress;
    private String timeType;
    private String firstPlayTime;
    /**
     * Null until set, so a caller reading getInformation().getTitle() must check for null first.
     */
    private FilmInformation information;
    private String minposterAddress;
    private String shortIntro;
    /**
     * cinemaCount and grade are Strings, so numeric sorting or arithmetic needs parsing first:
     * compared as text, "10" sorts before "9".
     */
    private String cinemaCount;
    private FilmYouhuiInfo youhui;
    private String grade;

    public String getFilmName() {
        return filmName;
    }

    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }

    public String getFilmID() {
        return filmID;
    }

    public void setFilmID(String filmID) {
        this.filmID = filmID;
    }

    public String getFilmType() {
        return filmType;
    }

    public void setFilmType(String filmType) {
        this.filmType = filmType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPosterAddress() {
        return posterAddress;
    }

    public void setPosterAddress(String posterAddress) {
        this.posterAddress = posterAddress;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public String getFirstPlayTime() {
        return firstPlayTime;
    }

    public void setFirstPlayTime(String firstPlayTime) {
        this.firstPlayTime = firstPlayTime;
    }

    public FilmInformation getInformation() {
        return information;
    }

    public void setInformation(FilmInformation information) {
        this.information = information;
    }

    public String getMinposterAddress() {
        return minposterAddress;
    }

    public void setMinposterAddress(String minposterAddress) {
        this.minposterAddress = minposterAddress;
    }

    public String getShortIntro() {
        return shortIntro;
    }

    public void setShortIntro(String shortIntro) {
        this.shortIntro = shortIntro;
    }

    public String getCinemaCount() {
        return cinemaCount;
    }

    public void setCinemaCount(String cinemaCount) {
        this.cinemaCount = cinemaCount;
    }

    public FilmYouhuiInfo getYouhui() {
        return youhui;
    }

    public void setYouhui(FilmYouhuiInfo youhui) {
        this.youhui = youhui;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }
}
