/*
 * Holds one order as mostly string fields, along with a list of goods entries and a nested
 * payment-info object. A set of string status-code constants is declared alongside the fields. Two
 * orders count as the same order when their orderId values match: equals and hashCode look only at
 * that field, so the object can serve as a key in hash-based collections. The remaining members
 * are plain accessors and a toString that covers a subset of the fields.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {
	/**
	 * Status codes are declared as String constants, so comparing them to a status value needs
	 * equals() rather than ==. They fall into three number ranges: 0 to 7, 10 to 13 and 35002 to
	 * 35006. Nothing in this class limits orderStatus to these values, because its setter accepts
	 * any string.
	 */
	public static final String ORDER_NO_PAY = "0"; // 未支付
	public static final String ORDER_ING = "1"; // 处理中
	public static final String ORDER_SUCCESS = "2"; // 处理成功
	public static final String ORDER_FAIL_Server = "3"; // 出票失败
	public static final String ORDER_FAIL_ = "4"; // 取消的订单
	public static final String ORDER_Confirm = "5"; // 确认出票
	public static final String ORDER_ReFunded = "6"; // 已退款
	public static final String ORDER_ReFundING = "7"; // 退款中
	public static final String WHOLE_ING = "35002"; // 第三方出票中
	public static final String WHOLE_CONFIRM = "35003";// 第三方订单确认
	public static final String WHOLE_FAILED = "35004";// 第三方订单失败
	public static final String WHOLE_FILED_ = "35005";// 整单退失败
	public static final String WHOLE_RETURN = "35006";// 整单退成功
	public static final String reserveOrder_SUCCESS = "10";// 电影预约订单完成
	public static final String reserveOrder_FAILED = "11";// 电影预约订单失败
	public static final String reserveOrder_RefundING = "12";// 电影预约订单退款中
	public static final String reserveOrder_Refunded = "13";// 电影预约订单退款完成
	/**
	 * The serialVersionUID is fixed, so recompiling the class keeps serialized instances readable.
	 * Changing this number makes earlier serialized Orders fail to deserialize.
	 */
	private static final long serialVersionUID = -7010965779300983480L;
	private String orderId;
	private String orderStatus;
	private String orderName;
	private String orderDate;
	private String businessID;
	private String businessName;
	private String businessAddr;
	private String orderPlatform;
	private String cityID;
	private String helpMsg;
	/**
	 * total and the other amounts, counts and dates are stored as Strings, so no numeric or date
	 * check runs when they are set.
	 */
	private String total;
	private String processPath;
	/**
	 * The setter keeps the caller's list object itself, so any later change to that list also
	 * shows up through getGoodsInfo.
	 */
	private List<OrderGoodInfoByList> goodsInfo;
	/**
	 * payInfo is null until setPayInfo is called, and callers must handle that case.
	 */
	private OrderPayInfo payInfo;
	private String goodsCount;
	private String returnPremiumFlag;
	private String returnPremiumDeadLine;
	private String mobile;
	private String orderSum;
	private String payOffTime;
	private String isBankPayFlag;
	private String useType;
	private String xmpOfferId;
	String goodsID;
	private String orderCode;

	public String getCityID() {
		return cityID;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getHelpMsg() {
		return helpMsg;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getProcessPath() {
		return processPath;
	}

	public void setProcessPath(String processPath) {
		this.processPath = processPath;
	}

	public void setHelpMsg(String helpMsg) {
		this.helpMsg = helpMsg;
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

	public String getGoodsID() {
		return goodsID;
	}

	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}

	public String getBusinessAddr() {
		return businessAddr;
	}

	public void setBusinessAddr(String businessAddr) {
		this.businessAddr = businessAddr;
	}

	public String getOrderPlatform() {
		return orderPlatform;
	}

	public void setOrderPlatform(String orderPlatform) {
		this.orderPlatform = orderPlatform;
	}

	public List<OrderGoodInfoByList> getGoodsInfo() {
		return goodsInfo;
	}

	public void setGoodsInfo(List<OrderGoodInfoByList> goodsInfo) {
		this.goodsInfo = goodsInfo;
	}

	public OrderPayInfo getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(OrderPayInfo payInfo) {
		this.payInfo = payInfo;
	}

	public String getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(String goodsCount) {
		this.goodsCount = goodsCount;
	}

	public String getReturnPremiumFlag() {
		return returnPremiumFlag;
	}

	public void setReturnPremiumFlag(String returnPremiumFlag) {
		this.returnPremiumFlag = returnPremiumFlag;
	}

	public String getReturnPremiumDeadLine() {
		return returnPremiumDeadLine;
	}

	public void setReturnPremiumDeadLine(String returnPremiumDeadLine) {
		this.returnPremiumDeadLine = returnPremiumDeadLine;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getOrderSum() {
		return orderSum;
	}

	public void setOrderSum(String orderSum) {
		this.orderSum = orderSum;
	}

	public String getPayOffTime() {
		return payOffTime;
	}

	public void setPayOffTime(String payOffTime) {
		this.payOffTime = payOffTime;
	}

	public String getIsBankPayFlag() {
		return isBankPayFlag;
	}

	public void setIsBankPayFlag(String isBankPayFlag) {
		this.isBankPayFlag = isBankPayFlag;
	}

	public String getUseType() {
		return useType;
	}

	public void setUseType(String useType) {
		this.useType = useType;
	}

	public String getXmpOfferId() {
		return xmpOfferId;
	}

	public void setXmpOfferId(String xmpOfferId) {
		this.xmpOfferId = xmpOfferId;
	}

	@Override
	public boolean equals(Object o) {
		// The identity check lets an object compare equal to itself without reading orderId.
		if (this == o) {
			return true;
		}
		// instanceof returns false for null and for other types, so equals(null) returns false.
		// Subclass instances still pass this check.
		if (!(o instanceof Order)) {
			return false;
		}
		String otherId = ((Order) o).getOrderId();
		// The comparison is null-safe: two orders with null ids are equal. For example, orders
		// with id "A1" and statuses "0" and "2" are equal, so a HashSet keeps only the first one
		// added.
		return orderId == null ? otherId == null : orderId.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Uses the same single field as equals, which keeps the two consistent, and returns 0 for
		// a null id. Changing orderId while the object sits in a hash set or map leaves it stored
		// under the old hash, so lookups no longer find it.
		return orderId == null ? 0 : orderId.hashCode();
	}

	@Override
	public String toString() {
		// The text starts with the label "OrderList", not the class name, and prints only ten of
		// the fields. The goods list, payment info, amounts and mobile are not included.
		return "OrderList [orderId=" + orderId + ", orderStatus=" + orderStatus + ", orderName=" + orderName + ", orderDate=" + orderDate + ", businessID=" + businessID + ", businessName=" + businessName
				+ ", businessAddr=" + businessAddr + ", orderPlatform=" + orderPlatform + ", returnPremiumFlag=" + returnPremiumFlag + ", returnPremiumDeadLine=" + returnPremiumDeadLine + "]";
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
}
