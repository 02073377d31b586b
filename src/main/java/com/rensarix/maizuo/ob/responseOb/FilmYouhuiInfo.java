/*
 * Holds one youhui entry for a film as three strings (ID, title and label), each copied in and out
 * without checks; no serialVersionUID is declared, so one is computed from the class.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class FilmYouhuiInfo implements Serializable{
	private String youhuiId;
	private String youhuiTitle;
	private String youhuiLabel;
	
	public String getYouhuiId() {
		return youhuiId;
	}
	public void setYouhuiId(String youhuiId) {
		this.youhuiId = youhuiId;
	}
	public String getYouhuiTitle() {
		return youhuiTitle;
	}
	public void setYouhuiTitle(String youhuiTitle) {
		this.youhuiTitle = youhuiTitle;
	}
	public String getYouhuiLabel() {
		return youhuiLabel;
	}
	public void setYouhuiLabel(String youhuiLabel) {
		this.youhuiLabel = youhuiLabel;
	}
	
	
}
