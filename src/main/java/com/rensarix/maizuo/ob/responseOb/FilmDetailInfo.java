/*
 * Collects what is held about one film in a single serializable object. Text fields cover name,
 * English name, type, grade, length, nation, synopsis and poster addresses. Nested data is a
 * FilmLineUp plus lists of FilmEvent, FilmNews, FilmActive, FilmPicture and ActorInfo objects.
 * Each field has a getter and setter that store and return the value unchanged, with no checks.
 * List and object setters keep the caller's reference, so later changes to those objects show
 * through the getters.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

public class FilmDetailInfo implements Serializable {

    /**
     * A string, not a boolean; any value is accepted.
     */
    private String isLike;
    private FilmLineUp lineUp;
    private String prevueAddress;
    private String synopsis;
    /**
     * Holds FilmEvent items, while activeList below holds FilmActive items. The two lists are
     * separate, and nothing here relates them.
     */
    private List<FilmEvent> actives;
    /**
     * Typed as a list of FilmNews.
     */
    private List<FilmNews> filmInfos;
    private List<FilmActive> activeList;
    private String movieNotice;
    /**
     * Kept as text and never parsed, so its date format is whatever the setter receives.
     */
    private String firstPlayTime;
    private List<FilmPicture> pictureList;
    private String filmName;
    private String type;
    /**
     * Held apart from synopsis; the class does not fill one from the other.
     */
    private String desc;
    private String filmID;
    /**
     * Held apart from bigPoster; both are stored as given with no URL check.
     */
    private String posterAddress;
    private List<ActorInfo> actorInfo;
    private String bigPoster;
    private String englishName;
    /**
     * A string, so a numeric score must be parsed before it is compared or averaged.
     */
    private String grade;
    /**
     * Separate from type above; each is set and read on its own.
     */
    private String filmType;
    /**
     * Text as received; nothing here converts it to a number.
     */
    private String length;
    private String nation;
    /**
     * A string flag; the class places no limit on its values.
     */
    private String showFlag;

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public FilmLineUp getLineUp() {
        return lineUp;
    }

    public void setLineUp(FilmLineUp lineUp) {
        this.lineUp = lineUp;
    }

    public String getPrevueAddress() {
        return prevueAddress;
    }

    public void setPrevueAddress(String prevueAddress) {
        this.prevueAddress = prevueAddress;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public List<FilmEvent> getActives() {
        return actives;
    }

    public void setActives(List<FilmEvent> actives) {
        this.actives = actives;
    }

    public List<FilmNews> getFilmInfos() {
        return filmInfos;
    }

    public void setFilmInfos(List<FilmNews> filmInfos) {
        this.filmInfos = filmInfos;
    }

    public List<FilmActive> getActiveList() {
        return activeList;
    }

    public void setActiveList(List<FilmActive> activeList) {
        this.activeList = activeList;
    }

    public String getMovieNotice() {
        return movieNotice;
    }

    public void setMovieNotice(String movieNotice) {
        this.movieNotice = movieNotice;
    }

    public String getFirstPlayTime() {
        return firstPlayTime;
    }

    public void setFirstPlayTime(String firstPlayTime) {
        this.firstPlayTime = firstPlayTime;
    }

    public List<FilmPicture> getPictureList() {
        return pictureList;
    }

    public void setPictureList(List<FilmPicture> pictureList) {
        this.pictureList = pictureList;
    }

    public String getFilmName() {
        return filmName;
    }

    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFilmID() {
        return filmID;
    }

    public void setFilmID(String filmID) {
        this.filmID = filmID;
    }

    public String getPosterAddress() {
        return posterAddress;
    }

    public void setPosterAddress(String posterAddress) {
        this.posterAddress = posterAddress;
    }

    public List<ActorInfo> getActorInfo() {
        return actorInfo;
    }

    public void setActorInfo(List<ActorInfo> actorInfo) {
        this.actorInfo = actorInfo;
    }

    public String getBigPoster() {
        return bigPoster;
    }

    public void setBigPoster(String bigPoster) {
        this.bigPoster = bigPoster;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getFilmType() {
        return filmType;
    }

    public void setFilmType(String filmType) {
        this.filmType = filmType;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getShowFlag() {
        return showFlag;
    }

    public void setShowFlag(String showFlag) {
        this.showFlag = showFlag;
    }
}
