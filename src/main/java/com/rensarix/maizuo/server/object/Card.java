/*
 * Plain holder of card fields, all kept as strings; balances are neither parsed nor checked, so
 * any numeric meaning is left to callers.
 */
package com.rensarix.maizuo.server.object;

public class Card {
	private String cardBalance;
	private String cardId;
	private String cardTotalBalance;
	private String cardType;
	public String getCardBalance() {
		return cardBalance;
	}
	public String getCardId() {
		return cardId;
	}
	public String getCardTotalBalance() {
		return cardTotalBalance;
	}
	public String getCardType() {
		return cardType;
	}
	public void setCardBalance(String cardBalance) {
		this.cardBalance = cardBalance;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	public void setCardTotalBalance(String cardTotalBalance) {
		this.cardTotalBalance = cardTotalBalance;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	
	
	
}
