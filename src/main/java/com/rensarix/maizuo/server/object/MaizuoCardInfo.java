/*
 * Carries one card's details as eight String properties, set and read through plain setters and
 * getters with no validation. Every value, numeric-looking ones included, stays as text for the
 * caller to parse.
 */
package com.rensarix.maizuo.server.object;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through Java object serialization; this works
 * because every field is a String, which is itself serializable.
 */
public class MaizuoCardInfo implements Serializable {
	private String cardBanlance;
	private String cardLevel;
	private String cardNum;
	private String cardType;
	private String deadLine;
	private String uesdLimit;
	private String usageCounter;
	private String usedType;

	public String getCardBanlance() {
		return cardBanlance;
	}

	public String getCardLevel() {
		return cardLevel;
	}

	public String getCardNum() {
		return cardNum;
	}

	public String getCardType() {
		return cardType;
	}

	public String getDeadLine() {
		return deadLine;
	}

	public String getUesdLimit() {
		return uesdLimit;
	}

	public String getUsageCounter() {
		return usageCounter;
	}

	public String getUsedType() {
		return usedType;
	}

	public void setCardBanlance(String cardBanlance) {
		this.cardBanlance = cardBanlance;
	}

	public void setCardLevel(String cardLevel) {
		this.cardLevel = cardLevel;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setDeadLine(String deadLine) {
		this.deadLine = deadLine;
	}

	public void setUesdLimit(String uesdLimit) {
		this.uesdLimit = uesdLimit;
	}

	public void setUsageCounter(String usageCounter) {
		this.usageCounter = usageCounter;
	}

	public void setUsedType(String usedType) {
		this.usedType = usedType;
	}

}
