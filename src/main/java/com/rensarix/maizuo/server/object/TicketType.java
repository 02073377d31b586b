/*
 * Describes one ticket type offered by a cinema: its type, name and id, a price, a description,
 * date fields, day masks and a list of detail lines. Every accessor only stores or returns a
 * field. The class does not evaluate the masks, compare the dates or parse the price.
 */
package com.rensarix.maizuo.server.object;

import java.util.List;

public class TicketType {

	// 票的大类型————————(学)生票
	private String ticketType;
	// 票的名称——————————暑假(学)生票
	private String name;
	// 票的id
	private String ticketTypeId;
	
	//可生效日期——————————所有日期都可以------------"validateDay": "1111111",
	public String getValidateDay() {
		return validateDay;
	}
	/**
	 * The mask is stored as given and is not checked against unvalidateDay or enableDay, so
	 * keeping the three consistent is up to whoever fills the object.
	 */
	public void setValidateDay(String validateDay) {
		this.validateDay = validateDay;
	}
	private String validateDay;
	//不可生效日期————————"unvalidateDay": "0000000",
	public String getUnvalidateDay() {
		return unvalidateDay;
	}
	public void setUnvalidateDay(String unvalidateDay) {
		this.unvalidateDay = unvalidateDay;
	}
	private String unvalidateDay;
	
	//影院id
	private String cinemaId;
	//描述
	private String descrip;
	
	/**
	 * The price is text, so "35" stays "35", and it is null until set.
	 */
	private String price;
	
	public String getCinemaId() {
		return cinemaId;
	}
	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}
	public String getDescrip() {
		return descrip;
	}
	public void setDescrip(String descrip) {
		this.descrip = descrip;
	}

	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}

	//日期
	private String date;
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getEnableDay() {
		return enableDay;
	}
	public void setEnableDay(String enableDay) {
		this.enableDay = enableDay;
	}
	private String enableDay;
	
	public String getTicketType() {
		return ticketType;
	}
	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTicketTypeId() {
		return ticketTypeId;
	}
	public void setTicketTypeId(String ticketTypeId) {
		this.ticketTypeId = ticketTypeId;
	}
	/**
	 * The setter keeps the caller's own list, so changes made to that list after setting it show
	 * up in getDetailInfoList.
	 */
	private List<String> detailInfoList;
	public List<String> getDetailInfoList() {
		return detailInfoList;
	}
	public void setDetailInfoList(List<String> detailInfoList) {
		this.detailInfoList = detailInfoList;
	}
	
}
