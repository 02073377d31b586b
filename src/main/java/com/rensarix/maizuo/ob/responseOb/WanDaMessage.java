/*
 * Serializable order message record with an order id, a count, seat ids and an order status, all
 * Strings passed straight through getters and setters.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

/**
 * @ClassName: WanDaMessage
 * @Description: 订单信息对应实体
 */
public class WanDaMessage implements Serializable{
	
	/**
	 * @Field @wdOrderId 订单Id
	 */
	private String wdOrderId;
	
	/**
	 * @Field @count 票价
	 */
	private String count;
	
	/**
	 * @Field @seatIds 座位Id
	 */
	private String seatIds;
	
	/**
	 * @Field @odersStatus 订单状态
	 */
	private String odersStatus;

	public String getWdOrderId() {
		return wdOrderId;
	}

	public void setWdOrderId(String wdOrderId) {
		this.wdOrderId = wdOrderId;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	/**
	 * All seat ids live in one String; no separator between ids is defined here.
	 */
	public String getSeatIds() {
		return seatIds;
	}

	public void setSeatIds(String seatIds) {
		this.seatIds = seatIds;
	}

	/**
	 * The accessors keep the odersStatus spelling, so bean-style property mapping must use that
	 * name.
	 */
	public String getOdersStatus() {
		return odersStatus;
	}

	public void setOdersStatus(String odersStatus) {
		this.odersStatus = odersStatus;
	}
	
}
