/*
 * Holds one film's descriptive data as plain mutable properties. Each field is filled and read
 * through its own setter and getter, with no checks, defaults or derived values, so an unset field
 * stays null. Nearly every value, including the fields named as counts, lengths and dates, is kept
 * as a String, so any parsing or formatting is left to the code that reads it.
 */
package com.rensarix.maizuo.server.object;

public class Film {
	   /**
	    * The actor array and actorStr are stored independently: setting one never updates the
	    * other, so callers that use both must keep them consistent.
	    */
	   private String actor[];
	   private String actorStr;
	   /**
	    * Kept as text, so a caller that needs a number must parse it and handle a null or
	    * non-numeric value itself.
	    */
	   private String cinemaCount;
	   private String cityId;
	   private String date;
	   private String director;
	   private String evaluate_good;
	   private String evaluate_total;
	   private String filmId;
	   private String filmName;
	   private String firstPlayTime;
	   private String length;
	   private String nation;
	   private String posterAddress;
	   private String pqtype;
	   private String prevueAddress;
	   private String smallPicAddress;
	   private String synopsis;
	   private String type;
	/**
	 * Returns the stored array itself, not a copy, so a caller that changes its elements changes
	 * this Film.
	 */
	public String[] getActor() {
		return actor;
	}
	public String getActorStr() {
		return actorStr;
	}
	public String getCinemaCount() {
		return cinemaCount;
	}
	public String getCityId() {
		return cityId;
	}
	public String getDate() {
		return date;
	}
	public String getDirector() {
		return director;
	}
	public String getEvaluate_good() {
		return evaluate_good;
	}
	public String getEvaluate_total() {
		return evaluate_total;
	}
	public String getFilmId() {
		return filmId;
	}
	public String getFilmName() {
		return filmName;
	}
	public String getFirstPlayTime() {
		return firstPlayTime;
	}
	public String getLength() {
		return length;
	}
	public String getNation() {
		return nation;
	}
	public String getPosterAddress() {
		return posterAddress;
	}
	public String getPqtype() {
		return pqtype;
	}
	public String getPrevueAddress() {
		return prevueAddress;
	}
	public String getSmallPicAddress() {
		return smallPicAddress;
	}
	public String getSynopsis() {
		return synopsis;
	}
	public String getType() {
		return type;
	}
	/**
	 * Keeps the caller's array reference as given, so later changes the caller makes to that array
	 * are visible through getActor.
	 */
	public void setActor(String[] actor) {
		this.actor = actor;
	}
	public void setActorStr(String actorStr) {
		this.actorStr = actorStr;
	}
	public void setCinemaCount(String cinemaCount) {
		this.cinemaCount = cinemaCount;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setDirector(String director) {
		this.director = director;
	}
	public void setEvaluate_good(String evaluate_good) {
		this.evaluate_good = evaluate_good;
	}
	public void setEvaluate_total(String evaluate_total) {
		this.evaluate_total = evaluate_total;
	}
	public void setFilmId(String filmId) {
		this.filmId = filmId;
	}
	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}
	public void setFirstPlayTime(String firstPlayTime) {
		this.firstPlayTime = firstPlayTime;
	}
	public void setLength(String length) {
		this.length = length;
	}
	public void setNation(String nation) {
		this.nation = nation;
	}
	public void setPosterAddress(String posterAddress) {
		this.posterAddress = posterAddress;
	}
	public void setPqtype(String pqtype) {
		this.pqtype = pqtype;
	}
	public void setPrevueAddress(String prevueAddress) {
		this.prevueAddress = prevueAddress;
	}
	public void setSmallPicAddress(String smallPicAddress) {
		this.smallPicAddress = smallPicAddress;
	}
	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}
	public void setType(String type) {
		this.type = type;
	}
	   
}
