/*
 * Groups a list of Seat objects with three int values; each int reads 0 until its setter runs.
 */
package com.rensarix.maizuo.server.object;

import java.util.List;

public class Line {
	private int lineNum;
	private int null_flag;
	private List<Seat> seats;
	/**
	 * This value is not checked against the size of the seats list, so the two can differ.
	 */
	private int totalColNum;

	public int getLineNum() {
		return lineNum;
	}

	public int getNull_flag() {
		return null_flag;
	}

	public List<Seat> getSeats() {
		return seats;
	}

	public int getTotalColNum() {
		return totalColNum;
	}

	public void setLineNum(int lineNum) {
		this.lineNum = lineNum;
	}

	public void setNull_flag(int null_flag) {
		this.null_flag = null_flag;
	}

	public void setSeats(List<Seat> seats) {
		this.seats = seats;
	}

	public void setTotalColNum(int totalColNum) {
		this.totalColNum = totalColNum;
	}

}
