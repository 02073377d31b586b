/*
 * Validates stored cards, converts card-pay entries into card info objects and builds the
 * card-check request used at checkout. An instance wraps a caller's StringBuffer. validateCard
 * resets the three result flags, may set needRecharge, and writes the reason for refusing a card
 * into that buffer, so callers read getMessage or the flags after each call. The static helpers
 * read shared order state from the AppDataStore singleton and from SharedPreferences keys such as
 * cinemaId, seltickettype and count. buildValidRequest combines buildGoodsRequest, a card list
 * from buildCardRequestList or buildCardList, and the stamp, coupon and discount amounts into one
 * ReqCardValid.
 */
package com.rensarix.maizuo.utils;

import android.content.SharedPreferences;

import com.rensarix.baselibrary.base.encryption.PasswordEncryptor;
import com.rensarix.maizuo.main.OrderConfirmActivity;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.main.app.MaizuoApplicationLike;
import com.rensarix.maizuo.ob.requestOb.ReqCardValid;
import com.rensarix.maizuo.ob.requestOb.ReqCardValidCard;
import com.rensarix.maizuo.ob.responseOb.CardPayCard;
import com.rensarix.maizuo.ob.responseOb.CardPayGoodsInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaGoodInfo;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardInfo;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardPay;

import java.util.ArrayList;
import java.util.List;

public class MaizuoCardUtils {

	private SharedPreferences preferences;
	private MaizuoApplicationLike applicationLike;
	private StringBuffer message;
	private String sessionKey;
	private String cinemaId;
	private String showDate;
	private String goodType;
	private String selTicketType;
	private String filmId;
	private String dimensional;

	/**
	 * Reads the six order values from the preferences only once, so later changes to those keys
	 * are not seen by this instance; the message buffer is kept by reference and shared with the
	 * caller.
	 */
	public MaizuoCardUtils(SharedPreferences preferences, MaizuoApplicationLike
			applicationLike, StringBuffer message, String sessionKey) {
		this.preferences = preferences;
		this.applicationLike = applicationLike;
		this.message = message;
		this.sessionKey = sessionKey;
		this.cinemaId = PrefsHelper.getString(preferences, "cinemaId", "");
		this.showDate = PrefsHelper.getString(preferences, "showdate", "");
		this.goodType = PrefsHelper.getString(preferences, "goodType", "");
		this.selTicketType = PrefsHelper.getString(preferences, "seltickettype", "");
		this.filmId = PrefsHelper.getString(preferences, "filmId", "");
		this.dimensional = PrefsHelper.getString(preferences, "dimensional", "");
	}

	/**
	 * Replaces the whole buffer content instead of appending, so only the last reason survives;
	 * with a null buffer messages are dropped and getMessage returns null.
	 */
	private void setMessage(String message) {
		if (this.message != null) {
			this.message.setLength(0);
			this.message.append(message);
		}
	}

	public String getMessage() {
		return message != null ? message.toString() : null;
	}

	public static String cachedTitle;

	/**
	 * Result flags of the last validateCard call; every call first resets all three to false.
	 */
	public boolean cardInvalid = false;
	public boolean needRecharge = false;
	public boolean needActivate = false;

