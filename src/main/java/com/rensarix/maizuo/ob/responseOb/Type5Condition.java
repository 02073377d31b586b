/*
 * Serializable container for one pricing condition: a begin time, a status string and seven
 * sub-objects for film, week, day, per-film show, cinema-wide, marketing and hall price rules.
 * Each getter returns the stored instance, not a copy, so changes made through it reach this
 * condition. Any sub-object may be null, since nothing here sets defaults.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

/**
 * 票价管理优惠Ob
 */
public class Type5Condition implements Serializable {
	/** 开始时间 **/
	private String beginTime;

	/** 最少几部影片 **/
	private FilmLimit filmLimit;
	/** 影片周限制 **/
	private WeekLimit weekLimit;
	/** 无限制(影院级别) **/
	private AddPriceCinema addPriceCinema;
	/** 天限制 **/
	private DayLimit dayLimit;
	/** 单部影片场次限制 **/
	private FilmShowLimit filmShowLimit;
	/** 营销活动加价 **/
	private MarketPriceAdd marketPriceAdd;
	/** 1：生效 2：失效 **/
	private String status;
	/** 影厅加价 **/
	private HallPriceAdd hallPriceAdd;

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	/**
	 * Returns null until setFilmLimit runs; the same holds for every sub-object getter below.
	 */
	public FilmLimit getFilmLimit() {
		return filmLimit;
	}

	public void setFilmLimit(FilmLimit filmLimit) {
		this.filmLimit = filmLimit;
	}

	public WeekLimit getWeekLimit() {
		return weekLimit;
	}

	public void setWeekLimit(WeekLimit weekLimit) {
		this.weekLimit = weekLimit;
	}

	public AddPriceCinema getAddPriceCinema() {
		return addPriceCinema;
	}

	public void setAddPriceCinema(AddPriceCinema addPriceCinema) {
		this.addPriceCinema = addPriceCinema;
	}

	public DayLimit getDayLimit() {
		return dayLimit;
	}

	public void setDayLimit(DayLimit dayLimit) {
		this.dayLimit = dayLimit;
	}

	public FilmShowLimit getFilmShowLimit() {
		return filmShowLimit;
	}

	public void setFilmShowLimit(FilmShowLimit filmShowLimit) {
		this.filmShowLimit = filmShowLimit;
	}

	public MarketPriceAdd getMarketPriceAdd() {
		return marketPriceAdd;
	}

	public void setMarketPriceAdd(MarketPriceAdd marketPriceAdd) {
		this.marketPriceAdd = marketPriceAdd;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * status is stored as given; the documented values 1 and 2 are not checked.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public HallPriceAdd getHallPriceAdd() {
		return hallPriceAdd;
	}

	public void setHallPriceAdd(HallPriceAdd hallPriceAdd) {
		this.hallPriceAdd = hallPriceAdd;
	}

}
