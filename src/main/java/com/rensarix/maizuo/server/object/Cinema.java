/*
 * Mutable cinema entity whose twenty fields are set and read only through getters and setters with
 * no validation. Location comes both as strings (gps_x, gps_y, gps_distance) and as a double
 * (gps_dism); isbuy is a plain int. The toString lists every field for logging, with lists printed
 * through their elements' own toString.
 */
package com.rensarix.maizuo.server.object;

import java.util.Arrays;
import java.util.List;

/**
 * 电影院实体对象
 */
public class Cinema {
	private String address;
	private String bookSeat;
	private String busLines;
	private String cinemaId;
	private String cinemaName;
	private String cityId;
	private String date;
	private String filePlay;
	/**
	 * The only numeric distance field; the getter and setter pass it through unchanged.
	 */
	private double gps_dism;
	private String gps_distance;
	private String gps_x;
	private String gps_y;
	private List<HallInfo> hallInfos;
	/**
	 * An int whose meaning is left to callers; it defaults to 0 when never set.
	 */
	private int isbuy;
	/**
	 * The array reference itself is stored and returned, so callers editing it change this object.
	 */
	private String[] phone;
	private String picUrl;
	private String recommend_good;
	private String recommend_total;
	private String region;
	private List<TicketType> ticketTypes;
	
	public String getAddress() {
		return address;
	}
	public String getBookSeat() {
		return bookSeat;
	}
	public String getBusLines() {
		return busLines;
	}
	public String getCinemaId() {
		return cinemaId;
	}
	public String getCinemaName() {
		return cinemaName;
	}
	public String getCityId() {
		return cityId;
	}
	public String getDate() {
		return date;
	}
	public String getFilePlay() {
		return filePlay;
	}
	public double getGps_dism() {
		return gps_dism;
	}
	public String getGps_distance() {
		return gps_distance;
	}
	public String getGps_x() {
		return gps_x;
	}
	public String getGps_y() {
		return gps_y;
	}
	public List<HallInfo> getHallInfos() {
		return hallInfos;
	}
	public int getIsbuy() {
		return isbuy;
	}
	/**
	 * Returns the stored array, not a copy.
	 */
	public String[] getPhone() {
		return phone;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public String getRecommend_good() {
		return recommend_good;
	}
	public String getRecommend_total() {
		return recommend_total;
	}
	public String getRegion() {
		return region;
	}
	public List<TicketType> getTicketTypes() {
		return ticketTypes;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setBookSeat(String bookSeat) {
		this.bookSeat = bookSeat;
	}
	public void setBusLines(String busLines) {
		this.busLines = busLines;
	}
	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}
	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setFilePlay(String filePlay) {
		this.filePlay = filePlay;
	}
	public void setGps_dism(double gps_dism) {
		this.gps_dism = gps_dism;
	}
	public void setGps_distance(String gps_distance) {
		this.gps_distance = gps_distance;
	}
	public void setGps_x(String gps_x) {
		this.gps_x = gps_x;
	}
	public void setGps_y(String gps_y) {
		this.gps_y = gps_y;
	}
	public void setHallInfos(List<HallInfo> hallInfos) {
		this.hallInfos = hallInfos;
	}
	public void setIsbuy(int isbuy) {
		this.isbuy = isbuy;
	}
	/**
	 * Stores the caller's array reference without copying.
	 */
	public void setPhone(String[] phone) {
		this.phone = phone;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public void setRecommend_good(String recommend_good) {
		this.recommend_good = recommend_good;
	}
	public void setRecommend_total(String recommend_total) {
		this.recommend_total = recommend_total;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public void setTicketTypes(List<TicketType> ticketTypes) {
		this.ticketTypes = ticketTypes;
	}
	/**
	 * Arrays.toString prints the phone array element by element and gives "null" when it is unset.
	 */
	@Override
	public String toString() {
		return "Cinema [cityId=" + cityId + ", cinemaId=" + cinemaId
				+ ", phone=" + Arrays.toString(phone) + ", region=" + region
				+ ", picUrl=" + picUrl + ", cinemaName=" + cinemaName
				+ ", bookSeat=" + bookSeat + ", busLines=" + busLines
				+ ", filePlay=" + filePlay + ", recommend_good="
				+ recommend_good + ", recommend_total=" + recommend_total
				+ ", address=" + address + ", ticketTypes=" + ticketTypes
				+ ", hallInfos=" + hallInfos + ", gps_x=" + gps_x + ", gps_y="
				+ gps_y + ", date=" + date + ", isbuy=" + isbuy
				+ ", gps_distance=" + gps_distance + ", gps_dism=" + gps_dism
				+ "]";
	}
}
