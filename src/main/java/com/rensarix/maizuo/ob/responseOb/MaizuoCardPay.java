/*
 * Carries the outcome of applying cards to a payment: a result and code, remaining goods count and
 * cash, extra cash, several value amounts, the cards used, allowed cash pay types and banks, the
 * goods affected and messages. Values are strings or lists copied in and out by plain accessors,
 * so all amount arithmetic and code matching happen in callers.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable without a serialVersionUID, so changing the field set changes the
 * JVM-derived id and stops older serialized copies from loading.
 */
public class MaizuoCardPay implements Serializable {
	//优惠是按座位还是按整单计算 0按整单计算(只是记价格) 1按座位计算
	public static final String DISCO_TYPE_PRICE = "0";
    public static final String DISCO_TYPE_CARD = "1";

    //卡券结果 0:成功 2:超出面值
    public static final String CARD_DEAL_SUCCESS = "0";
    public static final String CARD_DEAL_MORE_PRICE = "2";
    
    
    /**
     * result and resultCode are two separate strings; nothing here ties either one to the
     * CARD_DEAL constants.
     */
    private String result;
    private String resultCode;
    private String leftGoodsCount;
    /**
     * leftCash and addCash are amounts in text form; parse them before adding or comparing.
     */
    private String leftCash;
    private String addCash;
    private List<CardPayCard> cardList;
    /**
     * mzCardValue, value and yushouValue are three independent amounts; setting one leaves the
     * others untouched.
     */
    private String mzCardValue;
    private String value;
    private String yushouValue;
    private String errorMsg;
    /**
     * Both pay-type lists are kept as the references passed in, so mutating a returned list alters
     * this object.
     */
    private List<String> cashPayType;
    private List<String> cashPayBankType;
    private List<CardPayEffectiveGoodsInfo> effectiveGoodsInfo;
    private String consumeTicketFlag;
    private String overMsg;
    
    public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getLeftGoodsCount() {
		return leftGoodsCount;
	}

	public void setLeftGoodsCount(String leftGoodsCount) {
		this.leftGoodsCount = leftGoodsCount;
	}

	public String getLeftCash() {
		return leftCash;
	}

	public void setLeftCash(String leftCash) {
		this.leftCash = leftCash;
	}

	public String getAddCash() {
		return addCash;
	}

	public void setAddCash(String addCash) {
		this.addCash = addCash;
	}

	public List<CardPayCard> getCardList() {
		return cardList;
	}

	public void setCardList(List<CardPayCard> cardList) {
		this.cardList = cardList;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public List<String> getCashPayType() {
		return cashPayType;
	}

	public void setCashPayType(List<String> cashPayType) {
		this.cashPayType = cashPayType;
	}

	public List<String> getCashPayBankType() {
		return cashPayBankType;
	}

	public void setCashPayBankType(List<String> cashPayBankType) {
		this.cashPayBankType = cashPayBankType;
	}

	public List<CardPayEffectiveGoodsInfo> getEffectiveGoodsInfo() {
		return effectiveGoodsInfo;
	}

	public void setEffectiveGoodsInfo(List<CardPayEffectiveGoodsInfo> effectiveGoodsInfo) {
		this.effectiveGoodsInfo = effectiveGoodsInfo;
	}

	public String getConsumeTicketFlag() {
		return consumeTicketFlag;
	}

	public void setConsumeTicketFlag(String consumeTicketFlag) {
		this.consumeTicketFlag = consumeTicketFlag;
	}

	public String getYushouValue() {
		return yushouValue;
	}

	public void setYushouValue(String yushouValue) {
		this.yushouValue = yushouValue;
	}

	public String getMzCardValue() {
		return mzCardValue;
	}

	public void setMzCardValue(String mzCardValue) {
		this.mzCardValue = mzCardValue;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getOverMsg() {
		return overMsg;
	}

	public void setOverMsg(String overMsg) {
		this.overMsg = overMsg;
	}
}
