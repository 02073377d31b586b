/*
 * Serializable holder for a cinema listing with showings: a show count, a cinema list and a show
 * date, each kept as a String and read or replaced only through its own getter and setter pair.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

/**
 * @ClassName: 带场次的影院结构体Ob
 * @Description: 带场次的影院结构体Ob
 */
public class ShowCinema implements Serializable {
	/**
	 * @Field @apiDescription 场次数量
	 */
	private String showCount;

	/**
	 * @Field @apiDescription 影院列表
	 */
	private String cinemaList;

	/**
	 * @Field @apiDescription 场次时间
	 */
	private String showDate;

	public String getShowCount() {
		return showCount;
	}

	public void setShowCount(String showCount) {
		this.showCount = showCount;
	}

	/**
	 * The cinema list is held as one String rather than a collection.
	 */
	public String getCinemaList() {
		return cinemaList;
	}

	public void setCinemaList(String cinemaList) {
		this.cinemaList = cinemaList;
	}

	public String getShowDate() {
		return showDate;
	}

	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}
}
