package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

/**
 * Implementing Comparable lets a list of banners go straight to Collections.sort, which orders it
 * by display order.
 */
public class BannerInfo implements Serializable, Comparable<BannerInfo> {
	private String cityIds;
	private String onAoutLine;
	private String startTime;
	private String pictureAddr;
	private String activeName;
	/**
	 * This is kept as text and parsed as an integer on every comparison, so "10" sorts after "9".
	 */
	private String disOrder;
	private String id;
	private String endTime;
	private MsgJson jumpContent;
	
	public String getCityIds() {
		return cityIds;
	}

	public void setCityIds(String cityIds) {
		this.cityIds = cityIds;
	}

	public String getOnAoutLine() {
		return onAoutLine;
	}

	public void setOnAoutLine(String onAoutLine) {
		this.onAoutLine = onAoutLine;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getPictureAddr() {
		return pictureAddr;
	}

	public void setPictureAddr(String pictureAddr) {
		this.pictureAddr = pictureAddr;
	}

	public String getActiveName() {
		return activeName;
	}

	public void setActiveName(String activeName) {
		this.activeName = activeName;
	}

	public String getDisOrder() {
		return disOrder;
	}

	public void setDisOrder(String disOrder) {
		this.disOrder = disOrder;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public MsgJson getJumpContent() {
		return jumpContent;
	}

	public void setJumpContent(MsgJson jumpContent) {
		this.jumpContent = jumpContent;
	}

	public BannerInfo() {
		super();
	}

	/**
	 * Orders banners by ascending display order; unparsable orders sort last and equal to each other.
	 */
	@Override
	public int compareTo(BannerInfo another) {
		// This stays 0 when both orders are equal or when the argument is null.
		int result = 0;
		try {
			// Example: this order "2" against another "5" gives -1, so this banner comes first. A
			// null or non-numeric order sorts after every numeric one, and a null argument throws
			// NullPointerException, which the catch below handles.
			if (orderOf(another.getDisOrder()) > orderOf(this.getDisOrder())) {
				result = -1;
			} else if (orderOf(another.getDisOrder()) < orderOf(this.getDisOrder())) {
				result = 1;
			}
		} catch (Exception e) {
			// The trace is printed and comparison continues.
			e.printStackTrace();
		}
		return result;
	}

	private static long orderOf(String disOrder) {
		try {
			return Integer.parseInt(disOrder);
		} catch (NumberFormatException e) {
			return Long.MAX_VALUE;
		}
	}

	 

}
