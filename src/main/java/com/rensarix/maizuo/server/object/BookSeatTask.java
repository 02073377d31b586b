/*
 * Mutable holder grouping a cinema, a film, its foretells and two seat lists for seat booking;
 * accessors only store and return references, with no copying or checks.
 */
package com.rensarix.maizuo.server.object;

import java.util.List;

public class BookSeatTask {
	private Cinema cinema;
	/**
	 * Kept separate from foretellSeats; nothing here links or merges the two lists.
	 */
	private List<Seat> cinemaSeats;
	private Film film;
	private List<Seat> foretellSeats;
	private List<Foretell> foretells;
	public Cinema getCinema() {
		return cinema;
	}
	public List<Seat> getCinemaSeats() {
		return cinemaSeats;
	}
	public Film getFilm() {
		return film;
	}
	public List<Seat> getForetellSeats() {
		return foretellSeats;
	}
	public List<Foretell> getForetells() {
		return foretells;
	}
	public void setCinema(Cinema cinema) {
		this.cinema = cinema;
	}
	public void setCinemaSeats(List<Seat> cinemaSeats) {
		this.cinemaSeats = cinemaSeats;
	}
	public void setFilm(Film film) {
		this.film = film;
	}
	public void setForetellSeats(List<Seat> foretellSeats) {
		this.foretellSeats = foretellSeats;
	}
	public void setForetells(List<Foretell> foretells) {
		this.foretells = foretells;
	}	
}
