/*
 * Serializable holder of coupon card data whose values are mostly strings, plus a Type5Condition
 * object. No serialVersionUID is declared, so the default computed one applies. Serializing an
 * instance also requires the Type5Condition value to be serializable or null.
 */
package com.rensarix.maizuo.server.object;

import com.rensarix.maizuo.ob.responseOb.Type5Condition;
import java.io.Serializable;

/**
 * 优惠卡券相关对象
 */
public class CouponCardInfo  implements Serializable {
	private String cardId;
	/**
	 * Remaining, face, limit and permit values are all strings, and nothing here parses or
	 * compares them.
	 */
	private String cardRemainValue ;
	private String cardType;
	private String cardValue ;
	/**
	 * Kept as a raw string; no date parsing happens here.
	 */
	private String deadLine ;
	private String limitValue ;
	private String permitValue ;
	/**
	 * The only non-string field; it is serialized along with the rest of the object.
	 */
	private Type5Condition type5Condition ;
	private String usedLimit ;
		
	public String getCardId() {
		return cardId;
	}
	public String getCardRemainValue() {
		return cardRemainValue;
	}
	public String getCardType() {
		return cardType;
	}
	public String getCardValue() {
		return cardValue;
	}
	public String getDeadLine() {
		return deadLine;
	}
	public String getLimitValue() {
		return limitValue;
	}
	public String getPermitValue() {
		return permitValue;
	}
	public Type5Condition getType5Condition() {
		return type5Condition;
	}
	public String getUsedLimit() {
		return usedLimit;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	public void setCardRemainValue(String cardRemainValue) {
		this.cardRemainValue = cardRemainValue;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public void setCardValue(String cardValue) {
		this.cardValue = cardValue;
	}
	public void setDeadLine(String deadLine) {
		this.deadLine = deadLine;
	}
	public void setLimitValue(String limitValue) {
		this.limitValue = limitValue;
	}
	public void setPermitValue(String permitValue) {
		this.permitValue = permitValue;
	}
	public void setType5Condition(Type5Condition type5Condition) {
		this.type5Condition = type5Condition;
	}
	public void setUsedLimit(String usedLimit) {
		this.usedLimit = usedLimit;
	}
	
	
}
