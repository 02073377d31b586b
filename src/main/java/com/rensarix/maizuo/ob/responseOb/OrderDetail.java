/*
 * Holds the detailed view of one order: status, identifiers, times, the business's name and
 * address, a list of goods, description lines, and a refund flag encoded as an int. Each field is
 * set and read on its own through its accessor pair, and no method derives one field from another.
 * The int constants fix the meaning of each refund-flag value. toString prints most of the fields,
 * including the goods list.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class's shape. Adding, removing
 * or retyping members therefore changes that value and breaks deserialization of earlier
 * serialized instances.
 */
public class OrderDetail implements Serializable {
	/**
	 * These are the three accepted values for returnFlag. An int field defaults to 0, which equals
	 * NOT_RETURN, so a new object reads as not refundable until setReturnFlag is called.
	 */
	public static final int CAN_RETURN = 1; // 可退款
	public static final int HAS_RETURN = 2; // 已退款
	public static final int NOT_RETURN = 0; // 不可退款
	private String orderStatus;
	private String orderId;
	private String orderName;
	private String mobile;
	private String cityID;
	/**
	 * total is a primitive int that defaults to 0, so "not set" cannot be told apart from a real
	 * zero, unlike the String-typed total held by Order.
	 */
	private int total;// 统计
	private String processPath;
	private String orderDate;
	private String deadTime;
	private List<OrderGoodInfo> goodsInfo;
	private String businessAddr;
	private String businessName;
	private String businessID;
	private String xmpOfferId;
	private String payOffTime;
	private String returnPremiumDeadLine;
	private String returnDate;
	/**
	 * returnFlag is a plain int, and its setter accepts values outside 0 to 2 without any check.
	 */
	private int returnFlag; // 0不可退 1可退 2已退
	/**
	 * The setter keeps the caller's list object itself, so later changes to that list show up
	 * through getDescs. The same holds for goodsInfo.
	 */
	private List<String> descs;
	private String bankPrice;
	private String helpMsg;
	private String gpsAddress;
	private String cinemaTel;

	public String getGpsAddress() {
		return gpsAddress;
	}

	public void setGpsAddress(String gpsAddress) {
		this.gpsAddress = gpsAddress;
	}

	public List<String> getDescs() {
		return descs;
	}

	public void setDescs(List<String> descs) {
		this.descs = descs;
	}

	public int getTotal() {
		return total;
	}

	public int getReturnFlag() {
		return returnFlag;
	}

	public void setReturnFlag(int returnFlag) {
		this.returnFlag = returnFlag;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getBusinessAddr() {
		return businessAddr;
	}

	public void setBusinessAddr(String businessAddr) {
		this.businessAddr = businessAddr;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getBusinessID() {
		return businessID;
	}

	public void setBusinessID(String businessID) {
		this.businessID = businessID;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getBankPrice() {
		return bankPrice;
	}

	public void setBankPrice(String bankPrice) {
		this.bankPrice = bankPrice;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCityID() {
		return cityID;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

	public String getProcessPath() {
		return processPath;
	}

	public void setProcessPath(String processPath) {
		this.processPath = processPath;
	}

	public String getPayOffTime() {
		return payOffTime;
	}

	public void setPayOffTime(String payOffTime) {
		this.payOffTime = payOffTime;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getReturnPremiumDeadLine() {
		return returnPremiumDeadLine;
	}

	public void setReturnPremiumDeadLine(String returnPremiumDeadLine) {
		this.returnPremiumDeadLine = returnPremiumDeadLine;
	}

	public String getReturnDate() {
		return returnDate;
	}

	public void setReturnDate(String returnDate) {
		this.returnDate = returnDate;
	}

	public String getDeadTime() {
		return deadTime;
	}

	public void setDeadTime(String deadTime) {
		this.deadTime = deadTime;
	}

	public List<OrderGoodInfo> getGoodsInfo() {
		return goodsInfo;
	}

	public void setGoodsInfo(List<OrderGoodInfo> goodsInfo) {
		this.goodsInfo = goodsInfo;
	}

	@Override
	public String toString() {
		// Null fields print as null. goodsInfo is printed through the list's own toString, which
		// calls toString on each element. returnFlag, descs, helpMsg, gpsAddress, cinemaTel and
		// xmpOfferId are not included in the text.
		return "OrderDetail [total=" + total + ", businessAddr=" + businessAddr + ", orderName=" + orderName + ", businessID=" + businessID + ", businessName=" + businessName + ", bankPrice=" + bankPrice
				+ ", orderStatus=" + orderStatus + ", orderId=" + orderId + ", mobile=" + mobile + ", cityID=" + cityID + ", processPath=" + processPath + ", payOffTime=" + payOffTime + ", orderDate="
				+ orderDate + ", returnPremiumDeadLine=" + returnPremiumDeadLine + ", returnDate=" + returnDate + ", deadTime=" + deadTime + ", goodsInfo=" + goodsInfo + "]";
	}

	public String getHelpMsg() {
		return helpMsg;
	}

	public void setHelpMsg(String helpMsg) {
		this.helpMsg = helpMsg;
	}

	public String getCinemaTel() {
		return cinemaTel;
	}

	public void setCinemaTel(String cinemaTel) {
		this.cinemaTel = cinemaTel;
	}

	public String getXmpOfferId() {
		return xmpOfferId;
	}

	public void setXmpOfferId(String xmpOfferId) {
		this.xmpOfferId = xmpOfferId;
	}

}
