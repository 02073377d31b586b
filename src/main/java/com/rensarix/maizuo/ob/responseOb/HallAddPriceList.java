/*
 * Records one hall's added price as three strings (hallID, cinemaID and addPrice), stored as
 * given, so addPrice is never parsed or range-checked here.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class HallAddPriceList implements Serializable{
	private String hallID;
	private String cinemaID;
	private String addPrice;
	public String getHallID() {
		return hallID;
	}
	public void setHallID(String hallID) {
		this.hallID = hallID;
	}
	public String getCinemaID() {
		return cinemaID;
	}
	public void setCinemaID(String cinemaID) {
		this.cinemaID = cinemaID;
	}
	public String getAddPrice() {
		return addPrice;
	}
	public void setAddPrice(String addPrice) {
		this.addPrice = addPrice;
	}
	
}
