/*
 * Holds one showing's details as a flat Serializable record: film, cinema, hall and city ids and
 * names, show date and times, price and fee figures, sale and display flags, discount and
 * special-offer fields, and a list of ForetellLabel tags. Nearly every value is a String,
 * including numbers and flags, so callers compare or parse them; only istimeout is an int. The
 * canUseFlag_Good constant gives the usable value of canUseFlag, and toString prints only a subset
 * of the fields for logging.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

public class ScheduleDetailInfo implements Serializable {

	/**
	 * The declared serialVersionUID keeps serialized instances readable after compatible field
	 * changes; altering it makes older streams unreadable.
	 */
	private static final long serialVersionUID = -465744681181946793L;
	private String feeincome;
	/**
	 * Price and fee income are strings, so any sum or formatting needs a parse first, with null or
	 * empty values handled by the caller.
	 */
	private String price;
	private String showTime;
	private String date;
	/**
	 * As an int this stays 0 when a deserializer leaves it unset, while the string fields stay
	 * null.
	 */
	private int istimeout;
	private String sectionId;
	private String hallName;
	private String cityId;
	private String showDate;
	private String cinemaId;
	private String duration;
	private String filmName;
	private String hallId;
	private String foretellId;
	private String cinemaName;
	private String dimensional;
	private String language;
	private String filmId;
	private String canUseFlag;// 0不可使用，1可使用
	private String startTime;
	private String endTime;
	/**
	 * Kept as text; nothing in this class parses it or relates it to startTime and endTime.
	 */
	private String autoUnlockSEC;
	private String goodsType;
	private String timeOut;// 场次离开场时间,如果没有返回空字符串，空值需做特别处理
	/**
	 * Parsing this to a number before limiting a seat selection is up to the caller; a null or
	 * empty value makes Integer.parseInt throw.
	 */
	private String maxSaleCount;// 每笔订单最多允许销售的座位数
	private String displayFlag;// 1正常显示
	private String saleFlag;
	private String needMobile;// 是否需要手机号码 1是带 #
	private String youhuiFlag;// 是否有 优惠信息
	private String youhuiWord;// 优惠信息 文字
	private String offerId;// 活动ID
	private String offerForetellId;// 特价场次ID
	// 标识 获取选座图的接口所需要的好多参数，标识
	private String realTicketType;// 场次类型 3特价场次 为3,其他不是
	private String marketPrice;// 影票成本价

	public String getFlagWord() {
		return flagWord;
	}

	public void setFlagWord(String flagWord) {
		this.flagWord = flagWord;
	}

	/**
	 * Declared after its accessors; field position in the source has no effect on Java
	 * serialization or on Gson's name-based mapping.
	 */
	private String flagWord;

	public String getOfferId() {
		return offerId;
	}

	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}

	public String getOfferForetellId() {
		return offerForetellId;
	}

	public void setOfferForetellId(String offerForetellId) {
		this.offerForetellId = offerForetellId;
	}

	public String getRealTicketType() {
		return realTicketType;
	}

	public void setRealTicketType(String realTicketType) {
		this.realTicketType = realTicketType;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getIstimeout() {
		return istimeout;
	}

	public void setIstimeout(int istimeout) {
		this.istimeout = istimeout;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getHallName() {
		return hallName;
	}

	public void setHallName(String hallName) {
		this.hallName = hallName;
	}

	public String getShowDate() {
		return showDate;
	}

	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getFilmId() {
		return filmId;
	}

	public void setFilmId(String filmId) {
		this.filmId = filmId;
	}

	public String getCinemaId() {
		return cinemaId;
	}

	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}

	public String getDimensional() {
		return dimensional;
	}

	public void setDimensional(String dimensional) {
		this.dimensional = dimensional;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getFilmName() {
		return filmName;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public String getHallId() {
		return hallId;
	}

	public void setHallId(String hallId) {
		this.hallId = hallId;
	}

	public String getForetellId() {
		return foretellId;
	}

	public void setForetellId(String foretellId) {
		this.foretellId = foretellId;
	}

	public String getFeeincome() {
		return feeincome;
	}

	public void setFeeincome(String feeincome) {
		this.feeincome = feeincome;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(String timeOut) {
		this.timeOut = timeOut;
	}

	public String getMaxSaleCount() {
		return maxSaleCount;
	}

	public void setMaxSaleCount(String maxSaleCount) {
		this.maxSaleCount = maxSaleCount;
	}

	public String getDisplayFlag() {
		return displayFlag;
	}

	public void setDisplayFlag(String displayFlag) {
		this.displayFlag = displayFlag;
	}

	public String getSaleFlag() {
		return saleFlag;
	}

	public void setSaleFlag(String saleFlag) {
		this.saleFlag = saleFlag;
	}

	public String getNeedMobile() {
		return needMobile;
	}

	public void setNeedMobile(String needMobile) {
		this.needMobile = needMobile;
	}

	public String getYouhuiFlag() {
		return youhuiFlag;
	}

	public void setYouhuiFlag(String youhuiFlag) {
		this.youhuiFlag = youhuiFlag;
	}

	public String getYouhuiWord() {
		return youhuiWord;
	}

	public void setYouhuiWord(String youhuiWord) {
		this.youhuiWord = youhuiWord;
	}

	/**
	 * A check written as canUseFlag_Good.equals(getCanUseFlag()) is true only for "1" and returns
	 * false instead of throwing when the flag is null.
	 */
	public String getCanUseFlag() {
		return canUseFlag;
	}

	public void setCanUseFlag(String canUseFlag) {
		this.canUseFlag = canUseFlag;
	}

	/** 可使用标识 */
	public static final String canUseFlag_Good = "1";

	/**
	 * Prints language, duration, the film, hall, section, city and cinema ids, film and hall
	 * names, fee income, price, show time and dates, and istimeout. It leaves out cinemaName,
	 * every flag, the offer and discount fields, start and end times, and label.
	 */
	@Override
	public String toString() {
		return "ScheduleDetailInfo [language=" + language + ", duration=" + duration + ", filmId=" + filmId + ", dimensional=" + dimensional
				+ ", filmName=" + filmName + ", hallId=" + hallId + ", foretellId=" + foretellId + ", feeincome=" + feeincome + ", price="
				+ price + ", showTime=" + showTime + ", sectionId=" + sectionId + ", hallName=" + hallName + ", cityId=" + cityId
				+ ", showDate=" + showDate + ", cinemaId=" + cinemaId + ", istimeout=" + istimeout + ", date=" + date + "]";
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}
	
	/**
	 * Null until setLabel is called, and stored and returned by reference, so callers check for
	 * null before iterating.
	 */
	private List<ForetellLabel> label;
	
	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getAutoUnlockSEC() {
		return autoUnlockSEC;
	}

	public void setAutoUnlockSEC(String autoUnlockSEC) {
		this.autoUnlockSEC = autoUnlockSEC;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	/**
	 * A fixed string naming this class, usable as a log tag; being static, it is never serialized.
	 */
	public static final String TAG = "ScheduleDetailInfo";

	public List<ForetellLabel> getLabel() {
		return label;
	}

	public void setLabel(List<ForetellLabel> label) {
		this.label = label;
	}
}