	/**
	 * Returns true only for status "1", a deadline not yet expired, a start date already passed
	 * and something left to spend: a nonzero balance for score cards, or a positive count or
	 * nonzero balance for other types. Every false return leaves a reason in the message buffer.
	 */
	public boolean validateCard(MaizuoCardInfo card) {
		cardInvalid = false;
		needRecharge = false;
		needActivate = false;
		if (card == null) {
			this.setMessage("操作数据异常,请返回重试");
		} else {
			card.setNeedRecharge(false);
			card.setNeedActivate(false);

			int cardBalance = 0;
			try {
				// Balance must parse as an int, so a null or non-numeric value such as "12.5"
				// rejects the card before any status check.
				cardBalance = Integer.parseInt(card.getCardBanlance());
			} catch (NumberFormatException e) {
				e.printStackTrace();
				this.setMessage("操作数据异常,请返回重试");
				return false;
			}

			// A non-empty channel rejects the card whatever its status; the message names the
			// partner only when coCnName is set.
			if (!StringUtil.isEmpty(card.getChannel())) {
				if (StringUtil.isEmpty(card.getCoCnName())) {
					this.setMessage("该卡无法在此渠道使用");
				} else {
					this.setMessage("该卡只能在" + card.getCoCnName() + "使用");
				}
			} else if ("1".equals(card.getCardStatus())) {
				if (DateUtils.isDateExpired(card.getDeadLine())) {
					this.setMessage("该卡已过期,如有疑问,请联系客服.");
				} else if (DateUtils.isDatePassed(card.getStartDate())) {
					if (MaizuoCardInfo.CARD_TYPE_SCORE.equals(card.getCardType())) {
						if (cardBalance == 0) {
							this.setMessage("卖座卡余额为0,请充值.");
							needRecharge = true;
							card.setNeedRecharge(true);
						} else {
							return true;
						}
					} else {
						// An unparsable count is treated as 0, so count "x" with balance "0" asks
						// for a recharge, while count "x" with balance "30" passes.
						int count = 0;
						try {
							count = Integer.parseInt(card.getCount());
						} catch (NumberFormatException e) {
							count = 0;
						}
						if (count > 0 || cardBalance !=
								0) {
							return true;
						} else {
							this.setMessage("卖座卡剩余票数为0,请充值.");
							needRecharge = true;
							card.setNeedRecharge(true);
						}
					}
				} else {
					this.setMessage("该卡尚未启用,如有疑问,请联系客服.");
				}
			} else if ("2".equals(card.getCardStatus())) {
				this.setMessage("该卡已被冻结,如有疑问,请联系客服.");
			} else if ("3".equals(card.getCardStatus())) {
				this.setMessage("该卡已作废,如有疑问,请联系客服.");
			} else {
				this.setMessage("该卡无法使用,如有疑问,请联系客服.");
			}
		}
		return false;
	}

	/**
	 * Returns true when there is no application or no card-pay data; otherwise it needs resultCode
	 * "0" and a value that parses to a positive int. For example, "500" passes, while "0" and
	 * "abc" (which becomes -1) fail.
	 */
	public static boolean isCardEnabled(MaizuoApplicationLike applicationLike) {
		boolean isEnabled = true;
		if (applicationLike != null && AppDataStore.getInstance().getCardPay() != null) {
			if (!"0".equals(AppDataStore.getInstance().getCardPay().getResultCode())) {
				isEnabled = false;
			} else {
				// 验证余额
				int balance = -1;
				try {
					balance = Integer.parseInt(AppDataStore.getInstance().getCardPay().getValue());
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.error("maizuo_MaizuoCardUtils", e.getMessage());
					balance = -1;
				}
				if (balance <= 0) {
					isEnabled = false;
				}
			}
		}
		return isEnabled;
	}

	/**
	 * The index counts only entries with a non-empty card number, so null or number-less entries
	 * before the match do not shift it; returns -1 when nothing matches or the input is empty.
	 */
	public static int findCardIndex(MaizuoCardPay cardPay,
	                                MaizuoCardInfo card) {
		if (cardPay != null && cardPay.getCardList() != null && cardPay
				.getCardList().size() > 0 && card != null) {
			int i = 0;
			for (CardPayCard cardPayCard : cardPay.getCardList()) {
				if (cardPayCard != null && !StringUtil.isEmpty(cardPayCard.getCardNO())) {
					if (cardPayCard.getCardNO().equals(card.getCardNum())) {
						return i;
					}
					i++;
				}
			}
		}

		return -1;
	}

	/**
	 * Any non-empty type other than "6" is seat goods and only "6" is popcorn goods, so the two
	 * never overlap and a null or empty type is neither.
	 */
	public static boolean isSeatGoodsType(String goodsType) {
		return !StringUtil.isEmpty(goodsType) && !"6".equals(goodsType);
	}

