/*
 * Holds a cinema ids string and a total, both as strings, so callers parse or split them
 * themselves.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class CardCitySupportCinemaIds implements Serializable {

	/**
	 * A fixed UID keeps stored forms compatible.
	 */
	private static final long serialVersionUID = 6636790299052168454L;
	private String cinemaIds;
	private String total;

	public String getCinemaIds() {
		return cinemaIds;
	}

	public void setCinemaIds(String cinemaIds) {
		this.cinemaIds = cinemaIds;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
 

}
