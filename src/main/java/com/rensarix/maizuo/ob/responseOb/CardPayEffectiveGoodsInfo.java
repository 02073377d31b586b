/*
 * Pairs a goods id with its effective count and goods type, all as strings. The count must be
 * parsed before any arithmetic, and each field is null until set.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class CardPayEffectiveGoodsInfo implements Serializable {

	private String goodsID;
	private String effectiveGoodsCount;
	private String goodsType; // 转换商品类型（对应订单GOODS表）

	public String getGoodsID() {
		return goodsID;
	}

	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}

	public String getEffectiveGoodsCount() {
		return effectiveGoodsCount;
	}

	public void setEffectiveGoodsCount(String effectiveGoodsCount) {
		this.effectiveGoodsCount = effectiveGoodsCount;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

}