	public static boolean isPopcornGoodsType(String goodsType) {
		return !StringUtil.isEmpty(goodsType) && "6".equals(goodsType);
	}

	/**
	 * Status and discount status are fixed to "1", and the card is marked selected and usable, so
	 * the result passes validateCard's status check when dates and balance allow. Count is taken
	 * from the first seat-type goods entry in list order, or is "0" when there is none.
	 */
	public static MaizuoCardInfo convertToCardInfo(CardPayCard cardPayCard, List<CinemaGoodInfo>	goodsList) {
		if (cardPayCard == null) {
			return null;
		}
		MaizuoCardInfo maizuoCardInfo = new MaizuoCardInfo();
		maizuoCardInfo.setDeadLine(cardPayCard.getEndDate());
		maizuoCardInfo.setCardNum(cardPayCard.getCardNO());
		maizuoCardInfo.setCardPass(cardPayCard.getCardPass());
		maizuoCardInfo.setUniqueCardId(cardPayCard.getUniqueCardId());
		maizuoCardInfo.setCardCode(cardPayCard.getCardCode());
		maizuoCardInfo.setBindCardFlag(cardPayCard.getBindCardFlag());
		maizuoCardInfo.setCardName(cardPayCard.getCardName());
		maizuoCardInfo.setYouhuiStatus("1");
		maizuoCardInfo.setCardStatus("1");
		maizuoCardInfo.setCardType(cardPayCard.getCardType());
		maizuoCardInfo.setCardBanlance(cardPayCard.getBalance());
		maizuoCardInfo.setHasSelected(true);
		maizuoCardInfo.setIsYuShou(cardPayCard.getIsYuShou());
		maizuoCardInfo.setCanUse(true);
		maizuoCardInfo.setCardExtType(cardPayCard.getCardExtType());

		if (cardPayCard.getGoodsInfos() != null && cardPayCard.getGoodsInfos().size() > 0) {
			List<CardPayGoodsInfo> seatGoodsInfos = new ArrayList<>();
			List<CardPayGoodsInfo> popcornGoodsInfos = new ArrayList<>();
			for (CardPayGoodsInfo goodsInfo : cardPayCard.getGoodsInfos()) {
				if (goodsInfo != null) {
					if (isSeatGoodsType(goodsInfo.getGoodsType())) {
						seatGoodsInfos.add(goodsInfo);
					} else if (isPopcornGoodsType(goodsInfo.getGoodsType())) {
						popcornGoodsInfos.add(goodsInfo);
					}
				}
			}

			// 设置当前商品剩余票数,目前取第一个普通券的剩余票数
			if (seatGoodsInfos != null && seatGoodsInfos.size() > 0) {
				CardPayGoodsInfo goodsInfo = seatGoodsInfos.get(0);
				if (goodsInfo != null) {
					maizuoCardInfo.setCount(goodsInfo.getCount());
				} else {
					maizuoCardInfo.setCount("0");
				}
			} else {
				maizuoCardInfo.setCount("0");
			}

		} else {
			maizuoCardInfo.setCount("0");
		}
		return maizuoCardInfo;
	}

	public static boolean isTypeOne(String preferType) {
		return "1".equals(preferType);
	}

	public static boolean isTypeTwo(String preferType) {
		return "2".equals(preferType);
	}

	/**
	 * Matches entries by card number and copies the password from the card info onto the card-pay
	 * entry; when several infos share a number the last one wins, and unmatched entries keep their
	 * own password.
	 */
	public static void syncCardPasswords(MaizuoCardPay cardPay, List<MaizuoCardInfo> cardInfos) {
		if (cardPay != null && cardPay.getCardList() != null && cardPay
				.getCardList().size() > 0 && cardInfos != null && cardInfos.size() > 0) {
			for (CardPayCard cardPayCard : cardPay.getCardList()) {
				if (cardPayCard != null) {
					for (MaizuoCardInfo maizuoCardInfo : cardInfos) {
						if (maizuoCardInfo != null
								&& !StringUtil.isEmpty(maizuoCardInfo.getCardNum())
								&& maizuoCardInfo.getCardNum().equals(cardPayCard.getCardNO())) {
							cardPayCard.setCardPass(maizuoCardInfo.getCardPass());
						}
					}
				}
			}
		}
	}

