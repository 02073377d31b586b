/*
 * Carries the inputs and outputs of one task that works on a Cinema and lists of Foretell. The
 * inputs are the cinema and foretells passed in, plus an index; the outputs are the aftoforetells
 * and toforetells lists handed back, alongside a list of cinemas.
 */
package com.rensarix.maizuo.server.object;

import java.util.List;

public class PaiQiTaskObj {

	//接口需要的影院信息
	private Cinema cinema;
	//接口需要的场次信息
	private List<Foretell> foretells;
	/**
	 * index is an int, so it is 0 until it is set.
	 */
	private int index;

	//返回的场次信息
	private List<Foretell> aftoforetells;
	/**
	 * The setters keep the list reference they are given, not a copy, so later changes to that
	 * list show through the getters.
	 */
	public List<Foretell> getAftoforetells() {
        return aftoforetells;
    }
    public void setAftoforetells(List<Foretell> aftoforetells) {
        this.aftoforetells = aftoforetells;
    }
    public List<Foretell> getToforetells() {
        return toforetells;
    }
    public void setToforetells(List<Foretell> toforetells) {
        this.toforetells = toforetells;
    }

    //影院信息
	private List<Cinema> cinemas;

	public List<Cinema> getCinemas() {
	    return cinemas;
	}
	public void setCinemas(List<Cinema> cinemas) {
	    this.cinemas = cinemas;
	}
	private List<Foretell> toforetells;
	public int getIndex() {
	    return index;
	}
	public void setIndex(int index) {
	    this.index = index;
	}
	public Cinema getCinema() {
	    return cinema;
	}
	public void setCinema(Cinema cinema) {
	    this.cinema = cinema;
	}
	public List<Foretell> getForetells() {
	    return foretells;
	}
	public void setForetells(List<Foretell> foretells) {
	    this.foretells = foretells;
	}

}
