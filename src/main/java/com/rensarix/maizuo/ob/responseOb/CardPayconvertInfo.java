/*
 * Links a source goods id to a destination goods id with a rate, all kept as strings; the rate
 * needs parsing before use in arithmetic.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class CardPayconvertInfo implements Serializable {
	private String srcGoodsID;
	private String desGoodsID;
	private String rate;

	public String getSrcGoodsID() {
		return srcGoodsID;
	}

	public void setSrcGoodsID(String srcGoodsID) {
		this.srcGoodsID = srcGoodsID;
	}

	public String getDesGoodsID() {
		return desGoodsID;
	}

	public void setDesGoodsID(String desGoodsID) {
		this.desGoodsID = desGoodsID;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

}
