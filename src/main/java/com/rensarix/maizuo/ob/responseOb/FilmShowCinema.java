/*
 * Wraps a seat-selection cinema list: a result string, timeNow as text, and a list of ShowCinema
 * entries, each stored and returned as given.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

/**
 * 我要选座例表（影院）
 */
public class FilmShowCinema implements Serializable {

	private String result;
	private String timeNow;
	private List<ShowCinema> showCinema; 
	
	public List<ShowCinema> getShowCinema() {
		return showCinema;
	}
	public void setShowCinema(List<ShowCinema> showCinema) {
		this.showCinema = showCinema;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getTimeNow() {
		return timeNow;
	}
	public void setTimeNow(String timeNow) {
		this.timeNow = timeNow;
	}
	
}
