/*
 * Carries one card or ticket from a card payment or card query: identity fields, balances, a
 * result code and message, plus nested money, conversion and per-goods details. Each value is a
 * String as received, so balances must be parsed and codes compared with equals rather than ==.
 * Nested objects and the goods list are stored by reference and stay null until set. It is
 * Serializable with no declared serialVersionUID, so the runtime derives one from the class shape.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

public class CardPayCard implements Serializable {
	/**
	 * Compare this with getCardType() using equals, since both are Strings and == tests identity
	 * only.
	 */
	public static final String CARD_TYPE_ACTIVITY = "6";
	private String cardCode; // 票券CODE号码 多次使用（如果是服务券则是对应的服务CODE码）
	private String cardNO; // 卡券卡号或者标识继票（通票多张CODE由“;”隔开，单次使用或者服务类型就是一个）
	private String cardExtType; // 扩展类型
	private String cardName; // 卡券名称
	private String cardType; // 卡券类型0 绿色卡1 金色卡2 银色卡3 电影票4 影票 活动卡 5 服务类型
	private String cardPass; // 卡密码(挂失是填写CODE码)
	private String youhuiStatus; // 优惠状态（绿色卡打折卡使用有效）
	private String bindCardFlag; // 是否绑定标识（除打折卡外都有效）
	/**
	 * Kept as text, so parse it before any arithmetic; a null or non-numeric value makes
	 * Integer.parseInt or new BigDecimal throw.
	 */
	private String count; // 余额
	private String balance; // 赠送余额
	private String payRecharge; // 扣款详情(电影票有效)
	/**
	 * Test this with "1".equals(isYuShou), which also returns false without throwing when the
	 * field is unset.
	 */
	private String isYuShou; // 是否预售（电影票有效）  1是  0不是
	private String resultMsg;  	// 结果描述 自助取票返回结果需要提示解析
	private String resultCode; 	// 结果号 1成功 
	private String payMsg; 		// 扣款结果信息 自助取票扣款成功后使用
	private String uniqueCardId;// 卡特征号
	/**
	 * Two such dates compare correctly as plain strings only because the format is fixed width
	 * with the year first; an unset value is null.
	 */
	private String endDate; //有效期限，电子卡查询使用。格式为yyyyMMdd 
	private CardPaEextMoneyInfo extMoneyInfo;	// 电子卡金额信息
	private CardPayconvertInfo convertInfo; 	// 转换商品信息(出票代金券ID和剩余的墨金券商品递增减)
	/**
	 * Stored and returned as the same list reference, so a caller that changes the returned list
	 * changes this object too.
	 */
	private List<CardPayGoodsInfo> goodsInfos; 	// 卡券ID 对应的商品ID 本次消费和本次赠送数(墨票详情)
 
	public String getPayMsg() {
		return payMsg;
	}

	public void setPayMsg(String payMsg) {
		this.payMsg = payMsg;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getCardNO() {
		return cardNO;
	}

	public void setCardNO(String cardNO) {
		this.cardNO = cardNO;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getYouhuiStatus() {
		return youhuiStatus;
	}

	public void setYouhuiStatus(String youhuiStatus) {
		this.youhuiStatus = youhuiStatus;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getPayRecharge() {
		return payRecharge;
	}

	public void setPayRecharge(String payRecharge) {
		this.payRecharge = payRecharge;
	}

	public String getCardPass() {
		return cardPass;
	}

	public void setCardPass(String cardPass) {
		this.cardPass = cardPass;
	}

	public String getCardCode() {
		return cardCode;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public String getUniqueCardId() {
		return uniqueCardId;
	}

	public void setUniqueCardId(String uniqueCardId) {
		this.uniqueCardId = uniqueCardId;
	}

	public String getIsYuShou() {
		return isYuShou;
	}

	public void setIsYuShou(String isYuShou) {
		this.isYuShou = isYuShou;
	}

	public List<CardPayGoodsInfo> getGoodsInfos() {
		return goodsInfos;
	}

	public void setGoodsInfos(List<CardPayGoodsInfo> goodsInfos) {
		this.goodsInfos = goodsInfos;
	}

	public CardPayconvertInfo getConvertInfo() {
		return convertInfo;
	}

	public void setConvertInfo(CardPayconvertInfo convertInfo) {
		this.convertInfo = convertInfo;
	}

	public String getCardExtType() {
		return cardExtType;
	}

	public void setCardExtType(String cardExtType) {
		this.cardExtType = cardExtType;
	}

	public CardPaEextMoneyInfo getExtMoneyInfo() {
		return extMoneyInfo;
	}

	public void setExtMoneyInfo(CardPaEextMoneyInfo extMoneyInfo) {
		this.extMoneyInfo = extMoneyInfo;
	}

	public String getBindCardFlag() {
		return bindCardFlag;
	}

	public void setBindCardFlag(String bindCardFlag) {
		this.bindCardFlag = bindCardFlag;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

}
