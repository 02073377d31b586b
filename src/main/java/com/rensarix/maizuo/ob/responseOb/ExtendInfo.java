/*
 * Groups funInfo, remainForetell, lowestPrice and a list of Label entries as plain properties. The
 * list setter keeps the caller's list itself, and serialization needs Label to be Serializable
 * whenever the list is non-null.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

public class ExtendInfo implements Serializable {
	private String funInfo;
	private String remainForetell;
	private String lowestPrice;
	private List<Label> label; 
	
	public String getFunInfo() {
		return funInfo;
	}
	public void setFunInfo(String funInfo) {
		this.funInfo = funInfo;
	}
	public String getRemainForetell() {
		return remainForetell;
	}
	public void setRemainForetell(String remainForetell) {
		this.remainForetell = remainForetell;
	}
	public String getLowestPrice() {
		return lowestPrice;
	}
	public void setLowestPrice(String lowestPrice) {
		this.lowestPrice = lowestPrice;
	}
	public List<Label> getLabel() {
		return label;
	}
	public void setLabel(List<Label> label) {
		this.label = label;
	}
	
	
}
