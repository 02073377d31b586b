/*
 * Describes one consumption order as strings plus a nested list of goods lines. Despite the List
 * in its name, one instance holds a single order's fields. The total is text, so any sum or
 * comparison needs parsing first, and a null or non-numeric value would make the parse throw.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

public class CardConsumeRecordList implements Serializable {

	/**
	 * Pinning the UID keeps stored forms readable after field changes.
	 */
	private static final long serialVersionUID = 4516065094953944458L;
	private String consumeTime;
	private String cinemaName;
	private String consumeWay;
	private String consumeType;
	private String consumeTotal;
	private String orderId;
	private String orderStatus;
	/**
	 * The getter returns the same list reference that was set, and it is null until setGoodsInfo
	 * is called, so check before iterating.
	 */
	private List<CardConsumeRecord> goodsInfo;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getConsumeTime() {
		return consumeTime;
	}

	public void setConsumeTime(String consumeTime) {
		this.consumeTime = consumeTime;
	}

	public String getConsumeTotal() {
		return consumeTotal;
	}

	public void setConsumeTotal(String consumeTotal) {
		this.consumeTotal = consumeTotal;
	}

	public String getConsumeWay() {
		return consumeWay;
	}

	public void setConsumeWay(String consumeWay) {
		this.consumeWay = consumeWay;
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}

	public String getConsumeType() {
		return consumeType;
	}

	public void setConsumeType(String consumeType) {
		this.consumeType = consumeType;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public List<CardConsumeRecord> getGoodsInfo() {
		return goodsInfo;
	}

	public void setGoodsInfo(List<CardConsumeRecord> goodsInfo) {
		this.goodsInfo = goodsInfo;
	}

}