	/**
	 * Takes the single characters at positions 0 and 2 and swaps their order in the text, so "1-2"
	 * puts 2 first and 1 second. Input shorter than three characters throws inside the try and
	 * yields null, as does empty input.
	 */
	public static String formatTicketExchange(String ticketInfo){
		if(StringUtil.isEmpty(ticketInfo)){
			return null;
		}
		try{
			String secTypeCount = ticketInfo.substring(0,1);
			String firstTypeCount = ticketInfo.substring(2,3);
			return firstTypeCount + "张票兑换" + secTypeCount + "张";
		} catch(Exception e){

		}
		return null;
	}

	/**
	 * Parses the same position-2 character as formatTicketExchange, so "1-2" gives 2; a non-digit
	 * there, or input shorter than three characters, gives 0.
	 */
	public static int parseTicketCount(String ticketInfo){
		if(StringUtil.isEmpty(ticketInfo)){
			return 0;
		}
		try{
			String firstTypeCount = ticketInfo.substring(2,3);
			return Integer.parseInt(firstTypeCount);
		} catch(Exception e){

		}
		return 0;
	}

	/**
	 * Fills four parallel arrays sized to the list; the index advances only for non-null goods, so
	 * those are packed at the front. Goods whose type differs from goodsTypeTag all get
	 * selectCount and the price of the first such goods in AppDataStore, not their own price, and
	 * seat prices are added when MaizuoUtils.isTypeTwoTwelveOrEighteen accepts the type. Goods of
	 * the tag type keep their own buy count and price.
	 */
	public static ReqCardValid buildGoodsRequest(List<CinemaGoodInfo> goodsList, String selectCount, SharedPreferences pref) {
		ReqCardValid reqCardValid = new ReqCardValid();
		if(goodsList != null && goodsList.size() > 0){
			String[] goodsIDs = new String[goodsList.size()];
			String[] goodsType = new String[goodsList.size()];
			String[] goodsCount = new String[goodsList.size()];
			String[] price = new String[goodsList.size()];
			int i = 0;
			for(CinemaGoodInfo goodInfo : goodsList){
				if(goodInfo != null){
					goodsIDs[i] = goodInfo.getGoodsId();
					goodsType[i] = goodInfo.getGoodsType();
					if(!CinemaGoodInfo.goodsTypeTag.equals(goodInfo.getGoodsType())){
						goodsCount[i] = selectCount;
						price[i] = getFirstGoodsPrice();
						LogUtil.info("maizuo_MaizuoCardUtils", "单价goodsPrices[i]:" + price[i]);
						if(MaizuoUtils.isTypeTwoTwelveOrEighteen(goodInfo.getGoodsType())){
							reqCardValid.setSeatPrices(getFirstSeatPrices());
							LogUtil.info("maizuo_MaizuoCardUtils", "单价描述seatPrices:" + getFirstSeatPrices());
						}
					} else {
						goodsCount[i] = goodInfo.getBuycount() + "";
						price[i] = goodInfo.getPrice();
					}
					i++;
				}
			}
			reqCardValid.setGoodsIDs(goodsIDs);
			reqCardValid.setGoodsCount(goodsCount);
			reqCardValid.setGoodsType(goodsType);
			reqCardValid.setGoodsPrice(price);
		}
		return reqCardValid;
	}

