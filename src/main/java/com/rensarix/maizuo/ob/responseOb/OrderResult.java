/*
 * Carries the result of placing an order: the new order's id and a remaining voucher count, which
 * reads 0 until set.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

/**
 * 下单响应实体类
 */
public class OrderResult implements Serializable {
	private String	orderId;		//订单ID
	private int		remainCount;	//剩余抵用卷

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getRemainCount() {
		return remainCount;
	}

	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}

}
