/*
 * Describes one entry in a list of sold items as a serializable bean that adds item fields on top
 * of OrderGoodInfoList. Each field is private and reached only through its getter and setter;
 * nothing is computed. Counts, price and used count are all text here, so an unset value reads as
 * null, not 0.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

/**
 * 卖品订单列表实体类
 */
public class OrderGoodInfoByList extends OrderGoodInfoList implements Serializable {
	/**
	 * Fixed serialization id; changing it makes previously serialized instances unreadable by this
	 * class.
	 */
	private static final long	serialVersionUID	= 935747776988406747L;
	private String				goodID;									// 卖品ID
	private String				goodType;								// 卖品类型
	private String				price;									// 卖品价格
	private String				goodName;								// 卖品名称
	private String				confirmCode;							// 卖品消费码
	private String				usedCount;								// 卖品消费次数
	private String				deadTime;								// 卖品失效时间
	private OrderExtInfo		extInfo;								// 卖品额外信息
	private String				ticketType;								// 兑换券方式
	private String				goodsCount;								// 卖品数量
	private String[]			descs;									// 每包卖品明细详情

	public String getGoodID() {
		return goodID;
	}

	public void setGoodID(String goodID) {
		this.goodID = goodID;
	}

	public String getGoodType() {
		return goodType;
	}

	public void setGoodType(String goodType) {
		this.goodType = goodType;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public String getConfirmCode() {
		return confirmCode;
	}

	public void setConfirmCode(String confirmCode) {
		this.confirmCode = confirmCode;
	}

	public String getUsedCount() {
		return usedCount;
	}

	public void setUsedCount(String usedCount) {
		this.usedCount = usedCount;
	}

	public String getDeadTime() {
		return deadTime;
	}

	public void setDeadTime(String deadTime) {
		this.deadTime = deadTime;
	}

	public OrderExtInfo getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(OrderExtInfo extInfo) {
		this.extInfo = extInfo;
	}

	public String getTicketType() {
		return ticketType;
	}

	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}

	public String getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(String goodsCount) {
		this.goodsCount = goodsCount;
	}

	/**
	 * Returns the stored array itself, not a copy, so a caller's edits to its elements change this
	 * object.
	 */
	public String[] getDescs() {
		return descs;
	}

	public void setDescs(String[] descs) {
		this.descs = descs;
	}

	/**
	 * Debug text labelled OrderList with six of the item fields. Price, counts, extInfo,
	 * ticketType and descs are left out.
	 */
	@Override
	public String toString() {
		return "OrderList [goodID=" + goodID + ", goodType=" + goodType + ", goodName=" + goodName + ", confirmCode=" + confirmCode + ", usedCount=" + usedCount
				+ ", deadTime=" + deadTime + "]";
	}

}