	/**
	 * 用于判断综合支付时，哪些是开启了的卡。
	 */
	public static List<ReqCardValidCard> buildCardRequestList(List<CardPayCard> cardList){
		// Only cards with resultCode "0" are sent. Each is identified by its first available
		// credential: the card code as type 1, else the card number and the
		// PasswordEncryptor-encrypted password joined by "|" as type 2, else the unique card id as
		// type 3. The content then goes through MaizuoUtils.encryptText.
		List<ReqCardValidCard> reqCards = new ArrayList<>();
		if(cardList != null && cardList.size() > 0){
			for(CardPayCard cardPayCard : cardList){
				if(cardPayCard != null && "0".equals(cardPayCard.getResultCode())){
					ReqCardValidCard reqCard = new ReqCardValidCard();
					if(!StringUtil.isEmpty(cardPayCard.getCardCode())){
						reqCard.setType("1");
						reqCard.setContent(MaizuoUtils.encryptText(cardPayCard.getCardCode()));
					} else if(!StringUtil.isEmpty(cardPayCard.getCardPass())){
						reqCard.setType("2");
						reqCard.setContent(MaizuoUtils.encryptText(cardPayCard.getCardNO() + "|" + PasswordEncryptor.encrypt(cardPayCard.getCardPass())));
					} else {
						reqCard.setType("3");
						reqCard.setContent(MaizuoUtils.encryptText(cardPayCard.getUniqueCardId()));
					}
					reqCards.add(reqCard);
				}
			}
		}
		return reqCards;
	}

	/**
	 * Encodes every non-null card with the same type 1/2/3 priority as buildCardRequestList but
	 * without the resultCode filter. It then always appends one more entry built from the
	 * parameters, so the list has at least one element.
	 */
	public static List<ReqCardValidCard> buildCardList(MaizuoCardPay cardPay, String cardCode,
													   String cardNO,
													   String cardPass, String uniqueCardId) {

		List<ReqCardValidCard> cards = new ArrayList<>();
		if(cardPay != null && cardPay.getCardList() != null && cardPay.getCardList().size() > 0){
			for(CardPayCard cardPayCard : cardPay.getCardList()){
				if(cardPayCard != null){
					ReqCardValidCard reqCard = new ReqCardValidCard();
					if(!StringUtil.isEmpty(cardPayCard.getCardCode())){
						reqCard.setType("1");
						reqCard.setContent(MaizuoUtils.encryptText(cardPayCard.getCardCode()));
					} else if(!StringUtil.isEmpty(cardPayCard.getCardPass())){
						reqCard.setType("2");
						reqCard.setContent(MaizuoUtils.encryptText(cardPayCard.getCardNO() + "|" + PasswordEncryptor.encrypt(cardPayCard.getCardPass())));
					} else {
						reqCard.setType("3");
						reqCard.setContent(MaizuoUtils.encryptText(cardPayCard.getUniqueCardId()));
					}
					cards.add(reqCard);
				}
			}
		}

		ReqCardValidCard reqCard = new ReqCardValidCard();
		if(!StringUtil.isEmpty(cardCode)){
			reqCard.setType("1");
			reqCard.setContent(MaizuoUtils.encryptText(cardCode));
		} else if(!StringUtil.isEmpty(cardNO) && !StringUtil.isEmpty(cardPass)){
			reqCard.setType("2");
			reqCard.setContent(MaizuoUtils.encryptText(cardNO + "|" + PasswordEncryptor.encrypt(cardPass)));
		} else {
			reqCard.setType("3");
			reqCard.setContent(MaizuoUtils.encryptText(uniqueCardId));
		}
		cards.add(reqCard);

		return cards;
	}

