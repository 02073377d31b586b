/*
 * Builds the payment request for a pending order and prepares the pay screen and the stored order
 * state that the request is built from. buildPayOrder reads user, device and order values from
 * SharedPreferences, stops when no order id is stored, and nests the PayDatas from buildPayData,
 * which totals ticket and goods prices and appends discount, card, coupon, stamp and bank entries
 * in a fixed order. loadOrderAndGoods and loadGoodsForOrder fetch the order detail and the cinema
 * goods through OrderHelper into two static fields. Whichever result arrives last calls
 * submitPayment, which matches goods, checks the pay-off deadline, restarts the countdown and
 * writes the preference keys that buildPayOrder and getTicketPrice later read. showBankTips,
 * getBankTip and showAlipayOnlyView adjust the pay-way views of a PayActivity.
 */
package com.rensarix.maizuo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.rensarix.baselibrary.base.encryption.PasswordEncryptor;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.baselibrary.utils.CountDownManager;
import com.rensarix.maizuo.main.PayActivity;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.SelectSeatActivity;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.main.app.MaizuoApplicationLike;
import com.rensarix.maizuo.ob.requestOb.DiscountInfo;
import com.rensarix.maizuo.ob.requestOb.PayByBank;
import com.rensarix.maizuo.ob.requestOb.PayDatas;
import com.rensarix.maizuo.ob.requestOb.PayotherInfo;
import com.rensarix.maizuo.ob.requestOb.ReqDiscoCoupon;
import com.rensarix.maizuo.ob.requestOb.ReqDiscoMaiZuoCard;
import com.rensarix.maizuo.ob.requestOb.ReqDiscoYinHua;
import com.rensarix.maizuo.ob.requestOb.ReqPayOrder;
import com.rensarix.maizuo.ob.responseOb.BanksInfoMsg;
import com.rensarix.maizuo.ob.responseOb.CardPayCard;
import com.rensarix.maizuo.ob.responseOb.CardPayGoodsInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaGoodInfo;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardPay;
import com.rensarix.maizuo.ob.responseOb.OrderDetail;
import com.rensarix.maizuo.ob.responseOb.OrderGoodInfo;
import com.rensarix.maizuo.ob.responseOb.Preferential;
import com.rensarix.maizuo.ob.responseOb.PreferentialLimit;
import com.rensarix.maizuo.ob.responseOb.ReqMaiZuoCard;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付相关的工具类：支付请求构建、银行提示、订单处理等
 */
public class PayOrderUtils {

