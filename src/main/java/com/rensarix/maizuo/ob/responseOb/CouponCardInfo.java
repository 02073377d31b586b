/*
 * Describes one coupon card as plain properties: ID, face and remaining value, limit values, goods
 * and film restrictions, validity window, usage limit, cinema and city scope, card type and an
 * open flag. Accessors store and return values unchanged. No rule here links related fields, so
 * setting cardValue never adjusts cardRemainValue, and startTime is never checked against
 * deadLine.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class CouponCardInfo implements Serializable{
	
	/**
	 * Fixed serialization ID; serialized cards are read back only when the stream carries this
	 * same value.
	 */
	private static final long serialVersionUID = 5891696979051872266L;	
	public static final String isOpenTag = "isopen";	
	
	private String cardId;
	private String cardValue;
	private String cardRemainValue;
	private String limitValue;  
	private String permitValue;
	private String payLimit;
	/**
	 * The getter and setter pass the array reference itself, so a caller that edits the returned
	 * array, or the array it passed in, also changes what this card holds.
	 */
	private String[] goodsIDLimit;   
	/**
	 * For a card with a non-null condition to serialize, Type5Condition must also implement
	 * Serializable; otherwise writing the card throws NotSerializableException.
	 */
	private Type5Condition type5Condition;
	private String startTime;  
	private String deadLine;
	private String usedLimit;
	private String filmID;
	private String fitGoodsType;
	private String cinemaID;
	private String cityID;
	private String cardType;
	private String openFlag;
	
	
	public String getCinemaID() {
		return cinemaID;
	}

	public void setCinemaID(String cinemaID) {
		this.cinemaID = cinemaID;
	}
	public String getOpenFlag() {
		return openFlag;
	}

	public void setOpenFlag(String openFlag) {
		this.openFlag = openFlag;
	}

	public String getCityID() {
		return cityID;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

	public Type5Condition getType5Condition() {
		return type5Condition;
	}

	public void setType5Condition(Type5Condition type5Condition) {
		this.type5Condition = type5Condition;
	}

	public String getDeadLine() {
		return deadLine;
	}

	public void setDeadLine(String deadLine) {
		this.deadLine = deadLine;
	}

	public String getUsedLimit() {
		return usedLimit;
	}

	public void setUsedLimit(String usedLimit) {
		this.usedLimit = usedLimit;
	}

	public String getCardType() {

		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getCardValue() {
		return cardValue;
	}

	public void setCardValue(String cardValue) {
		this.cardValue = cardValue;
	}

	public String getCardRemainValue() {
		return cardRemainValue;
	}

	public void setCardRemainValue(String cardRemainValue) {
		this.cardRemainValue = cardRemainValue;
	}

	public String getLimitValue() {
		return limitValue;
	}

	public void setLimitValue(String limitValue) {
		this.limitValue = limitValue;
	}

	public String getPermitValue() {
		return permitValue;
	}

	public void setPermitValue(String permitValue) {
		this.permitValue = permitValue;
	}

	public String[] getGoodsIDLimit() {
		return goodsIDLimit;
	}

	public void setGoodsIDLimit(String[] goodsIDLimit) {
		this.goodsIDLimit = goodsIDLimit;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getFilmID() {
		return filmID;
	}

	public void setFilmID(String filmID) {
		this.filmID = filmID;
	}

	public String getPayLimit() {
		return payLimit;
	}

	public void setPayLimit(String payLimit) {
		this.payLimit = payLimit;
	}

	public String getFitGoodsType() {
		return fitGoodsType;
	}

	public void setFitGoodsType(String fitGoodsType) {
		this.fitGoodsType = fitGoodsType;
	}


}
