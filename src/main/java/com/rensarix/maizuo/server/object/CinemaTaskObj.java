/*
 * Mutable holder bundling a Cinema with its feeds, films and ticket types; getters and setters
 * only store and return references.
 */
package com.rensarix.maizuo.server.object;

import java.util.List;

/**
 * 影院任务对象
 */
public class CinemaTaskObj {
	
	private Cinema cinema;
	/**
	 * Stored as given; a null list stays null.
	 */
	private List<Feed> feeds;
	private List<Film> films;
	private List<TicketType> ticketTypes;
	public Cinema getCinema() {
		return cinema;
	}
	public List<Feed> getFeeds() {
		return feeds;
	}
	public List<Film> getFilms() {
		return films;
	}
	public List<TicketType> getTicketTypes() {
		return ticketTypes;
	}
	public void setCinema(Cinema cinema) {
		this.cinema = cinema;
	}
	public void setFeeds(List<Feed> feeds) {
		this.feeds = feeds;
	}
	public void setFilms(List<Film> films) {
		this.films = films;
	}
	public void setTicketTypes(List<TicketType> ticketTypes) {
		this.ticketTypes = ticketTypes;
	}
}