    /**
     * 创建用于支付的 ReqPayOrder
     */
    public static ReqPayOrder buildPayOrder(SharedPreferences prefs, MaizuoApplicationLike application,
                                            Context context, String payType, String payWayStr,
                                            int paychanel, int payCount, String payPassword, boolean ifPayTime) {
        // Missing inputs give null rather than an exception, so callers must treat a null result
        // as no request to send.
        if (prefs == null || application == null || context == null) {
            return null;
        }
        // Any exception from the preference reads, DeviceInfo or the request setters is caught,
        // and null is returned, so callers never get a half-filled request.
        try {
            // The ticket count is stored as a string; when it was never written it defaults to
            // "0", and buildPayData later parses the same key.
            String tickettemp = PrefsHelper.getString(prefs, "count", "0");//购买的观影票数量
            String userId = PrefsHelper.getString(prefs, "userId", null);//用户ID
            String imeiStr = DeviceInfo.getInstance().getDeviceId(context);
            String vGuid = PrefsHelper.getEncryptedString(prefs, "sessionKey", null);
            String cityId = PrefsHelper.getString(prefs, "cityId", null);
            String alipayAccessToken = PrefsHelper.getString(prefs, "alipayAccessToken", null);
            String phone = PrefsHelper.getString(prefs, "phone", null);//用户绑定手机号

            String goodID = PrefsHelper.getString(prefs, "", null);
            String goodType = PrefsHelper.getString(prefs, "goodType", null);
            // The stamp count is stored as an int and widened to float here, so the analytics
            // value below reads like "3.0" for a stored 3.
            float stamp_num = PrefsHelper.getInt(prefs, "stamp_num", 0);//印花数量
            String cinemaId = PrefsHelper.getString(prefs, "cinemaId", null);
            String selitckettype = PrefsHelper.getString(prefs, "seltickettype", null);
            String filmId = PrefsHelper.getString(prefs, "filmId", null);
            String filmName = PrefsHelper.getString(prefs, "filmName", null);
            String showdate = PrefsHelper.getString(prefs, "showdate", null);
            String showTime = PrefsHelper.getString(prefs, "showtime", null);
            String seatids = PrefsHelper.getString(prefs, "seatId", null);
            String foretellids = PrefsHelper.getString(prefs, "foretellId", null);
            String orderId = PrefsHelper.getString(prefs, "order_orderId", null);//订单号
            // The process path defaults to "1" until submitPayment stores the value carried by the
            // order detail under pay_ProcessPath.
            String processPath = PrefsHelper.getString(prefs, "pay_ProcessPath", "1");//该次交易的流程
            String subId = PrefsHelper.getString(prefs, "subId", "");//订单子ID
            String begintime = PrefsHelper.getString(prefs, "begintime", "");
            String endtime = PrefsHelper.getString(prefs, "endtime", "");
            LogUtil.info("", "goodIDS:" + goodID);

            // The analytics event is sent before the order id check, so it is recorded even when
            // this method then returns null.
            Map<String, String> eventValue = new HashMap<String, String>();
            eventValue.put("count", tickettemp);
            eventValue.put("stamp_num", stamp_num + "");
            eventValue.put("cinemaId", cinemaId);
            eventValue.put("seltickettype", selitckettype);
            eventValue.put("filmId", filmId);
            eventValue.put("showdate", showdate);
            eventValue.put("showtime", showTime);
            eventValue.put("seat_orderId", orderId);
            MobclickAgent.onEvent(context, "btn_pay_new", eventValue);
            // Without an order id there is nothing to pay for: a toast is shown and no request is
            // built.
            if (StringUtil.isEmpty(orderId)) {
                Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
                return null;
            }
            ReqPayOrder payOrder = new ReqPayOrder();
            // The login flag is always sent as "0"; the user id, session key and bound phone come
            // from the values read above.
            payOrder.setLoginFlag("0");
            payOrder.setUserId(userId);
            payOrder.setSessionKey(vGuid);
            payOrder.setMobile(phone);
            payOrder.setUnikey(imeiStr);
            payOrder.setOrderId(orderId);
            payOrder.setProcessPath(processPath);
            payOrder.setCityID(cityId);
            // buildPayData catches its own failures and returns null, so that case leaves the
            // request without pay data instead of reaching the catch below.
            payOrder.setPayDatas(buildPayData(prefs, application, payType, payWayStr, paychanel, payCount, payPassword, ifPayTime));
            PayotherInfo other = new PayotherInfo();
            // The client, channel, agent and version identifiers all come from the DeviceInfo
            // singleton and are sent with every request.
            other.setClientID(DeviceInfo.getInstance().getClientId(context));
            other.setChannelID(DeviceInfo.getInstance().getChannelId(context));
            other.setAgentID(DeviceInfo.getInstance().agentId);
            other.setVersion(DeviceInfo.getInstance().getVersionName(context));
            payOrder.setOtherInfo(other);

            return payOrder;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 构建 PayDatas
     */
    public static PayDatas buildPayData(SharedPreferences prefs, MaizuoApplicationLike application, String payType,
                                       String payWayStr, int paychanel, int payCount, String payPassword, boolean ifPayTime) {
        PayDatas payData;
        try {
            // The cashCard_ keys describe a coupon chosen earlier; an empty card ID or a zero
            // value means no coupon is applied in fillPayExtras.
            String cardID = PrefsHelper.getString(prefs, "cashCard_cardID", "");
            String cardType = PrefsHelper.getString(prefs, "cashCard_cardType", "");
            int payValue = PrefsHelper.getInt(prefs, "cashCard_payValue", 0);
            float stampNum = PrefsHelper.getInt(prefs, "stamp_num", 0);
            String goodCount = PrefsHelper.getString(prefs, "count", "0");
            // getTicketPrice parses the stored ticketPrice, and a non-numeric value counts as 0,
            // so the total then covers goods alone.
            int ticketPriceAll = getTicketPrice(prefs);
            String alipayAccessToken = PrefsHelper.getString(prefs, "alipayAccessToken", null);
            // The total is the ticket price plus the goods total from MaizuoUtils, for example
            // ticketPrice "7000" and goods 1500 give totalPrice "8500".
            int totalPrice = ticketPriceAll + MaizuoUtils.calculateGoodsTotal(application);
            payData = new PayDatas();
            payData.setTotalPrice(totalPrice + "");
            // The pay password is encrypted with PasswordEncryptor before it is put in the
            // request.
            payData.setPayPassword(PasswordEncryptor.encrypt(payPassword));
            payData.setReturnUrl("");
            payData.setAlipayAccessToken(alipayAccessToken);
            // payInfo holds entries of different types; with ifPayTime false the order is card,
            // coupon, stamp and then bank, and with ifPayTime true only the bank entry is present.
            List<Object> payInfo = new ArrayList<Object>();
            // ifPayTime 为 true 时不附加优惠、卖座卡、券和印花
            if (!ifPayTime) {
                fillPayExtras(paychanel, cardID, cardType, payValue, stampNum, payData, payInfo);
            }
            PayByBank payByBank = new PayByBank();
            // The bank entry is filled only when a pay type is given and payCount is not zero;
            // otherwise an empty PayByBank is still appended below.
            if (!StringUtil.isEmpty(payType) && payCount != 0) {
                try {
                    // A negative amount is sent as "0", so payCount -200 gives "0" while 3500
                    // gives "3500".
                    if (payCount <= 0) {
                        payByBank.setPayCount("0");
                    } else {
                        payByBank.setPayCount(payCount + "");
                    }
                } catch (Exception e) {
                    payByBank.setPayCount(payCount + "");
                }
                // A non-numeric stored count makes parseInt throw, and the outer catch then turns
                // the whole result into null.
                payByBank.setPayTicketCount((!StringUtil.isEmpty(goodCount) ? Integer.parseInt(goodCount) : 0) + "");//支付票的数量
                payByBank.setBankType(payType);
                payByBank.setBankID(payWayStr);
            }
            payInfo.add(payByBank);
            payData.setPayInfo(payInfo);
        } catch (Exception e) {
            // Any failure while assembling returns null, which buildPayOrder passes on as the pay
            // data.
            payData = null;
        }
        return payData;
    }

    /**
     * Fills the discount list of payData and appends exactly three entries to payInfo, card then
     * coupon then stamp, each added even when it carries no data, so the bank entry that
     * buildPayData adds afterwards always comes fourth.
     */
    private static void fillPayExtras(int paychanel, String cardID, String cardType, int payValue, float stampNum, PayDatas payData, List<Object> payInfo) {
        List<DiscountInfo> discountInfo = new ArrayList<DiscountInfo>();
        // 优惠信息
        if (AppDataStore.getInstance().getCheckPreferential() != null) {
            // 主优惠
            DiscountInfo DiscountInfo = new DiscountInfo();
            // The main preferential becomes one discount entry; a fee that does not parse as an
            // integer is sent as 0.
            if (AppDataStore.getInstance().getCheckPreferential().getPreferenMain() != null) {
                Preferential preferenMain = AppDataStore.getInstance().getCheckPreferential().getPreferenMain();
                DiscountInfo.setActiveID(preferenMain.getActiveID());
                DiscountInfo.setDiscountID(preferenMain.getDiscountID());
                int discount = 0;
                try {
                    discount = Integer.parseInt(preferenMain.getDiscountFee());
                } catch (Exception e) {
                }
                DiscountInfo.setDiscountPrice(discount + "");
                // An empty discount type defaults to "2", and the entry type is always "1" for
                // both main and goods preferentials.
                DiscountInfo.setDiscountType(StringUtil.isEmpty(preferenMain.getDiscountType()) ? "2" : preferenMain.getDiscountType());
                DiscountInfo.setType("1");
                discountInfo.add(DiscountInfo);
            }
            // 兑品优惠
            DiscountInfo DiscountInfo2 = new DiscountInfo();
            // The goods preferential is handled in the same way as the main one and becomes a
            // second discount entry when present.
            if (AppDataStore.getInstance().getCheckPreferential().getPreferenGood() != null) {
                Preferential prefrenceGood = AppDataStore.getInstance().getCheckPreferential().getPreferenGood();
                DiscountInfo2.setActiveID(prefrenceGood.getActiveID());
                DiscountInfo2.setDiscountID(prefrenceGood.getDiscountID());
                int discount = 0;
                try {
                    discount = Integer.parseInt(prefrenceGood.getDiscountFee());
                } catch (Exception e) {
                }
                DiscountInfo2.setDiscountPrice(discount + "");
                DiscountInfo2.setDiscountType(StringUtil.isEmpty(prefrenceGood.getDiscountType()) ? "2" : prefrenceGood.getDiscountType());
                DiscountInfo2.setType("1");
                discountInfo.add(DiscountInfo2);
            }
        }
        // The list is set even when empty, so the request carries an empty discount list instead
        // of none when no preferential is checked.
        payData.setDiscountInfo(discountInfo);
        // 使用卖座卡
        ReqDiscoMaiZuoCard payInfo1 = new ReqDiscoMaiZuoCard();
        MaizuoCardPay cardPays = AppDataStore.getInstance().getCardPay();
        if (cardPays != null && ListUtil.isNotEmpty(cardPays.getCardList())) {
            List<ReqMaiZuoCard> maizuoCard = new ArrayList<ReqMaiZuoCard>();
            for (CardPayCard card : cardPays.getCardList()) {
                // Only cards whose result code is "0" are paid with; other cards and null entries
                // are skipped.
                if (card != null && "0".equals(card.getResultCode())) {
                    ReqMaiZuoCard maizuoCardItem = new ReqMaiZuoCard();
                    // One credential is sent per card, by priority: the card code, else the card
                    // number and ":" and the encrypted password encrypted again as a whole, else
                    // the unique card id; with none of these the item has no credential.
                    if (!StringUtil.isEmpty(card.getCardCode())) {
                        maizuoCardItem.setCardCode(MaizuoUtils.encryptText(card.getCardCode()));
                    } else if (!StringUtil.isEmpty(card.getCardPass())) {
                        maizuoCardItem.setCardPass(MaizuoUtils.encryptText(card.getCardNO() + ":" + PasswordEncryptor.encrypt(card.getCardPass())));
                    } else if (!StringUtil.isEmpty(card.getUniqueCardId())) {
                        maizuoCardItem.setUniqueCardId(MaizuoUtils.encryptText(card.getUniqueCardId()));
                    }
                    // With consume flag "0" the card pays its recharge amount as consume type "2";
                    // otherwise it is consume type "1" and pays the sum of its goods counts.
                    if ("0".equals(AppDataStore.getInstance().getCardPay().getConsumeTicketFlag())) {
                        maizuoCardItem.setConsumeType("2");
                        maizuoCardItem.setPayCount(card.getPayRecharge());
                    } else {
                        int count = 0;
                        if (card.getGoodsInfos() != null && card.getGoodsInfos().size() > 0) {
                            for (CardPayGoodsInfo goodsinfo : card.getGoodsInfos()) {
                                if (goodsinfo != null) {
                                    try {
                                        // A count that fails to parse resets the running sum to 0
                                        // and the loop goes on, so counts "2", "x", "3" give 3,
                                        // not 5.
                                        count += Integer.parseInt(goodsinfo.getPayCount());
                                    } catch (Exception e) {
                                        count = 0;
                                    }
                                }
                            }
                        }
                        maizuoCardItem.setPayCount(count + "");
                        maizuoCardItem.setConsumeType("1");
                    }
                    maizuoCardItem.setGoodsInfos(card.getGoodsInfos());
                    maizuoCardItem.setCardExtType(card.getCardExtType());
                    maizuoCard.add(maizuoCardItem);
                }
            }
            // Cash, card price and card list are set only when at least one card passed the
            // checks; otherwise the empty card entry is appended as is.
            if (maizuoCard.size() > 0) {
                payInfo1.setPayCash(cardPays.getAddCash());
                // The card price sent is the paychanel argument turned into a string.
                payInfo1.setCardPrice(paychanel + "");
                payInfo1.setMaizuoCard(maizuoCard);
            }
        }
        payInfo.add(payInfo1);
        // 使用代金券/兑换票
        ReqDiscoCoupon payInfo2 = new ReqDiscoCoupon();
        // A coupon is attached only when a card ID is stored and its value is not zero.
        if (!StringUtil.isEmpty(cardID) && payValue != 0) {
            payInfo2.setId(cardID);
            payInfo2.setType(cardType);
            try {
                payInfo2.setPayCount(payValue + "");
            } catch (Exception e) {
                payInfo2 = null;
            }
        }
        // The coupon entry is appended whether or not it was filled, which keeps its position in
        // payInfo.
        payInfo.add(payInfo2);
        // 使用印花
        ReqDiscoYinHua payInfo4 = new ReqDiscoYinHua();
        // The stamp count is truncated to an int before sending, so 3.0F becomes "3", and zero
        // leaves the stamp entry empty.
        if (stampNum != 0.0F) {
            payInfo4.setPayCount((int) stampNum + "");
        }
        payInfo.add(payInfo4);
    }



    /**
     * 显示银行提示
     */
    public static void showBankTips(MaizuoApplicationLike application, PayActivity activity) {
        // Nothing changes unless the application, the activity and a non-empty bank list in
        // AppDataStore are all present.
        if (application != null && activity != null && AppDataStore.getInstance().getBankList() != null
                && AppDataStore.getInstance().getBankList().size() > 0) {
            // All nine tip views are hidden first so that only banks with a current tip show one
            // and no tip from an earlier call stays visible.
            activity.findViewById(R.id.payway_zhifubao_tip).setVisibility(View.GONE);
            activity.findViewById(R.id.payway_weix_tip).setVisibility(View.GONE);
            activity.findViewById(R.id.payway_pingan_tip).setVisibility(View.GONE);
            activity.findViewById(R.id.payway_baidu_tip).setVisibility(View.GONE);
            activity.findViewById(R.id.payway_caifutong_tip).setVisibility(View.GONE);
            activity.findViewById(R.id.payway_uppay_tip).setVisibility(View.GONE);
            activity.findViewById(R.id.payway_qq_tip).setVisibility(View.GONE);
            activity.findViewById(R.id.payway_abc_tip).setVisibility(View.GONE);
            activity.findViewById(R.id.payway_cmb_tip).setVisibility(View.GONE);
            // Each bank whose display time is after now shows its text in the tip view matched by
            // its ID, for example "7" uses payway_zhifubao_tip; IDs with no match are ignored, and
            // a later entry with the same ID overwrites the text.
            for (BanksInfoMsg bankInfo : AppDataStore.getInstance().getBankList()) {
                if (bankInfo != null && MaizuoUtils.isAfterNow(bankInfo.getDisplayTime())) {
                    if ("7".equals(bankInfo.getBankID())) {
                        activity.findViewById(R.id.payway_zhifubao_tip).setVisibility(View.VISIBLE);
                        ((TextView) activity.findViewById(R.id.payway_zhifubao_tip)).setText(bankInfo.getDisplayInfo());
                    } else if ("9".equals(bankInfo.getBankID())) {
                        activity.findViewById(R.id.payway_caifutong_tip).setVisibility(View.VISIBLE);
                        ((TextView) activity.findViewById(R.id.payway_caifutong_tip)).setText(bankInfo.getDisplayInfo());
                    } else if ("28".equals(bankInfo.getBankID())) {
                        activity.findViewById(R.id.payway_uppay_tip).setVisibility(View.VISIBLE);
                        ((TextView) activity.findViewById(R.id.payway_uppay_tip)).setText(bankInfo.getDisplayInfo());
                    } else if ("38".equals(bankInfo.getBankID())) {
                        activity.findViewById(R.id.payway_weix_tip).setVisibility(View.VISIBLE);
                        ((TextView) activity.findViewById(R.id.payway_weix_tip)).setText(bankInfo.getDisplayInfo());
                    } else if ("35".equals(bankInfo.getBankID())) {
                        activity.findViewById(R.id.payway_baidu_tip).setVisibility(View.VISIBLE);
                        ((TextView) activity.findViewById(R.id.payway_baidu_tip)).setText(bankInfo.getDisplayInfo());
                    } else if ("50".equals(bankInfo.getBankID())) {
                        activity.findViewById(R.id.payway_pingan_tip).setVisibility(View.VISIBLE);
                        ((TextView) activity.findViewById(R.id.payway_pingan_tip)).setText(bankInfo.getDisplayInfo());
                    } else if ("55".equals(bankInfo.getBankID())) {
                        activity.findViewById(R.id.payway_qq_tip).setVisibility(View.VISIBLE);
                        ((TextView) activity.findViewById(R.id.payway_qq_tip)).setText(bankInfo.getDisplayInfo());
                    } else if ("65".equals(bankInfo.getBankID())) {
                        activity.findViewById(R.id.payway_abc_tip).setVisibility(View.VISIBLE);
                        ((TextView) activity.findViewById(R.id.payway_abc_tip)).setText(bankInfo.getDisplayInfo());
                    } else if ("70".equals(bankInfo.getBankID())) {
                        activity.findViewById(R.id.payway_cmb_tip).setVisibility(View.VISIBLE);
                        ((TextView) activity.findViewById(R.id.payway_cmb_tip)).setText(bankInfo.getDisplayInfo());
                    }
                }
            }
        }
    }

    /**
     * Maps a bank ID to a tip string; "50" matches only when bankType is "2", and any ID not
     * listed returns the initial value.
     */
    public static String getBankTip(String bankID, String bankType) {
        String tips = "";
        if ("7".equals(bankID)) {
            tips = "";
        } else if ("9".equals(bankID)) {
            tips = "";
        } else if ("38".equals(bankID)) {
            tips = "";
        } else if ("35".equals(bankID)) {
            tips = "";
        } else if ("50".equals(bankID) && "2".equals(bankType)) {
            tips = "\u5e73\u5b89\u94f6\u884c\u652f\u4ed8";
        } else if ("28".equals(bankID)) {
            tips = "\u4f7f\u7528\u94f6\u884c\u5361\u652f\u4ed8";
        } else if ("55".equals(bankID)) {
            tips = "\u624b\u673aQQ\u94b1\u5305\u652f\u4ed8";
        } else if ("65".equals(bankID)) {
            tips = "\u519c\u4e1a\u94f6\u884c\u652f\u4ed8";
        } else if ("70".equals(bankID)) {
            tips = "";
        }
        return tips;
    }

    /**
     * 支付宝用户只展示支付宝支付方式，隐藏其他选项
     */
    public static void showAlipayOnlyView(SharedPreferences prefs, PayActivity activity) {
        // Does nothing without preferences or an activity, or when the stored isAlipayUser flag is
        // false or missing.
        if (prefs == null || activity == null) {
            return;
        }
        boolean isAlipayUser = PrefsHelper.getBoolean(prefs, "isAlipayUser", false);
        if (!isAlipayUser) {
            return;
        }
        // 隐藏所有其他支付选项
        activity.findViewById(R.id.payway_caifutong).setVisibility(View.GONE);
        activity.findViewById(R.id.payway_uppay).setVisibility(View.GONE);
        activity.findViewById(R.id.payway_weix).setVisibility(View.GONE);
        activity.findViewById(R.id.payway_pingan).setVisibility(View.GONE);
        activity.findViewById(R.id.payway_baidu).setVisibility(View.GONE);
        activity.findViewById(R.id.payway_qq).setVisibility(View.GONE);
        activity.findViewById(R.id.payway_abc).setVisibility(View.GONE);
        activity.findViewById(R.id.payway_cmb).setVisibility(View.GONE);

        // 展示支付宝选项
        activity.findViewById(R.id.payway_zhifubao).setVisibility(View.VISIBLE);
        ((TextView) activity.findViewById(R.id.payway_zhifubao_tv)).setText("");
        // With the other rows gone the divider is hidden and the row gets the selector_frame_one
        // background so it stands alone.
        activity.findViewById(R.id.payway_zhifubao_line).setVisibility(View.GONE);
        activity.findViewById(R.id.payway_zhifubao).setBackgroundResource(R.drawable.selector_frame_one);
        // The left padding is copied from the hidden caifutong row, which keeps its padding while
        // gone, so the zhifubao row stays aligned with the original layout.
        int leftPadding = activity.findViewById(R.id.payway_caifutong).getPaddingLeft();
        activity.findViewById(R.id.payway_zhifubao).setPadding(leftPadding, 0, 0, 0);
    }

    /**
     * 合并优惠的限制信息
     */
    public static PreferentialLimit mergePreferentialLimit(MaizuoApplicationLike application) {
        // A missing main or goods preferential is passed as null to MergeLimitInfo; any exception
        // from the merge gives null, as does a missing checked preferential.
        if (application != null && AppDataStore.getInstance().getCheckPreferential() != null) {
            try {
                return PreferentialLimit.MergeLimitInfo(
                        AppDataStore.getInstance().getCheckPreferential().getPreferenMain() != null
                                ? AppDataStore.getInstance().getCheckPreferential().getPreferenMain().getLimitInfo()
                                : null,
                        AppDataStore.getInstance().getCheckPreferential().getPreferenGood() != null
                                ? AppDataStore.getInstance().getCheckPreferential().getPreferenGood().getLimitInfo()
                                : null);
            } catch (Exception e) {
            }
        }
        return null;
    }

    // ========== 订单和商品加载相关 ==========

    private static com.rensarix.maizuo.ob.responseOb.OrderDetail orderDetail;
    private static List<CinemaGoodInfo> cinemaGoods;

    /**
     * 订单加载结果回调
     */
    public interface OrderCallback {
        PrefsHelper getPreferences();
        MaizuoApplicationLike getApp();
        void onSuccess();
        void onError(String message);
    }

    /**
     * 加载订单详情并获取cinema商品列表，完成后自动构建商品列表并回调。
     * @param orderId 订单ID
     * @param businessId cinemaId
     * @param callback 结果回调
     */
    public static void loadOrderAndGoods(Context context, String orderId, String businessId, OrderCallback callback) {
        // Without a callback there is nowhere to report, so no request is started.
        if (callback == null) {
            return;
        }
        // 重置缓存
        orderDetail = null;
        cinemaGoods = null;

        // Both requests are started together; whichever finishes second finds the other field set
        // and calls submitPayment, so it runs once when both succeed.
        final OrderHelper orderHelper = new OrderHelper(context, orderId);
        orderHelper.loadOrderDetail(new OrderHelper.ResultCallback<OrderDetail>() {
            @Override
            public void onResult(OrderDetail result) {
                if (result != null) {
                    orderDetail = result;
                    // 如果商品已加载，则提交支付
                    if (cinemaGoods != null) {
                        submitPayment(orderDetail, cinemaGoods, callback);
                    }
                } else {
                    // A null order detail reports an error through the callback; the goods request
                    // started below may still deliver its own result.
                    callback.onError("");
                }
            }
        });

        // 加载 cinema 商品
        orderHelper.loadCinemaGoods(businessId, new OrderHelper.ResultCallback<List<CinemaGoodInfo>>() {
            @Override
            public void onResult(List<CinemaGoodInfo> result) {
                if (result != null) {
                    cinemaGoods = result;
                    if (orderDetail != null) {
                        submitPayment(orderDetail, cinemaGoods, callback);
                    }
                } else {
                    callback.onError("");
                }
            }
        });
    }

    /**
     * 为已有订单单独加载影院商品
     */
    public static void loadGoodsForOrder(Context context, final com.rensarix.maizuo.ob.responseOb.OrderDetail orderDetail, OrderCallback callback) {
        // Unlike loadOrderAndGoods, the order is given by the caller, and the parameter hides the
        // static field, which stays untouched; only the goods are cleared and fetched.
        if (callback == null || orderDetail == null) {
            return;
        }
        cinemaGoods = null;
        OrderHelper orderHelper = new OrderHelper(context);
        orderHelper.loadCinemaGoods(orderDetail.getBusinessID(), new OrderHelper.ResultCallback<List<CinemaGoodInfo>>() {
            @Override
            public void onResult(List<CinemaGoodInfo> result) {
                if (result != null) {
                    cinemaGoods = result;
                    if (orderDetail != null) {
                        submitPayment(orderDetail, cinemaGoods, callback);
                    }
                } else {
                    callback.onError("");
                }
            }
        });
    }

    /**
     * 根据订单商品匹配影院商品列表，设置到 AppDataStore 并写入偏好设置后回调。
     */
    private static void submitPayment(com.rensarix.maizuo.ob.responseOb.OrderDetail orderDetail, List<CinemaGoodInfo> cinemaGoods, OrderCallback callback) {
        // Runs only once both the order detail and the cinema goods are known; it turns them into
        // the goods list and preference values the pay screen uses, and ends in exactly one
        // onSuccess or onError unless the callback supplies no preferences or app.
        if (callback == null) {
            return;
        }
        // This PrefsHelper is the writable one from the callback; without it or the app the method
        // returns with no callback at all.
        PrefsHelper prefs = callback.getPreferences();
        MaizuoApplicationLike application = callback.getApp();
        if (prefs == null || application == null) {
            return;
        }
        // An empty goods list, an order with no goods, or an order with no id all end in the same
        // error.
        if (cinemaGoods == null || cinemaGoods.size() <= 0) {
            callback.onError("\u51fa\u9519\u4e86\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            return;
        }
        if (orderDetail.getGoodsInfo() == null || orderDetail.getGoodsInfo().size() <= 0 ||
                StringUtil.isEmpty(orderDetail.getOrderId())) {
            callback.onError("\u51fa\u9519\u4e86\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            return;
        }

        List<CinemaGoodInfo> goodsList = new ArrayList<CinemaGoodInfo>();
        OrderGoodInfo orderGoodInfo = null;
        // Every cinema good whose id equals an order good's id is added, so one order good can add
        // more than one matching cinema good.
        for (OrderGoodInfo ginfo : orderDetail.getGoodsInfo()) {
            if (ginfo != null && !StringUtil.isEmpty(ginfo.getGoodID())) {
                for (CinemaGoodInfo cinemaGoodInfo : cinemaGoods) {
                    if (cinemaGoodInfo != null && ginfo.getGoodID().equals(cinemaGoodInfo.getGoodsId())) {
                        // Goods of the goodsTypeTag type only take the ordered count and do not
                        // set orderGoodInfo.
                        if (CinemaGoodInfo.goodsTypeTag.equals(cinemaGoodInfo.getGoodsType())) {
                            cinemaGoodInfo.setBuycount(ginfo.getGoodCount());
                        } else if (MaizuoUtils.isTypeTwoOrTwelve(cinemaGoodInfo.getGoodsType())) {
                            // For types 2 and 12 each seat price gets the fee added, so
                            // "3500|4000" with fee 200 becomes "3700|4200", and the single price
                            // is the value findMaxNumber picks plus the fee.
                            String[] prices = ginfo.getSeatExtInfo().getSeatPrices().split("\\|");
                            cinemaGoodInfo.setPrice((Integer.parseInt(MaizuoUtils.findMaxNumber(prices)) + ginfo.getSeatExtInfo().getFee()) + "");
                            String seatPrice = "";
                            for (String price : prices) {
                                if (StringUtil.isEmpty(seatPrice)) {
                                    seatPrice += Integer.parseInt(price) + ginfo.getSeatExtInfo().getFee();
                                } else {
                                    seatPrice += "|" + (Integer.parseInt(price) + ginfo.getSeatExtInfo().getFee());
                                }
                            }
                            cinemaGoodInfo.setSeatPrices(seatPrice);
                            orderGoodInfo = ginfo;
                        } else if (MaizuoUtils.isTypeEighteen(cinemaGoodInfo.getGoodsType())) {
                            // For type 18 the price is the booking price plus fee, and the seat
                            // prices are rebuilt with the fee added in the same way as for seats.
                            cinemaGoodInfo.setPrice((ginfo.getBcExtInfo().getPrice() + ginfo.getBcExtInfo().getFee()) + "");
                            String[] prices = ginfo.getBcExtInfo().getSeatPrices().split("\\|");
                            String seatPrice = "";
                            for (String price : prices) {
                                if (StringUtil.isEmpty(seatPrice)) {
                                    seatPrice += Integer.parseInt(price) + ginfo.getBcExtInfo().getFee();
                                } else {
                                    seatPrice += "|" + (Integer.parseInt(price) + ginfo.getBcExtInfo().getFee());
                                }
                            }
                            cinemaGoodInfo.setSeatPrices(seatPrice);
                            orderGoodInfo = ginfo;
                        } else {
                            // Any other type is recorded as the order good with no price change.
                            orderGoodInfo = ginfo;
                        }
                        goodsList.add(cinemaGoodInfo);
                    }
                }
            }
        }
        // For type six the first order good is used no matter which good matched last in the loop.
        String goodtype = orderDetail.getGoodsInfo().get(0).getGoodType();
        if (MaizuoUtils.getInstance().isTypeSix(goodtype)) {
            orderGoodInfo = orderDetail.getGoodsInfo().get(0);
        }
        // Without any matched goods or a chosen order good there is nothing to pay for.
        if (goodsList.size() <= 0 || orderGoodInfo == null) {
            callback.onError("\u51fa\u9519\u4e86\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            return;
        }
        // Types 2, 12, 18 and 15 need at least one extension block; which block is required is
        // checked later per type.
        if (MaizuoUtils.getInstance().isTypeTwoOrTwelve(orderGoodInfo.getGoodType()) || MaizuoUtils.getInstance().isTypeEighteen(orderGoodInfo.getGoodType()) || MaizuoUtils.getInstance().isTypeFifteen(orderGoodInfo.getGoodType())) {
            if (orderGoodInfo.getSeatExtInfo() == null && orderGoodInfo.getReserveExtInfo() == null && orderGoodInfo.getBcExtInfo() == null) {
                callback.onError("\u51fa\u9519\u4e86\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                return;
            }
        }
        // The order total divided by the good count must give a non-empty result, otherwise the
        // order is rejected before any state is changed.
        if (StringUtil.isEmpty(DateUtils.divideNumbers(orderDetail.getTotal() + "", orderGoodInfo.getGoodCount() + ""))) {
            callback.onError("\u51fa\u9519\u4e86\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            return;
        }
        // An open seat selection screen is closed before the order state is replaced.
        if (SelectSeatActivity.instance != null && !SelectSeatActivity.instance.isFinishing()) {
            SelectSeatActivity.instance.finish();
        }
        // 初始化订单状态
        MaizuoUtils.resetOrderState(prefs, application);

        // The goods list is stored before the deadline check, so it stays set even when the order
        // turns out to have expired.
        AppDataStore.getInstance().setGoodsList(goodsList);
        Date dePayOffTime = null;
        try {
            // The pay-off time is parsed as epoch milliseconds; a value that is not a number
            // leaves the date null and ends in an error.
            dePayOffTime = new Date(Long.parseLong(orderDetail.getPayOffTime()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (dePayOffTime == null) {
            callback.onError("\u51fa\u9519\u4e86\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            return;
        }
        // Any running countdown is stopped; a new one is started only for types 2, 12 and 18.
        CountDownManager.getInstance().stop();
        Date nowDate = new Date();
        // An order whose deadline has passed cannot be paid and is reported as an error.
        if (nowDate.getTime() >= dePayOffTime.getTime()) {
            callback.onError("");
            return;
        } else {
            if (MaizuoUtils.getInstance().isTypeTwoOrTwelve(orderGoodInfo.getGoodType())) {
                // The countdown runs for the time left and ticks each second, so a deadline 900000
                // ms ahead gives fifteen minutes of one-second ticks.
                long times = dePayOffTime.getTime() - nowDate.getTime();
                CountDownManager.getInstance().start(times, 1000L, null);
            } else if (MaizuoUtils.getInstance().isTypeEighteen(orderGoodInfo.getGoodType())) {
                long times = dePayOffTime.getTime() - nowDate.getTime();
                CountDownManager.getInstance().start(times, 1000L, null);
            }
        }
        // 初始化商品和订单id等信息
        prefs.putString("", orderGoodInfo.getGoodID());
        // goodType, count, ticketPrice and cinemaId are the keys buildPayOrder and buildPayData
        // read back when the payment is built.
        prefs.putString("goodType", orderGoodInfo.getGoodType());
        prefs.putString("count", orderGoodInfo.getGoodCount() + "");
        // calcTicketPrice turns the order good into the ticket total, which getTicketPrice parses
        // back as an int.
        prefs.putString("ticketPrice", calcTicketPrice(orderGoodInfo));
        prefs.putString("cinemaId", orderDetail.getBusinessID());
        prefs.putString("cinemaName", orderDetail.getBusinessName());
        prefs.putString("offerId", "");
        prefs.putString("canuseFlag", "");
        prefs.commit();
        String realTicketType = "";
        if (MaizuoUtils.getInstance().isTypeTwoOrTwelve(orderGoodInfo.getGoodType()) || MaizuoUtils.getInstance().isTypeEighteen(orderGoodInfo.getGoodType())) {
            prefs.putString("seltickettype", orderGoodInfo.getGoodType());
            prefs.commit();
            // Types 2 and 12 read the seat block and type 18 the booking block, which has the same
            // SeatExtInfo type, so the code after this serves both.
            OrderGoodInfo.SeatExtInfo seatExtInfo = MaizuoUtils.getInstance().isTypeTwoOrTwelve(orderGoodInfo.getGoodType()) ? orderGoodInfo.getSeatExtInfo() : orderGoodInfo.getBcExtInfo();
            // A missing block blanks the film and seat keys and ends in an error instead of
            // leaving values from an earlier order.
            if (seatExtInfo == null) {
                prefs.putString("filmId", "");
                prefs.putString("showdate", "");
                prefs.putString("showtime", "");
                prefs.putString("seatId", "");
                prefs.putString("foretellId", "");
                callback.onError("\u51fa\u9519\u4e86\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                return;
            }
            realTicketType = seatExtInfo.getTicketType();
            prefs.putString("filmId", seatExtInfo.getFilmID());
            prefs.putString("filmName", seatExtInfo.getFilmName());
            // The show date keeps only year, month and day, and the show time is the compacted
            // hour and minute of the same timestamp.
            prefs.putString("showdate", DateUtils.formatTimestampString(seatExtInfo.getShowTime(), "yyyy-MM-dd"));
            prefs.putString("showtime", DateUtils.compactHourMinute(DateUtils.formatTimestampString(seatExtInfo.getShowTime(), "")));
            prefs.putString("seatId", seatExtInfo.getSeatList());
            prefs.putString("foretellId", seatExtInfo.getForetellId());
            // Only type 18 also stores its begin and end times.
            if (MaizuoUtils.getInstance().isTypeEighteen(orderGoodInfo.getGoodType())) {
                prefs.putString("begintime", DateUtils.formatTimestampString(seatExtInfo.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
                prefs.putString("endtime", DateUtils.formatTimestampString(seatExtInfo.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
            }
            prefs.commit();
        } else if (MaizuoUtils.getInstance().isTypeFifteen(orderGoodInfo.getGoodType())) {
            // Type 15 reads the reserve block; its stored start time also gives the show date as
            // yyyy-MM-dd.
            OrderGoodInfo.ReserveExtInfo reserveExtInfo = orderGoodInfo.getReserveExtInfo();
            if (reserveExtInfo == null) {
                prefs.putString("ReserveType", "");
                prefs.putString("filmId", "");
                prefs.putString("filmName", "");
                prefs.putString("seltickettype", "");
                prefs.putString("begintime", "");
                prefs.putString("endtime", "");
                prefs.putString("subId", "");
                callback.onError("\u51fa\u9519\u4e86\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                return;
            }
            realTicketType = reserveExtInfo.getTicketType();
            prefs.putString("ReserveType", reserveExtInfo.getFilmType());
            prefs.putString("filmId", reserveExtInfo.getFilmID());
            prefs.putString("filmName", reserveExtInfo.getFilmName());
            prefs.putString("seltickettype", "15");
            prefs.putString("showdate", DateUtils.reformatDate(reserveExtInfo.getStartTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
            prefs.putString("begintime", reserveExtInfo.getStartTime());
            prefs.putString("endtime", reserveExtInfo.getEndTime());
            prefs.putString("subId", reserveExtInfo.getSubID());
            prefs.commit();
        } else if (MaizuoUtils.getInstance().isTypeSix(orderGoodInfo.getGoodType())) {
            // Type six stores zero for count and prices and clears the film and seat keys.
            prefs.putString("count", "0");
            prefs.putString("ticketPrice", "0");
            prefs.putString("convertTicketUniPrice", "0");
            prefs.putString("seltickettype", "6");
            prefs.putString("filmId", "");
            prefs.putString("showdate", "");
            prefs.putString("showtime", "");
            prefs.putString("seatId", "");
            prefs.putString("foretellId", "");
            prefs.commit();
        } else if (MaizuoUtils.getInstance().isTypeOne(orderGoodInfo.getGoodType())) {
            // Type one stores the return deadline, the good name and the unit price; its ticket
            // price comes from calcTicketPrice above.
            prefs.putString("seltickettype", "1");
            prefs.putString("filmId", "");
            prefs.putString("showdate", "");
            prefs.putString("showtime", "");
            prefs.putString("seatId", "");
            prefs.putString("foretellId", "");
            prefs.putString("enddate", orderDetail.getReturnPremiumDeadLine());
            prefs.putString("goodName", orderGoodInfo.getGoodName());
            prefs.putString("convertTicketUniPrice", orderGoodInfo.getPrice());
            prefs.commit();
        } else {
            // Any other type is refused; the keys committed above stay in place.
            callback.onError("\u4e0d\u652f\u6301\u6b64\u5546\u54c1\u7c7b\u578b");
            return;
        }
        // realTicketType is set only by the seat, booking and reserve branches, and stays empty
        // for types six and one.
        prefs.putString("realTicketType", realTicketType);
        String dimensional;
        if ("1".equals(realTicketType)) {
            dimensional = "";
        } else if ("2".equals(realTicketType)) {
            dimensional = "";
        } else if ("3".equals(realTicketType)) {
            dimensional = "";
        } else {
            dimensional = "";
        }
        prefs.putString("dimensional", dimensional);
        // order_orderId is the key buildPayOrder requires; without it no payment request can be
        // built.
        prefs.putString("order_orderId", orderDetail.getOrderId());
        prefs.putString("temp_orderId", orderDetail.getOrderId());
        prefs.putString("canuseFlag", "");
        prefs.putString("PayForOrder", "payForOrder");
        // The return flag and process path of the order are stored for the pay flow;
        // pay_ProcessPath is read back by buildPayOrder.
        prefs.putInt("PayForOrder_returnFlag", orderDetail.getReturnFlag());
        prefs.putString("pay_ProcessPath", orderDetail.getProcessPath());
        String descs = "";
        // The order descriptions are stored as JSON; a serialization failure stores an empty
        // value.
        try {
            descs = JsonUtil.toJson(orderDetail.getDescs());
        } catch (Exception e) {
            // ignore
        }
        prefs.putString("descs", descs);
        prefs.commit();
        // The bound phone is replaced only when the order carries a mobile number, and it is
        // trimmed first.
        if (!StringUtil.isEmpty(orderDetail.getMobile())) {
            prefs.putString("phone", orderDetail.getMobile().trim());
            prefs.commit();
        }
        // Success is reported only after all preference writes have been committed.
        callback.onSuccess();
    }

    /**
     * Parses the stored ticketPrice; a missing key gives "0" and a non-numeric value gives 0.
     */
    public static int getTicketPrice(SharedPreferences prefs) {
        int totalPrice = 0;
        try {
            totalPrice = Integer.parseInt(PrefsHelper.getString(prefs, "ticketPrice", "0"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return totalPrice;
    }

    private static String calcTicketPrice(OrderGoodInfo ginfo) {
        int total = 0;
        // For type "2" each seat price plus the fee is summed, so "3500|4000" with fee 200 gives
        // "7900"; types such as 12 take the other branch.
        if ("2".equals(ginfo.getGoodType())) {
            OrderGoodInfo.SeatExtInfo seatExtInfo = ginfo.getSeatExtInfo();
            String[] prices = seatExtInfo.getSeatPrices().split("\\|");
            for (String price : prices) {
                total += Integer.parseInt(price) + seatExtInfo.getFee();
            }
        } else {
            // Other types multiply the unit price by the count, so "3000" times 2 gives "6000",
            // and a price that does not parse leaves "0".
            try {
                int count = ginfo.getGoodCount();
                total = Integer.parseInt(ginfo.getPrice()) * count;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return total + "";
    }
}
