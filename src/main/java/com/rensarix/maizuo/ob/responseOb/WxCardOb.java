/*
 * Serializable pair of Strings, a cardId and a card_ext value, exposed through getters and setters
 * whose names keep the underscore.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class WxCardOb implements Serializable{
   private String cardId;
   private String card_ext;
public String getCardId() {
	return cardId;
}
public void setCardId(String cardId) {
	this.cardId = cardId;
}
public String getCard_ext() {
	return card_ext;
}
public void setCard_ext(String card_ext) {
	this.card_ext = card_ext;
}
   
}
