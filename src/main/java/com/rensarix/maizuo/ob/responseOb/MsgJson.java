/*
 * Holds one message's details as plain string fields, each with its own getter and setter, plus a
 * toString that prints most of them for logs or debugging. No method reads another field or checks
 * a value, so fields can be set in any order and any one can be left unset. The class is
 * Serializable with a fixed serialVersionUID, so instances can go through Java serialization.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

/**
 * Every field is a String and starts as null. No setter checks its argument, so null and empty
 * strings are stored exactly as given and handed back unchanged by the matching getter.
 */
public class MsgJson implements Serializable {
	// 消息实体类：
	/*
	 * 1. msgID 消息ID 2. msgTitle 消息标题 3. msgContent 消息内容 4. activeType 活动类型 5. activeAPP
	 * 活动发布位置 6. cityID, cityName 位于城市Id 7. cinemaID, cinemaName 影院Id 8. movieID,
	 * movieName 电影Id 9.url 调到某个网页链接 10. goDate 场次时间 11. fortellID 场次ID 12.orderID 订单ID
	 * 13. type 消息类型
	 * */
	private static final long serialVersionUID = -9167539977077664074L;

	/**
	 * msgID through orderID are the fields that toString prints; the fields declared after orderID
	 * are left out of that text.
	 */
	private String msgID;
	private String msgTitle;
	private String msgContent;
	private String activeType;
	private String activeAPP;
	private String cityID;
	private String cityName;
	private String cinemaID;
	private String cinemaName;
	private String movieID;
	private String movieName;
	private String goDate;
	private String fortellID;
	private String url;
	private String orderID;
	/**
	 * type is a free-form String, not an enum, so any value the caller sets is kept.
	 */
	private String type;// 消息类型
	/**
	 * discountID and youhuiId are separate fields with separate accessors; setting one never
	 * changes the other.
	 */
	private String discountID; // 优惠ID
	private String youhuiTitle;// 优惠标题
	private String youhuiId;// 优惠ID
	
	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}

	public String getMovieName() {
		return movieName;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getActiveType() {
		return activeType;
	}

	public void setActiveType(String activeType) {
		this.activeType = activeType;
	}

	public String getActiveAPP() {
		return activeAPP;
	}

	public void setActiveAPP(String activeAPP) {
		this.activeAPP = activeAPP;
	}

	public String getCityID() {
		return cityID;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

	public String getCinemaID() {
		return cinemaID;
	}

	public void setCinemaID(String cinemaID) {
		this.cinemaID = cinemaID;
	}

	public String getMovieID() {
		return movieID;
	}

	public void setMovieID(String movieID) {
		this.movieID = movieID;
	}

	public String getFortellID() {
		return fortellID;
	}

	public void setFortellID(String fortellID) {
		this.fortellID = fortellID;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getGoDate() {
		return goDate;
	}

	public void setGoDate(String goDate) {
		this.goDate = goDate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDiscountID() {
		return discountID;
	}

	public void setDiscountID(String discountID) {
		this.discountID = discountID;
	}

	public String getYouhuiTitle() {
		return youhuiTitle;
	}

	public void setYouhuiTitle(String youhuiTitle) {
		this.youhuiTitle = youhuiTitle;
	}

	public String getYouhuiId() {
		return youhuiId;
	}

	public void setYouhuiId(String youhuiId) {
		this.youhuiId = youhuiId;
	}

	@Override
	public String toString() {
		// String concatenation prints unset fields as the word null; for example, an object with
		// only msgID "7" set yields "MsgJson [msgID=7, msgTitle=null, ...". The fields type,
		// discountID, youhuiTitle and youhuiId do not appear in this output.
		return "MsgJson [msgID=" + msgID + ", msgTitle=" + msgTitle + ", msgContent=" + msgContent + ", activeType=" + activeType + ", activeAPP=" + activeAPP + ", cityID=" + cityID + ", cityName="
				+ cityName + ", cinemaID=" + cinemaID + ", cinemaName=" + cinemaName + ", movieID=" + movieID + ", movieName=" + movieName + ", goDate=" + goDate + ", fortellID=" + fortellID + ", url=" + url
				+ ", orderID=" + orderID + "]";
	}

}
