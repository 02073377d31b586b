/*
 * Pairs a source and a destination goods ID as plain strings; it is Serializable without a
 * declared serialVersionUID, so the ID is computed from the class structure.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class ConvertInfoLimit implements Serializable{
	private String srcGoodsID;
	private String desGoodsID;
	
	public String getDesGoodsID() {
		return desGoodsID;
	}
	public void setDesGoodsID(String desGoodsID) {
		this.desGoodsID = desGoodsID;
	}
	public String getSrcGoodsID() {
		return srcGoodsID;
	}
	public void setSrcGoodsID(String srcGoodsID) {
		this.srcGoodsID = srcGoodsID;
	}
	
}
