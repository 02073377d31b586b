/*
 * Describes one film as shown at a cinema, with string fields and a list of show dates, and does
 * no work beyond storing and returning what is set. The scene count is text, so callers must parse
 * it themselves. The show dates list is null until set, so iterate only after a null check.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

public class CinemaFilm implements Serializable {
	private String filmID;
	private String filmName;
	private String minposterAddress;
	private String posterAddress;
	private String filmType;
	private String nation;
	private String sceneCount;
	private String category;
	/**
	 * The getter returns this exact list, so a caller's changes appear here too; every element
	 * must be Serializable for the whole film to serialize.
	 */
	private List<CinemaScheduleDate> showDates;

	public String getFilmID() {
		return filmID;
	}

	public void setFilmID(String filmID) {
		this.filmID = filmID;
	}

	public String getFilmName() {
		return filmName;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public String getMinposterAddress() {
		return minposterAddress;
	}

	public void setMinposterAddress(String minposterAddress) {
		this.minposterAddress = minposterAddress;
	}

	public String getPosterAddress() {
		return posterAddress;
	}

	public void setPosterAddress(String posterAddress) {
		this.posterAddress = posterAddress;
	}

	public String getFilmType() {
		return filmType;
	}

	public void setFilmType(String filmType) {
		this.filmType = filmType;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getSceneCount() {
		return sceneCount;
	}

	public void setSceneCount(String sceneCount) {
		this.sceneCount = sceneCount;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public List<CinemaScheduleDate> getShowDates() {
		return showDates;
	}

	public void setShowDates(List<CinemaScheduleDate> showDates) {
		this.showDates = showDates;
	}

}
