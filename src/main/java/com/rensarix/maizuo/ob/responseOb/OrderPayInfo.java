/*
 * Holds a payment's bank type and fee, both as text, with a fixed serialization id so serialized
 * copies stay compatible.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class OrderPayInfo implements Serializable{
	private static final long	serialVersionUID	= -174268314623225183L;
	
	private String bankType;
	private String fee;
	
	public String getBankType() {
		return bankType;
	}
	public void setBankType(String bankType) {
		this.bankType = bankType;
	}
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	
}
