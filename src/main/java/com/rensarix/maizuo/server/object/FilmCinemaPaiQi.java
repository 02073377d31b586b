/*
 * Holds one cinema's entry for a film, including a list of TicketType values. Its natural order
 * compares only gps_dism, so a list of these objects can be sorted with the standard collection
 * sort.
 */
package com.rensarix.maizuo.server.object;

import java.util.List;

public class FilmCinemaPaiQi implements Comparable<FilmCinemaPaiQi>{
	private String bookSeat;
	private String cinemaAddress;
	private String cinemaId;
	private String cinemaName;
	private String filePlay;
	private String filmId;
	/**
	 * This is the only numeric field, and compareTo uses it as its only key.
	 */
	private double gps_dism;
	private String region;
	private String showDate;
	/**
	 * Stores the caller's list reference directly; null is accepted and is returned as is.
	 */
	private List<TicketType> ticketTypes;
	public String getBookSeat() {
		return bookSeat;
	}
	public String getCinemaAddress() {
		return cinemaAddress;
	}
	public String getCinemaId() {
		return cinemaId;
	}
	public String getCinemaName() {
		return cinemaName;
	}
	public String getFilePlay() {
		return filePlay;
	}
	public String getFilmId() {
		return filmId;
	}
	public double getGps_dism() {
		return gps_dism;
	}
	public String getRegion() {
		return region;
	}
	public String getShowDate() {
		return showDate;
	}
	public List<TicketType> getTicketTypes() {
		return ticketTypes;
	}
	public void setBookSeat(String bookSeat) {
		this.bookSeat = bookSeat;
	}
	public void setCinemaAddress(String cinemaAddress) {
		this.cinemaAddress = cinemaAddress;
	}
	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}
	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}
	public void setFilePlay(String filePlay) {
		this.filePlay = filePlay;
	}
	public void setFilmId(String filmId) {
		this.filmId = filmId;
	}
	public void setGps_dism(double gps_dism) {
		this.gps_dism = gps_dism;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}
	public void setTicketTypes(List<TicketType> ticketTypes) {
		this.ticketTypes = ticketTypes;
	}
	@Override
	public int compareTo(FilmCinemaPaiQi another) {
		return Double.compare(this.getGps_dism(), another.getGps_dism());
	}

}
