/*
 * Wraps a list of cinema info entries; the getter returns the very list that was set, or null
 * before any set.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

public class CardCitySupportCinemaInfos implements Serializable {

	private static final long serialVersionUID = -4678594288789784592L;

	private List<CardCitySupportCinemaInfo> cinemaInfo;

	public List<CardCitySupportCinemaInfo> getCinemaInfo() {
		return cinemaInfo;
	}

	public void setCinemaInfo(List<CardCitySupportCinemaInfo> cinemaInfo) {
		this.cinemaInfo = cinemaInfo;
	}

}
