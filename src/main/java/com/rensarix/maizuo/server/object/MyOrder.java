/*
 * Holds one order record as 29 String properties, each with its own getter and setter and no
 * validation, defaults or computed values, so an unset field is null. Prices, counts, dates and
 * times are all text. The class never derives one field from another, so a caller that needs
 * totals or date comparisons must parse the strings itself and keep related fields consistent.
 */
package com.rensarix.maizuo.server.object;

public class MyOrder {
	/**
	 * The price fields (addPrice here, ticketPrice and totalPrice below) are independent strings.
	 * totalPrice is not computed from ticketPrice and ticketCount: for example, setting
	 * ticketPrice to 40 and ticketCount to 2 leaves totalPrice unchanged until its own setter is
	 * called.
	 */
	private String addPrice;
	private String buyDate;
	private String cinemaName;
	/**
	 * Spelled counponCount in both the field and its accessors, so any code that maps data onto
	 * this class by property name must use that exact spelling.
	 */
	private String counponCount;
	private String endTime;
	private String feeincome;
	private String filmName;
	private String hallId;
	private String lastExchangeDate;
	private String noExchangeCount;
	private String offerConfirmId;
	private String orderId;
	private String orderStatus;
	private String orderType;
	/**
	 * The four payInfo_ fields are separate slots with no sum or check across them, so nothing
	 * here ensures they add up to totalPrice.
	 */
	private String payInfo_cash;
	private String payInfo_cashCard;
	private String payInfo_delivered;
	private String payInfo_yinhua;
	private String phone;
	/**
	 * Stored and returned as given; this class neither generates nor checks this value.
	 */
	private String randomCode;
	private String showDate;
	private String showTime;
	private String ticketCount;
	/**
	 * The ticketInfo_ fields group ticket details inside this flat object. ticketInfo_seatList is
	 * a single String, so splitting it into individual seats is left to the reader.
	 */
	private String ticketInfo_foretellId;
	private String ticketInfo_seatList;
	private String ticketInfo_ticketTypeName;
	private String ticketPrice;
	private String totalPrice;
	private String userId;

	/**
	 * Each getter returns its field unchanged, null included, and each setter overwrites its field
	 * with no check, so the order in which setters are called does not matter.
	 */
	public String getAddPrice() {
		return addPrice;
	}

	public String getBuyDate() {
		return buyDate;
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public String getCounponCount() {
		return counponCount;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getFeeincome() {
		return feeincome;
	}

	public String getFilmName() {
		return filmName;
	}

	public String getHallId() {
		return hallId;
	}

	public String getLastExchangeDate() {
		return lastExchangeDate;
	}

	public String getNoExchangeCount() {
		return noExchangeCount;
	}

	public String getOfferConfirmId() {
		return offerConfirmId;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getPayInfo_cash() {
		return payInfo_cash;
	}

	public String getPayInfo_cashCard() {
		return payInfo_cashCard;
	}

	public String getPayInfo_delivered() {
		return payInfo_delivered;
	}

	public String getPayInfo_yinhua() {
		return payInfo_yinhua;
	}

	public String getPhone() {
		return phone;
	}

	public String getRandomCode() {
		return randomCode;
	}

	public String getShowDate() {
		return showDate;
	}

	public String getShowTime() {
		return showTime;
	}

	public String getTicketCount() {
		return ticketCount;
	}

	public String getTicketInfo_foretellId() {
		return ticketInfo_foretellId;
	}

	public String getTicketInfo_seatList() {
		return ticketInfo_seatList;
	}

	public String getTicketInfo_ticketTypeName() {
		return ticketInfo_ticketTypeName;
	}

	public String getTicketPrice() {
		return ticketPrice;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getUserId() {
		return userId;
	}

	public void setAddPrice(String addPrice) {
		this.addPrice = addPrice;
	}

	public void setBuyDate(String buyDate) {
		this.buyDate = buyDate;
	}

	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}

	public void setCounponCount(String counponCount) {
		this.counponCount = counponCount;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setFeeincome(String feeincome) {
		this.feeincome = feeincome;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public void setHallId(String hallId) {
		this.hallId = hallId;
	}

	public void setLastExchangeDate(String lastExchangeDate) {
		this.lastExchangeDate = lastExchangeDate;
	}

	public void setNoExchangeCount(String noExchangeCount) {
		this.noExchangeCount = noExchangeCount;
	}

	public void setOfferConfirmId(String offerConfirmId) {
		this.offerConfirmId = offerConfirmId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public void setPayInfo_cash(String payInfo_cash) {
		this.payInfo_cash = payInfo_cash;
	}

	public void setPayInfo_cashCard(String payInfo_cashCard) {
		this.payInfo_cashCard = payInfo_cashCard;
	}

	public void setPayInfo_delivered(String payInfo_delivered) {
		this.payInfo_delivered = payInfo_delivered;
	}

	public void setPayInfo_yinhua(String payInfo_yinhua) {
		this.payInfo_yinhua = payInfo_yinhua;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRandomCode(String randomCode) {
		this.randomCode = randomCode;
	}

	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public void setTicketCount(String ticketCount) {
		this.ticketCount = ticketCount;
	}

	public void setTicketInfo_foretellId(String ticketInfo_foretellId) {
		this.ticketInfo_foretellId = ticketInfo_foretellId;
	}

	public void setTicketInfo_seatList(String ticketInfo_seatList) {
		this.ticketInfo_seatList = ticketInfo_seatList;
	}

	public void setTicketInfo_ticketTypeName(String ticketInfo_ticketTypeName) {
		this.ticketInfo_ticketTypeName = ticketInfo_ticketTypeName;
	}

	public void setTicketPrice(String ticketPrice) {
		this.ticketPrice = ticketPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	/**
	 * Like every other setter, this one accepts null or an empty string and stores it as is.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

}
