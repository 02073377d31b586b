/*
 * Describes one card as returned to the client: identity, balance, status, dates, binding state,
 * price and discount values, plus a nested LimitCondition and a goods list. Almost every value is
 * a String copied in and out by plain accessors with no parsing, so callers convert numbers, dates
 * and flags themselves. A separate group of booleans and an error text sits beside the response
 * data for client-side use. Nothing here derives one field from another, so related values such as
 * the two presale fields or the two card numbers agree only if the code that fills them keeps them
 * so.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable without a serialVersionUID, so the JVM derives one from the class shape,
 * and any added, removed or retyped field makes previously serialized copies fail to load.
 */
public class MaizuoCardInfo implements Serializable {
	/**
	 * The two card-type codes are the strings "1" and "2"; matching them against String data needs
	 * equals, not ==.
	 */
	public static final String CARD_TYPE_CI = "1";
	public static final String CARD_TYPE_SCORE = "2";

	/**
	 * 卡类型id
	 */
	private String cardType;

	/**
	 * 卡面值
	 */
	private String cardCode;

	/**
	 * 卡类型名称
	 */
	private String cardName;

	/**
	 * 卡号,如果attr="1"表示游离卡，cardNum字段值为***crd***xxx，xxx是用户输入的卡号或者手机号.
	 */
	private String cardNum;

	/**
	 * 贵宾卡密码，只有类型为贵宾卡才有
	 */
	private String cardPass;
	/**
	 * cardExtType卡类型
	 */
	private String cardExtType;

	/**
	 * 卡余额
	 */
	private String cardBanlance;

	/**
	 * 卡状态(1正常/3分配/4制卡中/5未分配/6未激活/7已销卡)
	 */
	private String cardStatus;

	/**
	 * 卡有效期，格式YYYY-MM-DD
	 */
	private String deadLine;

	/**
	 * 卡是否有效标志，0无效，1有效
	 */
	private String validFlag;
	/**
	 * flag and startDate carry no documented code list or format; they are stored and returned as
	 * given.
	 */
	private String flag;
	private String startDate;

	/**
	 * isExpiry and isFormat are String flags, not booleans, so their getters return text that
	 * callers must compare themselves.
	 */
	private String isExpiry;
	private String isFormat;
	/**
	 * 兑换有效期
	 */
	private String count;

	/**
	 * Accessors for count sit here among the field declarations; the rest of the accessors follow
	 * further down.
	 */
	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	/**
	 * 当选定一些电影票以后，是否能用此会员卡下单
	 */
	private String canAddPrice;
	/**
	 * 此卡绑定的微信和手机是否一致
	 */
	private String checkMsg;

	/**
	 * 此卡是不是预售，只对贵宾卡有效
	 */
	private String yuShouFlag;

	/**
	 * The binding flags and the bound mobile number are independent strings; setting one does not
	 * update the others.
	 */
	private String bindCardFlag;
	private String mobileBindFlag;
	private String bindMobile;
	private String channel;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getCardExtType() {
		return cardExtType;
	}

	public void setCardExtType(String cardExtType) {
		this.cardExtType = cardExtType;
	}

	/**
	 * Kept separately from yuShouFlag above; no code in this class keeps the two in step.
	 */
	private String isYuShou;
	private String tips;

	/**
	 * 新购买的卡的名称
	 */
	private String coCnName;
	
	/**
	 * 认证卡所属商家ID
	 */
	private String goodCinemaID;
	
	/**
	 * Boolean fields starting with "is" get accessors such as isNeedActivate and setNeedActivate,
	 * so bean-based mappers name the property needActivate while field-based ones use
	 * isNeedActivate; the same split applies to isNeedRecharge and isAddCard.
	 */
	private boolean isNeedActivate;
	private String uniqueCardId;
	private boolean isNeedRecharge;
	private String payMsg;
	
	/**
	 * minPrice, like the price and count fields after it, is text; parse it before doing any
	 * arithmetic.
	 */
	private String minPrice;
	private String memberId;
	/**
	 * Set independently of cardNum; nothing here derives one number from the other.
	 */
	private String showCardNum;
	private String cinemaCount;
	private String filmCount;
	private String goodsCommonRemark;
	/**
	 * Nested restriction bundle; null until set, so callers must check it before reading its
	 * lists.
	 */
	private LimitCondition limitCondition;
	/**
	 * Holds the list reference given to setGoodsInfo, so changes to the returned list are seen
	 * through this object.
	 */
	private List<MaizuoKaGoodsInfo> goodsInfo;
	private String addPriceCount;
	private String addPrice;
	
	/**
	 * youhuiStatus, youhuiPayType and youhuiMoney are stored as the given strings with no
	 * checking.
	 */
	private String youhuiStatus;
	private String youhuiPayType;
	private String youhuiMoney;
	//客户端自解析
	private boolean hasSelected;
	private boolean canUse;
	private String canUseErrorInfo;
	private boolean isAddCard;

	

	/**
	 * payMsg has no fixed set of values here; it is returned exactly as set.
	 */
	public String getPayMsg() {
		return payMsg;
	}


	public void setPayMsg(String payMsg) {
		this.payMsg = payMsg;
	}


