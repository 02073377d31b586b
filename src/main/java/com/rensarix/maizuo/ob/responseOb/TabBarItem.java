/*
 * Serializable tab bar entry holding a location, normal and highlighted image references and a
 * tempId, all Strings with no checks in the getter and setter pairs.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class TabBarItem implements Serializable{
	/**
	 * location is free text; nothing here limits it to a set of positions.
	 */
	private String location;
	private String normalImg;
	private String highlightImg;
	private String tempId;
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getNormalImg() {
		return normalImg;
	}
	public void setNormalImg(String normalImg) {
		this.normalImg = normalImg;
	}
	public String getHighlightImg() {
		return highlightImg;
	}
	public void setHighlightImg(String highlightImg) {
		this.highlightImg = highlightImg;
	}
	public String getTempId() {
		return tempId;
	}
	public void setTempId(String tempId) {
		this.tempId = tempId;
	}
	
	
}