	/**
	 * Returns an empty request when applicationLike, pref, userId or sessionKey is missing.
	 * Otherwise buildGoodsRequest replaces the fresh request, which is why the setters below must
	 * run after it.
	 */
	public static ReqCardValid buildValidRequest( MaizuoApplicationLike applicationLike,
												  SharedPreferences pref, List<ReqCardValidCard> cardList,
												  String userId, String sessionKey) {
		ReqCardValid reqCardValid = new ReqCardValid();
		if(applicationLike == null || pref == null || StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)){
			return reqCardValid;
		}
		try{
			if(AppDataStore.getInstance().getGoodsList() != null
					&& AppDataStore.getInstance().getGoodsList().size() > 0){
				reqCardValid = buildGoodsRequest(AppDataStore.getInstance().getGoodsList(), PrefsHelper.getString(pref, "count", ""), pref);
			}

			reqCardValid.setUserId(userId);
			reqCardValid.setSessionKey(sessionKey);
			reqCardValid.setCardsList(cardList);
			reqCardValid.setCinemaID(PrefsHelper.getString(pref, "cinemaId", ""));

			String preferType = PrefsHelper.getString(pref, "seltickettype", "");
			if(MaizuoUtils.getInstance().isTypeTwoOrTwelve(preferType) || MaizuoUtils.getInstance().isTypeEighteen(preferType)){
				reqCardValid.setFilmID(PrefsHelper.getString(pref, "filmId", ""));
				reqCardValid.setFilmShowDate(PrefsHelper.getString(pref, "showdate", ""));
			}

			int yinhua = PrefsHelper.getInt(pref, "stamp_num", 0);
			int couponPrice = PrefsHelper.getInt(pref, "cashCard_payValue", 0);
			int discountPrice = 0;

			// Discount is the sum of the main and goods preferential fees, each counted only when
			// its discountID is non-empty and not "0". An unparsable fee adds nothing, so fees
			// "300" and "abc" give 300.
			if(AppDataStore.getInstance().getCheckPreferential() != null){
				if(AppDataStore.getInstance().getCheckPreferential().getPreferenMain() != null
						&& !StringUtil.isEmpty(AppDataStore.getInstance().getCheckPreferential().getPreferenMain().getDiscountID())
						&& !"0".equals(AppDataStore.getInstance().getCheckPreferential().getPreferenMain().getDiscountID())){
					try{
						discountPrice += Integer.parseInt(AppDataStore.getInstance().getCheckPreferential().getPreferenMain().getDiscountFee());
					}catch(Exception e){

					}
				}
				if(AppDataStore.getInstance().getCheckPreferential().getPreferenGood() != null
						&& !StringUtil.isEmpty(AppDataStore.getInstance().getCheckPreferential().getPreferenGood().getDiscountID())
						&& !"0".equals(AppDataStore.getInstance().getCheckPreferential().getPreferenGood().getDiscountID())){
					try{
						discountPrice += Integer.parseInt(AppDataStore.getInstance().getCheckPreferential().getPreferenGood().getDiscountFee());
					}catch(Exception e){

					}
				}
			}
			reqCardValid.setYinhua(yinhua);
			reqCardValid.setCouponPrice(couponPrice);
			// 优惠不可用时不计入优惠金额
			if(OrderUtils2.hasExtTypeCard() && OrderUtils2.isUserSignedIn()
					&& (!OrderConfirmActivity.instance.isPreferLetUse(1))
					){
				// This needs all three conditions together, and the third one is read through the
				// static OrderConfirmActivity.instance.
				discountPrice = 0;
			}
			reqCardValid.setDiscountPrice(discountPrice);
		} catch(Exception e){

		}

		// The outer catch swallows any exception above, so a partly filled request can still be
		// returned.
		return reqCardValid;
	}

	/**
	 * Returns the price of the first AppDataStore goods whose type differs from goodsTypeTag, or
	 * "" when there is none; buildGoodsRequest applies it to every such goods entry.
	 */
	private static String getFirstGoodsPrice() {
		if(AppDataStore.getInstance().getGoodsList() != null && AppDataStore.getInstance().getGoodsList().size() > 0){
			for(CinemaGoodInfo goodsInfo : AppDataStore.getInstance().getGoodsList()){
				if(!CinemaGoodInfo.goodsTypeTag.equals(goodsInfo.getGoodsType())){
					return goodsInfo.getPrice();
				}
			}
		}
		return "";
	}

	/**
	 * Uses the same selection as getFirstGoodsPrice but returns that goods' seat-price value.
	 */
	private static String getFirstSeatPrices(){
		if(AppDataStore.getInstance().getGoodsList() != null && AppDataStore.getInstance().getGoodsList().size() > 0){
			for(CinemaGoodInfo goodsInfo : AppDataStore.getInstance().getGoodsList()){
				if(!CinemaGoodInfo.goodsTypeTag.equals(goodsInfo.getGoodsType())){
					return goodsInfo.getSeatPrices();
				}
			}
		}
		return "";
	}
}
