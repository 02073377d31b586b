/*
 * Holds one advertisement entry as plain fields with a getter and setter for each, so the object
 * stores data and does no work of its own. Every value except the picture time is a String kept
 * exactly as set. A caller must therefore parse any date, count or number itself. It is
 * Serializable with no declared serialVersionUID, so the runtime derives one from the class shape.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class AdInfo implements Serializable{
	/**
	 * An int, so it reads 0 until setPicTime is called; the capital first letter lets the setter
	 * assign it without this, because the parameter name differs in case.
	 */
	private int  PicTime;
	private String adPic;
	private String activeUrl;
	private String adHitType;
	private String adResUrl;
	private String hitPic;
	private String hitPosition;
	private String deadLine;
	private String adValue;
	private String adType;
	private String goDate;
	private String displayTimes;
	public String getAdResUrl() {
		return adResUrl;
	}
	public void setAdResUrl(String adResUrl) {
		this.adResUrl = adResUrl;
	}
	public String getAdPic() {
		return adPic;
	}
	public void setAdPic(String adPic) {
		this.adPic = adPic;
	}
	public String getAdHitType() {
		return adHitType;
	}
	public void setAdHitType(String adHitType) {
		this.adHitType = adHitType;
	}
	public String getHitPic() {
		return hitPic;
	}
	public void setHitPic(String hitPic) {
		this.hitPic = hitPic;
	}
	public String getHitPosition() {
		return hitPosition;
	}
	public void setHitPosition(String hitPosition) {
		this.hitPosition = hitPosition;
	}
	public String getAdValue() {
		return adValue;
	}
	public void setAdValue(String adValue) {
		this.adValue = adValue;
	}
	public String getAdType() {
		return adType;
	}
	public void setAdType(String adType) {
		this.adType = adType;
	}
	public String getDeadLine() {
		return deadLine;
	}
	public void setDeadLine(String deadLine) {
		this.deadLine = deadLine;
	}
	public String getGoDate() {
		return goDate;
	}
	public void setGoDate(String goDate) {
		this.goDate = goDate;
	}
	public String getDisplayTimes() {
		return displayTimes;
	}
	public void setDisplayTimes(String displayTimes) {
		this.displayTimes = displayTimes;
	}
	public int getPicTime() {
		return PicTime;
	}
	public void setPicTime(int picTime) {
		PicTime = picTime;
	}
	public String getActiveUrl() {
		return activeUrl;
	}
	public void setActiveUrl(String activeUrl) {
		this.activeUrl = activeUrl;
	}
	 
}
