/*
 * Describes one youhui offer for goods: youhuiId, userId, an int limitCount, youhuiPrice,
 * smallProductIds, type, name, level and label, plus the canUseYH, canUseCouponCard and
 * canUseMaizuoCard flags. All values pass through the accessors unchanged, and none are
 * cross-checked against each other.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class GoodsPreferential implements Serializable {
	
	private String youhuiId;  
	private String userId;    
	/**
	 * This is an int, so an unset limit reads as 0, and any value passes through as given,
	 * including negatives.
	 */
	private int limitCount;
	private String youhuiPrice;
	/**
	 * Stored as one string; this class never splits or validates its contents.
	 */
	private String smallProductIds;
	private String youhuiType;
	/**
	 * These flags are strings, not booleans, so their accepted values are set by whoever fills
	 * them; nothing here interprets them.
	 */
	private String canUseYH;
	private String canUseCouponCard;
	private String canUseMaizuoCard;
	private String youhuiName;
	private String youhuiLevel;
	private String youhuiLabel;

	public String getYouhuiLabel() {
		return youhuiLabel;
	}

	public void setYouhuiLabel(String youhuiLabel) {  
		this.youhuiLabel = youhuiLabel;
	}

	public String getYouhuiLevel() {
		return youhuiLevel;
	}

	public void setYouhuiLevel(String youhuiLevel) {
		this.youhuiLevel = youhuiLevel;
	}

	public String getYouhuiName() {
		return youhuiName;
	}

	public void setYouhuiName(String youhuiName) {
		this.youhuiName = youhuiName;
	}

	public String getCanUseMaizuoCard() {
		return canUseMaizuoCard;
	}

	public void setCanUseMaizuoCard(String canUseMaizuoCard) {
		this.canUseMaizuoCard = canUseMaizuoCard;
	}

	public String getCanUseCouponCard() {
		return canUseCouponCard;
	}

	public void setCanUseCouponCard(String canUseCouponCard) {
		this.canUseCouponCard = canUseCouponCard;
	}

	public String getCanUseYH() {
		return canUseYH;
	}

	public void setCanUseYH(String canUseYH) {
		this.canUseYH = canUseYH;
	}

	public String getYouhuiType() {
		return youhuiType;
	}

	public void setYouhuiType(String youhuiType) {
		this.youhuiType = youhuiType;
	}

	public String getSmallProductIds() {
		return smallProductIds;
	}

	public void setSmallProductIds(String smallProductIds) {
		this.smallProductIds = smallProductIds;
	}

	public String getYouhuiId() {
		return youhuiId;
	}

	public void setYouhuiId(String youhuiId) {
		this.youhuiId = youhuiId;
	}	

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getLimitCount() {
		return limitCount;
	}

	public void setLimitCount(int limitCount) {
		this.limitCount = limitCount;
	}

	public String getYouhuiPrice() {
		return youhuiPrice;
	}

	public void setYouhuiPrice(String youhuiPrice) {
		this.youhuiPrice = youhuiPrice;
	}

}
