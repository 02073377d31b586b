/*
 * Collects the fields of a card payment request: card code and pass, consume type, amounts, an
 * extended card type, a unique card id and the list of CardPayGoodsInfo items being paid for.
 * Every value is set through plain setters, and nothing here validates or parses it.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：卡支付请求
 */
public class ReqMaiZuoCard implements Serializable {
	private String consumeType;
	private String cardCode;
	private String cardPass;
	/**
	 * Cash and count are text, so any sum or comparison needs parsing by the caller, and an empty
	 * or null value passes through unchanged.
	 */
	private String payCash;
	private String payCount;
	private String cardExtType;
	private String uniqueCardId;
	
	public String getPayCount() {
		return payCount;
	}
	public String getCardExtType() {
		return cardExtType;
	}
	public void setCardExtType(String cardExtType) {
		this.cardExtType = cardExtType;
	}
	public void setPayCount(String payCount) {
		this.payCount = payCount;
	}
	public String getConsumeType() {
		return consumeType;
	}
	public void setConsumeType(String consumeType) {
		this.consumeType = consumeType;
	}
	public String getCardCode() {
		return cardCode;
	}
	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}
	public String getCardPass() {
		return cardPass;
	}
	public void setCardPass(String cardPass) {
		this.cardPass = cardPass;
	}
	public String getPayCash() {
		return payCash;
	}
	public void setPayCash(String payCash) {
		this.payCash = payCash;
	}
	public List<CardPayGoodsInfo> getGoodsInfos() {
		return goodsInfos;
	}
	public void setGoodsInfos(List<CardPayGoodsInfo> goodsInfos) {
		this.goodsInfos = goodsInfos;
	}
	private List<CardPayGoodsInfo> goodsInfos;
	public String getUniqueCardId() {
		return uniqueCardId;
	}
	public void setUniqueCardId(String uniqueCardId) {
		this.uniqueCardId = uniqueCardId;
	}
}
