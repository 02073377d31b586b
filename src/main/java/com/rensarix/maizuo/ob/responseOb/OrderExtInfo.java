/*
 * Holds extra per-order details about one screening and ticket, such as film, hall, times, seats
 * and confirmation codes, all as Strings. Every field has an independent getter and setter with no
 * checks, so a field that was never set reads as null.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

//扩展信息实体类
public class OrderExtInfo implements Serializable {
	/**
	 * The fixed serialVersionUID keeps serialized instances compatible across recompiles, as long
	 * as this number stays the same.
	 */
	private static final long serialVersionUID = 1299423578415856710L;
	/**
	 * beginTime, startTime, endTime and showTime are four separate fields, and each is set and
	 * read on its own.
	 */
	private String beginTime;
	private String cinemaID;
	private String endTime;
	private String filmID;
	private String filmName;
	private String filmType;
	private String foretellId;
	/**
	 * Because the field is named getType, its accessors become getGetType and setGetType, and
	 * JavaBeans-style tools see a property called getType.
	 */
	private String getType;
	private String hallID;
	private String hallName;
	private String isTogether;
	/**
	 * The class does not override equals or hashCode, so two instances with the same orderID are
	 * still unequal, unlike Order, which compares by id.
	 */
	private String orderID;
	private String orderMobile;
	private String otherConfirmCode;
	/**
	 * seatList is a single String, not a collection, so any seat separators are whatever the
	 * caller put in the text.
	 */
	private String seatList;
	private String showTime;
	private String startTime;
	private String subID;
	/**
	 * thirdOrderID is independent of orderID; setting one leaves the other unchanged.
	 */
	private String thirdOrderID;

	public String getHallID() {
		return hallID;
	}

	public void setHallID(String hallID) {
		this.hallID = hallID;
	}

	public String getFilmType() {
		return filmType;
	}

	public void setFilmType(String filmType) {
		this.filmType = filmType;
	}

	public String getSubID() {
		return subID;
	}

	public void setSubID(String subID) {
		this.subID = subID;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getIsTogether() {
		return isTogether;
	}

	public void setIsTogether(String isTogether) {
		this.isTogether = isTogether;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getFilmName() {
		return filmName;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public String getHallName() {
		return hallName;
	}

	public void setHallName(String hallName) {
		this.hallName = hallName;
	}

	public String getForetellId() {
		return foretellId;
	}

	public void setForetellId(String foretellId) {
		this.foretellId = foretellId;
	}

	public String getSeatList() {
		return seatList;
	}

	public void setSeatList(String seatList) {
		this.seatList = seatList;
	}

	public String getThirdOrderID() {
		return thirdOrderID;
	}

	public void setThirdOrderID(String thirdOrderID) {
		this.thirdOrderID = thirdOrderID;
	}

	public String getFilmID() {
		return filmID;
	}

	public void setFilmID(String filmID) {
		this.filmID = filmID;
	}

	public String getCinemaID() {
		return cinemaID;
	}

	public void setCinemaID(String cinemaID) {
		this.cinemaID = cinemaID;
	}

	public String getGetType() {
		return getType;
	}

	public void setGetType(String getType) {
		this.getType = getType;
	}

	public String getOtherConfirmCode() {
		return otherConfirmCode;
	}

	public void setOtherConfirmCode(String otherConfirmCode) {
		this.otherConfirmCode = otherConfirmCode;
	}

	public String getOrderMobile() {
		return orderMobile;
	}

	public void setOrderMobile(String orderMobile) {
		this.orderMobile = orderMobile;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
}
