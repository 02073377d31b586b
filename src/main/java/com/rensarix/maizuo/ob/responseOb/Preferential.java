/*
 * Describes one discount on offer: its type, id, on/off flag, price, texts and an optional set of
 * usage limits in limitInfo. All values are kept as text and pass through the getters and setters
 * unchanged; nothing here computes a price. Two constants give the codes for ticket and snack
 * discounts.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class Preferential implements Serializable{
	/**
	 * Codes for youhuiType; compare them with equals, since the field is a String.
	 */
	public final static String TICKET_PREFER = "1";
	public final static String SNAKE_PREFER = "2";
	
	private String discountType;//优惠类型
	private String discountID;//折扣活动ID
	private String discountFlag; //优惠开启标志
	private String discountPrice;//简单折扣价格
	private String discountDesc;//优惠描述(只针对优惠)
	private String discountName;// 优惠名称(只针对优惠)
	/**
	 * May be null. Two limits can be combined with PreferentialLimit.MergeLimitInfo, which returns
	 * the other one when either is null.
	 */
	private PreferentialLimit limitInfo; //该优惠的限制条件
	private String discountExplain; //优惠说明(只针对优惠)
	private String youhuiType; //优惠区分 1 是票品优惠 2是零食优惠(只针对优惠)
	
	private String uniqueStatus; // 背景模板状态(只针对优惠)
	private String discountFee; //折扣优惠
	
	private String activeID; //活动id
	public String getActiveID() {
		return activeID;
	}
	public void setActiveID(String activeID) {
		this.activeID = activeID;
	}
	public String getDiscountType() {
		return discountType;
	}
	public void setDiscountType(String discountType) {
		this.discountType = discountType;
	}
	public String getDiscountID() {
		return discountID;
	}
	public void setDiscountID(String discountID) {
		this.discountID = discountID;
	}
	public String getDiscountFlag() {
		return discountFlag;
	}
	public void setDiscountFlag(String discountFlag) {
		this.discountFlag = discountFlag;
	}
	public String getDiscountPrice() {
		return discountPrice;
	}
	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}
	public String getDiscountName() {
		return discountName;
	}
	public void setDiscountName(String discountName) {
		this.discountName = discountName;
	}
	public String getDiscountDesc() {
		return discountDesc;
	}
	public void setDiscountDesc(String discountDesc) {
		this.discountDesc = discountDesc;
	}
	public PreferentialLimit getLimitInfo() {
		return limitInfo;
	}
	public void setLimitInfo(PreferentialLimit limitInfo) {
		this.limitInfo = limitInfo;
	}
	public String getDiscountExplain() {
		return discountExplain;
	}
	public void setDiscountExplain(String discountExplain) {
		this.discountExplain = discountExplain;
	}
	public String getYouhuiType() {
		return youhuiType;
	}
	public void setYouhuiType(String youhuiType) {
		this.youhuiType = youhuiType;
	}
	public String getUniqueStatus() {
		return uniqueStatus;
	}
	public void setUniqueStatus(String uniqueStatus) {
		this.uniqueStatus = uniqueStatus;
	}
	public String getDiscountFee() {
		return discountFee;
	}
	public void setDiscountFee(String discountFee) {
		this.discountFee = discountFee;
	}

	
	/**
	 * Joins eight fields with labels and no separators. For example, youhuiType "1" and activeID
	 * "7" begin the text as youhuiType1activeID:7. Limits and texts other than discountDesc are
	 * not included.
	 */
	@Override
	public String toString() {
		return "youhuiType"+youhuiType+
				  "activeID:"+activeID+
				  "discountType:"+discountType+
				  "discountID:"+discountID+
				  "discountFlag:"+discountFlag+
				  "discountFee:"+discountFee+
				  "discountPrice:"+discountPrice+
				  "discountDesc:"+discountDesc;
	}
}
