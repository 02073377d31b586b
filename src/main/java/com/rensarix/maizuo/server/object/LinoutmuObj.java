/*
 * Pairs a cinema and a film, each by id and name, with two Android LinearLayout views, so code
 * that holds this object can reach the identifiers and those views together.
 */
package com.rensarix.maizuo.server.object;

import android.widget.LinearLayout;

public class LinoutmuObj {

	private String cinemaId;
	private String cinemaName;

	private String filmId;
	private String filmName;
	/**
	 * Holds direct view references, so the views stay reachable for as long as this object is
	 * referenced.
	 */
	private LinearLayout layout;
	private LinearLayout layoutPq;

	public String getCinemaId() {
		return cinemaId;
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public String getFilmId() {
		return filmId;
	}

	public String getFilmName() {
		return filmName;
	}

	public LinearLayout getLayout() {
		return layout;
	}

	public LinearLayout getLayoutPq() {
		return layoutPq;
	}

	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}

	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}

	public void setFilmId(String filmId) {
		this.filmId = filmId;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public void setLayout(LinearLayout layout) {
		this.layout = layout;
	}

	public void setLayoutPq(LinearLayout layoutPq) {
		this.layoutPq = layoutPq;
	}

}