	public String getMemberId() {
		return memberId;
	}


	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}


	public String getIsExpiry() {
		return isExpiry;
	}

	public void setIsExpiry(String isExpiry) {
		this.isExpiry = isExpiry;
	}

	public String getGoodsCommonRemark() {
		return goodsCommonRemark;
	}

	public void setGoodsCommonRemark(String goodsCommonRemark) {
		this.goodsCommonRemark = goodsCommonRemark;
	}

	public String getCinemaCount() {
		return cinemaCount;
	}

	public void setCinemaCount(String cinemaCount) {
		this.cinemaCount = cinemaCount;
	}

	public String getFilmCount() {
		return filmCount;
	}

	public void setFilmCount(String filmCount) {
		this.filmCount = filmCount;
	}


	public String getIsYuShou() {
		return isYuShou;
	}

	public void setIsYuShou(String isYuShou) {
		this.isYuShou = isYuShou;
	}
	
	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}
	
	public String getCardCode() {
		return cardCode;
	}
	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getCardBanlance() {
		return cardBanlance;
	}

	public void setCardBanlance(String cardBanlance) {
		this.cardBanlance = cardBanlance;
	}

	public String getCardStatus() {
		return cardStatus;
	}

	public void setCardStatus(String cardStatus) {
		this.cardStatus = cardStatus;
	}

	public String getDeadLine() {
		return deadLine;
	}

	public void setDeadLine(String deadLine) {
		this.deadLine = deadLine;
	}

	public String getValidFlag() {
		return validFlag;
	}

	public void setValidFlag(String validFlag) {
		this.validFlag = validFlag;
	}

	public String getCheckMsg() {
		return checkMsg;
	}

	public void setCheckMsg(String checkMsg) {
		this.checkMsg = checkMsg;
	}

	public String getCanAddPrice() {
		return canAddPrice;
	}

	public void setCanAddPrice(String canAddPrice) {
		this.canAddPrice = canAddPrice;
	}

	public String getYuShouFlag() {
		return yuShouFlag;
	}

	public void setYuShouFlag(String yuShouFlag) {
		this.yuShouFlag = yuShouFlag;
	}

	public String getYouhuiPayType() {
		return youhuiPayType;
	}

	public void setYouhuiPayType(String youhuiPayType) {
		this.youhuiPayType = youhuiPayType;
	}

	public String getYouhuiMoney() {
		return youhuiMoney;
	}

	public void setYouhuiMoney(String youhuiMoney) {
		this.youhuiMoney = youhuiMoney;
	}

	public String getYouhuiStatus() {
		return youhuiStatus;
	}

	public void setYouhuiStatus(String youhuiStatus) {
		this.youhuiStatus = youhuiStatus;
	}

	public List<MaizuoKaGoodsInfo> getGoodsInfo() {
		return goodsInfo;
	}

	public void setGoodsInfo(List<MaizuoKaGoodsInfo> goodsInfo) {
		this.goodsInfo = goodsInfo;
	}

	public String getAddPriceCount() {
		return addPriceCount;
	}

	public void setAddPriceCount(String addPriceCount) {
		this.addPriceCount = addPriceCount;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public String getIsFormat() {
		return isFormat;
	}

	public void setIsFormat(String isFormat) {
		this.isFormat = isFormat;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getBindCardFlag() {
		return bindCardFlag;
	}

	public void setBindCardFlag(String bindCardFlag) {
		this.bindCardFlag = bindCardFlag;
	}

	public String getMobileBindFlag() {
		return mobileBindFlag;
	}

	public void setMobileBindFlag(String mobileBindFlag) {
		this.mobileBindFlag = mobileBindFlag;
	}

	public String getBindMobile() {
		return bindMobile;
	}

	public void setBindMobile(String bindMobile) {
		this.bindMobile = bindMobile;
	}

	public String getCardPass() {
		return cardPass;
	}

	public void setCardPass(String cardPass) {
		this.cardPass = cardPass;
	}

	public String getAddPrice() {
		return addPrice;
	}

	public void setAddPrice(String addPrice) {
		this.addPrice = addPrice;
	}

	public String getShowCardNum() {
		return showCardNum;
	}

	public void setShowCardNum(String showCardNum) {
		this.showCardNum = showCardNum;
	}

	public boolean isCanUse() {
		return canUse;
	}

	public void setCanUse(boolean canUse) {
		this.canUse = canUse;
	}

	public boolean isHasSelected() {
		return hasSelected;
	}

	public void setHasSelected(boolean hasSelected) {
		this.hasSelected = hasSelected;
	}

	public String getCanUseErrorInfo() {
		return canUseErrorInfo;
	}

	public void setCanUseErrorInfo(String canUseErrorInfo) {
		this.canUseErrorInfo = canUseErrorInfo;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public boolean isNeedActivate() {
		return isNeedActivate;
	}

	public void setNeedActivate(boolean isNeedActivate) {
		this.isNeedActivate = isNeedActivate;
	}

	public boolean isNeedRecharge() {
		return isNeedRecharge;
	}

	public void setNeedRecharge(boolean isNeedRecharge) {
		this.isNeedRecharge = isNeedRecharge;
	}

	public String getUniqueCardId() {
		return uniqueCardId;
	}

	public void setUniqueCardId(String uniqueCardId) {
		this.uniqueCardId = uniqueCardId;
	}

	public LimitCondition getLimitCondition() {
		return limitCondition;
	}

	public void setLimitCondition(LimitCondition limitCondition) {
		this.limitCondition = limitCondition;
	}

	/**
	 * Exposes isAddCard as the bean property addCard; renaming either accessor changes the
	 * property name that bean-based serializers write.
	 */
	public boolean isAddCard() {
		return isAddCard;
	}

	public void setAddCard(boolean isAddCard) {
		this.isAddCard = isAddCard;
	}

	public String getGoodCinemaID() {
		return goodCinemaID;
	}

	public void setGoodCinemaID(String goodCinemaID) {
		this.goodCinemaID = goodCinemaID;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getCoCnName() {
		return coCnName;
	}

	public void setCoCnName(String coCnName) {
		this.coCnName = coCnName;
	}

	
}
