/*
 * Mutable holder pairing a Film with its TicketType list; getters and setters store and return
 * references as given.
 */
package com.rensarix.maizuo.server.object;

import java.util.List;

/**
 * 电影票任务对象
 */
public class BookPiaoTaskObj {

	private Film film;
	private List<TicketType> ticketTypes;
	public Film getFilm() {
		return film;
	}
	public List<TicketType> getTicketTypes() {
		return ticketTypes;
	}
	public void setFilm(Film film) {
		this.film = film;
	}
	public void setTicketTypes(List<TicketType> ticketTypes) {
		this.ticketTypes = ticketTypes;
	}


	

}
