/*
 * Holds the payment deduction plan for the cached order and builds payment data from it.
 * requestBestDiscoInfo fetches the server's optimal plan into bestResp. validateSolution sends a
 * changed selection to the check method, and a passing result waits in checkedResp until
 * applyChecked promotes it or clearChecked drops it. The deduction getters, pay item builders and
 * sign builders read only bestResp, and only when its overall check status equals the success
 * constant. Items are picked by type code: 2 card, 1 coupon, 3 balance. Count loaders cache the
 * available card and coupon counts and the user balance in fields and report them through
 * MatchNumCallback.
 */
package com.sollario.mall.orders.utils;

import android.content.Context;

import com.rensarix.action.callback.ActionCallback;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.encryption.MallEncryptor;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.actionentity.DiscoInfoDetail;
import com.sollario.mall.base.actionentity.DiscoInfoItem;
import com.sollario.mall.base.actionentity.DiscoSkuId;
import com.sollario.mall.base.actionentity.ReqDiscoBigEntity;
import com.sollario.mall.base.actionentity.ReqDiscoEntity;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.RxBase;
import com.sollario.mall.base.routermodel.ProviderCardSku;
import com.sollario.mall.base.utils.SessionHolder;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.orders.action.UserProviderUtils;
import com.sollario.mall.orders.model.entity.PayDedutibleItem;
import com.sollario.mall.orders.model.entity.ReqPaySign;
import com.sollario.mall.orders.model.entity.paysolution.DiscoInfoResp;
import com.sollario.mall.orders.model.entity.paysolution.OrderMatchTotal;

import java.util.ArrayList;
import java.util.List;

public class DiscoPayManager extends RxBase {
    /**
     * Shared instance, set only by createInstance.
     */
    private static DiscoPayManager instance;
    /**
     * Last card count from loadCardMatchNum; 0 after any failed load or resetState.
     */
    private int cardMatchNum;
    /**
     * Last coupon count from loadCouponMatchNum; 0 after any failed load or resetState.
     */
    private int couponMatchNum;

    /**
     * Returns the user balance last stored by loadLocalCouponNum, or 0 after resetState.
     */
    public int getLocalCouponNum() {
        return localCouponNum;
    }

    /**
     * User balance from the last loadLocalCouponNum. fillBalanceRequest sends it when the best
     * plan deducts no balance.
     */
    private int localCouponNum = 0;


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Sent as the content of card pay items when payMode is 2. resetState does not clear it.
     */
    private String content;

    /**
     * Plan behind every deduction value, pay item and sign. requestBestDiscoInfo or applyChecked
     * sets it, and removeDiscoItem edits it in place.
     */
    private DiscoInfoResp bestResp;
    /**
     * Result of the last passing validateSolution. It is kept apart from bestResp so a check
     * leaves the active plan unchanged until applyChecked.
     */
    private DiscoInfoResp checkedResp;


    /**
     * Each instance gets a fresh CompositeDisposable in the field inherited from RxBase. Every
     * request subscription here is added to it.
     */
    public DiscoPayManager() {
        this.compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }


    /**
     * Drops both plans and all cached counts; payMode and content are kept.
     */
    public void resetState() {

        bestResp = null;
        checkedResp = null;
        cardMatchNum = 0;
        couponMatchNum = 0;
        localCouponNum = 0;
        // "-1" is the same value validateSolution stores when the check response is null.
        SessionHolder.getInstance().selectedId = "-1";
    }
    public void applyChecked() {
        // Promotes only a checked plan whose overall status is the success constant. A failed or
        // absent one leaves both fields as they were.
        if (checkedResp != null && checkedResp.getCheckStatus() == DiscoInfoResp.Check_TYPE_SUCCESS) {
            this.bestResp = this.checkedResp;
            checkedResp = null;
        }
    } public void clearChecked() {
        // Discards the pending checked plan, so a later applyChecked does nothing.
        checkedResp=null;
    }


    public boolean isExpressSku(int skuId) {
        // False when there is no plan or the plan has no express SKU, whatever skuId is.
        return bestResp != null && bestResp.getExpressSku() != null && skuId == bestResp.getExpressSku
                ().getSkuId();
    }


    public int getCardDeductionValue() {
        // The card deduction counts only when both the plan and the card item passed: overall
        // status equal to the success constant and the card's own status 0. Any missing piece
        // yields 0.
        return bestResp != null && bestResp.getCheckStatus() == DiscoInfoResp.Check_TYPE_SUCCESS && bestResp.getCard() != null && bestResp
                .getCard().getDeductionInfo() != null && bestResp.getCard().getCheckStatus() == 0 ?

                bestResp.getCard().getDeductionInfo().getDeductionValue() : 0;
    }

    public int getCouponDeductionValue() {
        // Same gating as the card value, applied to the coupon item.
        return bestResp != null && bestResp.getCheckStatus() == DiscoInfoResp.Check_TYPE_SUCCESS && bestResp.getCoupon() != null
                && bestResp.getCoupon().getDeductionInfo() != null && bestResp.getCoupon().getCheckStatus
                () == 0 ?

                bestResp.getCoupon().getDeductionInfo().getDeductionValue() : 0;
    }

    public int getBalanceDeductionValue() {
        // Same gating for the balance item. The request fill methods below read this value to
        // decide the balance they send.
        return bestResp != null && bestResp.getCheckStatus() == DiscoInfoResp.Check_TYPE_SUCCESS && bestResp.getBalance() != null && bestResp
                .getBalance().getDeductionInfo() != null && bestResp.getBalance().getCheckStatus() == 0 ?
                bestResp.getBalance().getDeductionInfo().getDeductionValue() : 0;
    }


    // 类型: 2 势卡, 1 优惠券, 3 余额
    public DiscoInfoItem getBestItem(int searchType) {
        // Unlike the deduction getters, this ignores the item's own check status, so the returned
        // item may have failed. Unknown codes, or a missing or failed plan, give null.
        if (bestResp != null && bestResp.getCheckStatus() == DiscoInfoResp.Check_TYPE_SUCCESS) {

            if (2 == searchType) {
                return bestResp.getCard();
            } else if (1 == searchType) {
                return bestResp.getCoupon();
            } else if (3 == searchType) {
                return bestResp.getBalance();
            }

        }

        return null;
    }


    public DiscoInfoItem getCheckedItem(int searchType) {
        // Reads the pending checked plan instead of bestResp, with the same code mapping. It
        // returns null once applyChecked or clearChecked has run.
        if (checkedResp != null && checkedResp.getCheckStatus() == DiscoInfoResp.Check_TYPE_SUCCESS) {
            if (2 == searchType) {
                return checkedResp.getCard();
            } else if (1 == searchType) {
                return checkedResp.getCoupon();
            } else if (3 == searchType) {
                return checkedResp.getBalance();
            }
        }
        return null;
    }

    /**
     * Turns the epay details of one item of the best plan into pay entries, each carrying its SKU
     * deductions. It returns null, not an empty list, when the plan failed, the item is missing or
     * failed, or the item has no details.
     */
    public List<PayDedutibleItem> buildPayDeductibleItems(int payType) {
        List<PayDedutibleItem> paydedutibleitems = null;
        List<DiscoInfoDetail> tmpItemList = null;
        if (bestResp != null && bestResp.getCheckStatus() == DiscoInfoResp.Check_TYPE_SUCCESS) {

            if (2 == payType) {
                if (bestResp.getCard() != null && bestResp.getCard().getCheckStatus() == 0) {
                    tmpItemList = bestResp.getCard().getEpayList();
                }
            } else if (1 == payType) {
                if (bestResp.getCoupon() != null && bestResp.getCoupon().getCheckStatus() == 0) {
                    tmpItemList = bestResp.getCoupon().getEpayList();
                }
            } else if (3 == payType) {
                if (bestResp.getBalance() != null && bestResp.getBalance().getCheckStatus() == 0) {
                    tmpItemList = bestResp.getBalance().getEpayList();
                }
            }
            if (tmpItemList != null && tmpItemList.size() > 0) {
                paydedutibleitems = new ArrayList<>();
                // Null details are skipped. An entry whose encryption or SKU conversion throws is
                // logged and left out, so the list can be shorter than the details.
                for (DiscoInfoDetail discoInfoDetail : tmpItemList) {
                    if (discoInfoDetail != null) {
                        PayDedutibleItem payDedutibleItem = new PayDedutibleItem();
                        try {
                            // For cards, pay mode 2 sends type 2 with the shared content, the same
                            // for every entry. Any other mode sends type 3 with the encrypted epay
                            // id.
                            if (2 == payType) {
                                if (getPayMode() == 2) {
                                    payDedutibleItem.setType(2);
                                    payDedutibleItem.setContent(getContent());
                                } else {
                                    payDedutibleItem.setType(3);
                                    payDedutibleItem.setContent(MallEncryptor.encrypt(discoInfoDetail
                                            .getEpayId()));
                                }

                            } else if (1 == payType) {
                                // Coupons send type 1 with the encrypted epay id. For balance (3),
                                // neither type nor content is set, only the SKU list.
                                payDedutibleItem.setType(1);
                                payDedutibleItem.setContent(MallEncryptor.encrypt(discoInfoDetail
                                        .getEpayId()));
                            }
                            // The SKU list is null when the detail lists no SKUs.
                            payDedutibleItem.setSkuList(toProviderSkus(discoInfoDetail
                                    .getDiscoSkuIdList()));
                            paydedutibleitems.add(payDedutibleItem);
                        } catch (Exception e) {
                            Logger.error("DiscoUtils", "getPayInfo " + e.getMessage());
                        }

                    }
                }

            }
        }

        return paydedutibleitems;
    }

    /**
     * Copies each non-null SKU entry into a ProviderCardSku with its id, deduction value and
     * deducted count. Null or empty input gives null; a list holding only nulls gives an empty
     * list.
     */
    private List<ProviderCardSku> toProviderSkus(List<DiscoSkuId> discosku) {
        List<ProviderCardSku> skus = null;
        if (discosku != null && discosku.size() > 0) {
            skus = new ArrayList<>();
            for (DiscoSkuId one : discosku
                    ) { if (one != null) {
                skus.add(new ProviderCardSku(one.getSkuId(), one.getDeductionValue(), one
                        .getDeductedCount()));

            }
            }
            return skus;
        }
        return skus;
    }

    /**
     * Collects the sign of each item present in the best plan, in the order card, coupon, balance,
     * with codes 4, 3 and 2. Item check status is not consulted. Example: a plan with only card
     * and balance gives [(4, card sign), (2, balance sign)]. Returns null when the plan failed or
     * holds no item.
     */
    public List<ReqPaySign> buildPaySigns() {
        List<ReqPaySign> list = null;
        if (bestResp != null && bestResp.getCheckStatus() == DiscoInfoResp.Check_TYPE_SUCCESS && (bestResp.getCard() != null || bestResp
                .getCoupon() != null || bestResp.getBalance() != null)) {
            list = new ArrayList<>();
            if (bestResp.getCard() != null) {
                list.add(new ReqPaySign(4, bestResp.getCard().getSign()));
            }
            if (bestResp.getCoupon() != null) {
                list.add(new ReqPaySign(3, bestResp.getCoupon().getSign()));
            }
            if (bestResp.getBalance() != null) {
                list.add(new ReqPaySign(2, bestResp.getBalance().getSign()));
            }
        }
        return list;
    }
    /**
     * Starts the load for one type, and the answer arrives later through the callback. For a type
     * other than 1, 2 or 3, nothing is requested and the callback is not called.
     */
    public void loadMatchNumByType(Context context,int searchType,MatchNumCallback  matchNumCallback  ) {


            if (2 == searchType) {
                loadCardMatchNum(matchNumCallback);
            } else if (1 == searchType) {
                loadCouponMatchNum(matchNumCallback);
            } else if (3 == searchType) {
                // Type 3 reports the user balance from UserProviderUtils, not a server match
                // count.
                loadLocalCouponNum(context, matchNumCallback);
            }


    }

    /**
     * 可用势卡数量
     */
    public int getCardMatchNum() {
        // Cached value. It stays 0 until a loadCardMatchNum response arrives.
        return cardMatchNum;
    }

    /**
     * Posts the base order request to the card match-total method and reports a count for each
     * outcome. That is the returned total on code "0" with data, otherwise 0, including on error.
     */
    private void loadCardMatchNum(MatchNumCallback  matchNumCallback ) {
        try {
           // The subscription joins compositeDisposable, so disposing that container cancels a
           // pending load.
           compositeDisposable.add(RxHttpUtils.getInstance().postObject(buildBaseRequest(),
                   "mall.order.card.match-total.v2", new ResponseParser<ApiResponse<OrderMatchTotal>>() {
                       @Override
                      public ApiResponse<OrderMatchTotal> parse(String responseStr) throws Exception {

                           return HttpUtils.getInstance().getResponseOb(responseStr, OrderMatchTotal.class);
                        }
                    }).compose(RxSchedulers.getIoMainFlowableTransformer()).subscribeWith(

                            new io.reactivex.subscribers.DisposableSubscriber<ApiResponse<OrderMatchTotal>>() {

                                @Override
                                public void onNext(ApiResponse<OrderMatchTotal> response) {
                                    if (response != null) {
                                        // Any code other than "0", or missing data, counts as none
                                        // available. The field is updated before the callback, so
                                        // getCardMatchNum matches the reported value.
                                        if ("0".equals(response.getCode())) {
                                            if (response.getData() != null) {
                                                cardMatchNum = response.getData().getTotal();
                                                notifyCallback();
                                            } else {
                                                cardMatchNum = 0;
                                                notifyCallback();
                                            }
                                        } else {
                                            cardMatchNum = 0;
                                            notifyCallback();
                                        }
                                    } else {
                                        cardMatchNum = 0;
                                        notifyCallback();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Logger.error("DiscoUtils", "getOrderCardMatchTotal onError：" + e.getMessage());
                                    cardMatchNum = 0;
                                    notifyCallback();
                                }

                               @Override
                                public void onComplete() {

                                }
                                // Reads the field, not a parameter, so it reports whatever the
                                // branch above just stored.
                                private void notifyCallback() {
                                    if (matchNumCallback  != null) {
                                        matchNumCallback.onMatchNum(cardMatchNum);
                                    }

                                }
                            }));
        } catch (Exception e) {

            // A failure while building or subscribing still reports 0, but cardMatchNum keeps its
            // previous value.
            Logger.error("DiscoUtils", "LoadCardMatchNum Exception：" + e.getMessage());
            if (matchNumCallback  != null) {
                matchNumCallback.onMatchNum(0);
            }
            e.printStackTrace();
        }
    }
    /**
     * Receives the count for a load call, delivered after the matching field has been updated.
     */
    public interface MatchNumCallback {
        void onMatchNum(int n);
    }
    /**
     * 可用优惠卷数量
     *
     */
    public void loadCouponMatchNum(MatchNumCallback  matchNumCallback ) {
        // Mirrors loadCardMatchNum against the coupon-count method, storing the result into
        // couponMatchNum with the same fallback to 0.
        try {
            compositeDisposable.add(RxHttpUtils.getInstance().postObject(buildBaseRequest(),
                    "mall.order.coupon-count.v2", new ResponseParser<ApiResponse<OrderMatchTotal>>() {
                        @Override
                        public ApiResponse<OrderMatchTotal> parse(String responseStr) throws Exception {

                            return HttpUtils.getInstance().getResponseOb(responseStr, OrderMatchTotal.class);
                        }
                    }).compose(RxSchedulers.getIoMainFlowableTransformer()).subscribeWith(

                            new io.reactivex.subscribers.DisposableSubscriber<ApiResponse<OrderMatchTotal>>() {

                                @Override
                                public void onNext(ApiResponse<OrderMatchTotal> response) {
                                    if (response != null) {
                                        if ("0".equals(response.getCode())) {
                                            if (response.getData() != null) {
                                                couponMatchNum = response.getData().getTotal();
                                                notifyCallback();
                                            } else {
                                                couponMatchNum = 0;
                                                notifyCallback();
                                            }
                                        } else {
                                            couponMatchNum = 0;
                                            notifyCallback();
                                        }
                                    } else {
                                        couponMatchNum = 0;
                                        notifyCallback();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Logger.error("DiscoUtils", "getOrderCardMatchTotal onError：" + e.getMessage());
                                    couponMatchNum = 0;
                                    notifyCallback();
                                }

                                @Override
                                public void onComplete() {

                                }
                                // Reports couponMatchNum as just set by the calling branch.
                                private void notifyCallback() {
                                    if (matchNumCallback  != null) {
                                        matchNumCallback.onMatchNum(couponMatchNum);
                                    }

                                }
                            }));
        } catch (Exception e) {

            // couponMatchNum keeps its old value on this path.
            Logger.error("DiscoUtils", "LoadCouponMatchNum Exception：" + e.getMessage());
            if (matchNumCallback  != null) {
                matchNumCallback.onMatchNum(0);
            }
            e.printStackTrace();
        }
    }

    /**
     * 用户余额
     */
    private void loadLocalCouponNum(Context context, MatchNumCallback matchNumCallback) {
        // Asks UserProviderUtils for the balance. The messages write localCouponNum and onFinish
        // reports it, so the value reported is whatever the last message left.
        try {
            UserProviderUtils.getInstance().getUserBalance(context,new ActionCallback() {
                @Override
                public void onMessageWithArgs(String s, Object... objects) {
                    // Only a non-null first argument is taken, cast to Integer. Otherwise the
                    // previous balance is kept and later reported.
                    if (objects != null && objects[0] != null) {

                        localCouponNum = (Integer) objects[0];
                    }
                }

                @Override
                public void onMessage(String s) {
                    // A plain message sets the balance to 0.
                    localCouponNum = 0;
                }
                @Override
                public void onFinish(){
                    // Reporting happens only here, not on each message.
                    if (matchNumCallback != null) {
                        matchNumCallback.onMatchNum(localCouponNum);
                    }
                }
            });

        } catch (Exception e) {
            // A setup failure reports 0 without clearing localCouponNum.
            Logger.error("DiscoUtils", "LoadCouponMatchNum Exception：" + e.getMessage());
            if (matchNumCallback  != null) {
                matchNumCallback.onMatchNum(0);
            }
            e.printStackTrace();
        }
    }

    /**
     * Fetches the server's optimal plan for the cached order number. Only a response with code
     * "0", data present and check status 0 replaces bestResp; any other result keeps the previous
     * plan.
     */
    public void requestBestDiscoInfo(DiscoCallback discoCallback) {
        try {
            compositeDisposable.add(RxHttpUtils.getInstance().postObject(buildBaseRequest(),
                    "mall.order.optimal-pay.v2", new ResponseParser<ApiResponse<DiscoInfoResp>>() {
                        @Override
                        public ApiResponse<DiscoInfoResp> parse(String responseStr) throws Exception {

                            return HttpUtils.getInstance().getResponseOb(responseStr, DiscoInfoResp.class);
                        }
                    }).compose(RxSchedulers.getIoMainFlowableTransformer()).subscribeWith(

                            new io.reactivex.subscribers.DisposableSubscriber<ApiResponse<DiscoInfoResp>>() {

                                @Override
                                public void onNext(ApiResponse<DiscoInfoResp> response) {

                                    // checkedResp is not touched here.
                                    if (response != null && "0".equals(response.getCode()) && response
                                            .getData() != null && response.getData().getCheckStatus() == 0) {
                                        bestResp = response.getData();
                                    }
                                    // onFinish runs whether or not the plan was accepted, so the
                                    // caller can refresh from bestResp either way.
                                    if (discoCallback != null) {
                                        discoCallback.onFinish();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Logger.error("DiscoUtils", "requestBestDiscoInfo onError：" + e.getMessage());
                                    if (discoCallback != null) {
                                        discoCallback.onFinish();
                                    }
                                }

                                @Override
                                public void onComplete() {

                                }


                            }));
        } catch (Exception e) {

            // Only logged; discoCallback is not called on this path.
            Logger.error("DiscoUtils", "requestBestDiscoInfo Exception：" + e.getMessage());
        }
    }

    /**
     * Removes one item from the best plan in place. Later deduction values, pay items, signs and
     * the lists rebuilt by the fill methods no longer include it. With no plan, or for other
     * codes, it does nothing.
     */
    public void removeDiscoItem(int payType) {
        if (2 == payType) {
            if (bestResp != null) {
                bestResp.setCard(null);
            }
        } else if (1 == payType) {
            if (bestResp != null) {
                bestResp.setCoupon(null);
            }
        } else if (3 == payType) {
            if (bestResp != null) {
                bestResp.setBalance(null);
            }
        }
    }


    /**
     * Sends the caller's changed selection for payType to the check method. A pass stores
     * checkedResp and hands the item for payType to onItemSelected. A failure goes to onValidated
     * with a code, a message and the item for payType. Both paths then call onFinish.
     */
    public void  validateSolution(DiscoCallback discoCallback,List<ReqDiscoEntity> reqEntitys,
                                     int payType) {
        try {
            compositeDisposable.add(RxHttpUtils.getInstance().postObject(buildDeductibleRequest(reqEntitys,
                    payType), "mall.order.check-pay.v2", new ResponseParser<ApiResponse<DiscoInfoResp>>() {
                @Override
                public ApiResponse<DiscoInfoResp> parse(String responseStr) throws
                        Exception {

                    return HttpUtils.getInstance().getResponseOb(responseStr, DiscoInfoResp.class);
                }
            }).compose(RxSchedulers.getIoMainFlowableTransformer()).subscribeWith(

                    new io.reactivex.subscribers.DisposableSubscriber<ApiResponse<DiscoInfoResp>>() {

                        @Override
                        public void onNext(ApiResponse<DiscoInfoResp> response) {
                            // The response code, or "-1" without a response, is stored before any
                            // branching, for success and failure alike.
                            SessionHolder.getInstance().selectedId = response != null ? response.getCode
                                    () : "-1";
                            if (response != null && "0".equals(response.getCode())) {
                                if (response.getData() != null) {

                                    // Check status 0 passes. bestResp stays unchanged until
                                    // applyChecked.
                                    if (response.getData().getCheckStatus() == 0) {
                                        checkedResp = response.getData();
                                        if (2 == payType) {
                                            notifySelected(response.getData().getCard());
                                        } else if (1 == payType) {
                                            notifySelected(response.getData().getCoupon());
                                        } else if (3 == payType) {
                                            notifySelected(response.getData().getBalance());
                                        }
                                    } else {
                                        // Picks the error code and message. Overall status 2 uses
                                        // the card's status and message, status 1 the coupon's,
                                        // and any other status the overall status and message. The
                                        // item message wins unless it is empty, in which case the
                                        // overall one is used. Example: overall 1, coupon status 7
                                        // and an empty coupon message give code 7 with the overall
                                        // message. A missing card or coupon leaves code 0 and a
                                        // null message.
                                        String request_msg = null;
                                        int request_code = 0;
                                        if (2 == response.getData().getCheckStatus()) {
                                            if (response.getData().getCard() != null) {
                                                request_code = response.getData().getCard().getCheckStatus();
                                                request_msg = StringUtils.isEmpty(response
                                                        .getData().getCard().getCheckMsg()) ?
                                                        response.getData().getCheckMsg() : response
                                                        .getData().getCard().getCheckMsg();
                                            }
                                        } else {
                                            if (1 != response.getData()
                                                    .getCheckStatus()) {
                                                request_code = response.getData().getCheckStatus();
                                                request_msg = response.getData().getCheckMsg();
                                            } else {
                                                if (response.getData().getCoupon() != null) {
                                                    request_code = response.getData().getCoupon().getCheckStatus
                                                            ();
                                                    request_msg = StringUtils.isEmpty(response.getData
                                                            ().getCoupon().getCheckMsg()) ? response
                                                            .getData().getCheckMsg() : response.getData
                                                            ().getCoupon().getCheckMsg();

                                                }
                                            }
                                        }
                                        // The item reported follows payType, independently of
                                        // which item supplied the code above.
                                        DiscoInfoItem  errorDisco=null;
                                        if (2 == payType) {
                                            errorDisco=response.getData().getCard();
                                        } else if (1 == payType) {
                                            errorDisco=response.getData().getCoupon();
                                        } else if (3 == payType) {
                                            errorDisco=response.getData().getBalance();
                                        }

                                        notifyValidated(request_code, request_msg,errorDisco);
                                    }
                                } else {
                                    // Code "0" without data reports -1.
                                    notifyValidated(-1, null,null);
                                }
                            } else {
                                try {
                                    if (response != null) {
                                        // A code other than "0" is reported as its integer value
                                        // with the server message. A code that is not a number
                                        // throws NumberFormatException, which is caught below and
                                        // reported as -1.
                                        notifyValidated(Integer.valueOf(response.getCode()), response
                                                .getMsg(),null);
                                    } else {
                                        notifyValidated(-1, null,null);
                                    }
                                } catch (Exception e) {
                                    Logger.error("DiscoUtils", "ValiditySolution onNext  : " + e
                                            .getMessage());
                                    notifyValidated(-1, null,null);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.error("DiscoUtils", "getOrderCardMatchTotal onError：" + e.getMessage());
                            // Errors report -1 with no message or item.
                            notifyValidated(-1, null,null);
                            // Calls RxBase's DisposableClear after error, and after completion
                            // below. The other requests here do not call it.
                            DisposableClear();
                        }

                        @Override
                        public void onComplete() {
                            DisposableClear();
                        }

                        // Calls onItemSelected, then onFinish. Nothing happens when discoCallback
                        // is null.
                        public void notifySelected(DiscoInfoItem discoInfoItem)
                        {
                            if (discoCallback  != null) {
                                discoCallback.onItemSelected(discoInfoItem);
                                discoCallback.onFinish();
                            }

                        }
                        // Calls onValidated, then onFinish, in that order.
                        public void notifyValidated(int errCode, String errMsge,DiscoInfoItem errorDisco)
                        {
                            if (discoCallback  != null) {
                                discoCallback.onValidated(errCode, errMsge,errorDisco);
                                discoCallback.onFinish();
                            }

                        }
                    }));
        } catch (Exception e) {
            Logger.error("DiscoUtils", "ValiditySolution Exception：" + e.getMessage());

        }
    }

    /**
     * validateSolution calls onValidated or onItemSelected, followed by onFinish.
     * requestBestDiscoInfo calls only onFinish.
     */
    public interface DiscoCallback {

        /**
         * errCode is -1 for missing data, errors and non-numeric codes. errorDisco may be null.
         */
        void onValidated(int errCode, String err_msg,DiscoInfoItem errorDisco);

        void onFinish();

        void onItemSelected(DiscoInfoItem discoInfoItem);

    }

    /**
     * A request carrying only the cached order number, used by the best-plan and count requests.
     */
    public ReqDiscoBigEntity buildBaseRequest() {

        return new ReqDiscoBigEntity(OrderCacheProvider.getInstance().getOrderNo());
    }

    /**
     * 组装配冲方案接口请求参数对象
     */
    private ReqDiscoBigEntity buildDeductibleRequest(List<ReqDiscoEntity> reqDiscoEntities, int
            payType) {

        // Stays null until construction succeeds. If anything below throws, the error is logged
        // and the partly filled or null entity is still returned and posted.
        ReqDiscoBigEntity reqDiscoEntity = null;

        try {
            reqDiscoEntity = new ReqDiscoBigEntity(OrderCacheProvider.getInstance()
                    .getOrderNo());

            // payType 2 (card) goes to fillCouponRequest and 1 (coupon) to fillCardRequest. Each
            // puts the caller's list in the slot being changed and rebuilds the other slot from
            // the best plan.
            if (2 == payType) {
                fillCouponRequest(reqDiscoEntities, reqDiscoEntity);
            } else if (1 == payType) {
                fillCardRequest(reqDiscoEntities, reqDiscoEntity);
            } else if (3 == payType) {
                // A balance change sends no caller list. Both the card and coupon lists come from
                // the best plan.
                fillBalanceRequest(reqDiscoEntity);
            }

        } catch (Exception e) {
            Logger.error("DiscoUtils", "getReqByDeductible  : " + e.getMessage());
        }
        return reqDiscoEntity;
    }

    /**
     * Fills a request for a changed card selection: the caller's entities as the card list, the
     * current balance deduction, and the best plan's coupon epay ids re-encrypted as type 1
     * entries.
     */
    private void fillCouponRequest(List<ReqDiscoEntity> reqDiscoEntities,
                                   ReqDiscoBigEntity reqDiscoEntity) {
        // 填充优惠码支付方案

        reqDiscoEntity.setCardList(reqDiscoEntities);
        // Keeps the balance the best plan currently deducts, or 0 if none.
        reqDiscoEntity.setBalance(getBalanceDeductionValue

                ());//余额
        // Without a passing plan or a coupon item, couponList is left unset rather than emptied.
        if (bestResp != null && bestResp.getCheckStatus() == DiscoInfoResp.Check_TYPE_SUCCESS && bestResp.getCoupon() != null) {

            List<DiscoInfoDetail> epays = bestResp.getCoupon().getEpayList();
            List<ReqDiscoEntity> newCouponEntities = new ArrayList<>();
            if (epays != null && epays.size() > 0) {

                for (DiscoInfoDetail epay : epays) {
                    // Entries with an empty epay id are skipped. One whose encryption throws is
                    // logged and dropped.
                    if (epay != null && !StringUtils.isEmpty(epay.getEpayId())) {
                        try {
                            ReqDiscoEntity reqDiscoEntity2 = new ReqDiscoEntity(1, MallEncryptor.encrypt(epay.getEpayId()));
                            newCouponEntities.add(reqDiscoEntity2);
                        } catch (Exception e) {
                            Logger.error("DiscoUtils", "getReqByDeductible  Coupon get: " + e
                                    .getMessage());
                        }
                    }
                }
            }
            reqDiscoEntity.setCouponList(newCouponEntities);
        }
    }

    /**
     * Counterpart for a changed coupon selection: the caller's entities as coupons, and the best
     * plan's card epays as type 3 entries with a select count.
     */
    private void fillCardRequest(List<ReqDiscoEntity> reqDiscoEntities,
                                 ReqDiscoBigEntity reqDiscoEntity) {
        // 填充势卡支付方案
        reqDiscoEntity.setCouponList(reqDiscoEntities);// 优惠券

        reqDiscoEntity.setBalance(getBalanceDeductionValue());//余额

        // With no card item or no passing plan, cardList is left unset.
        if (bestResp != null && bestResp.getCheckStatus() == DiscoInfoResp.Check_TYPE_SUCCESS && bestResp.getCard() != null) {

            List<DiscoInfoDetail> epays = bestResp.getCard().getEpayList();
            List<ReqDiscoEntity> newCardEntities = new ArrayList<>();
            if (epays != null && epays.size() > 0) {

                for (DiscoInfoDetail epay : epays) {
                    if (epay != null && !StringUtils.isEmpty(epay.getEpayId())) {
                        try {
                            ReqDiscoEntity reqDiscoEntity2 = new ReqDiscoEntity(3, MallEncryptor.encrypt(epay.getEpayId()));
                            // The select count is the total deducted count across the detail's
                            // SKUs.
                            reqDiscoEntity2.setSelectCount(sumDeductedCount(epay.getDiscoSkuIdList()));
                            newCardEntities.add(reqDiscoEntity2);
                        } catch (Exception e) {
                            Logger.error("DiscoUtils", "getReqByDeductible  Card get: " + e.getMessage());
                        }
                    }

                }

            }
            reqDiscoEntity.setCardList(newCardEntities);
        }
    }

    /**
     * For a balance change, both other selections are kept from the best plan. The balance sent
     * flips: 0 when the plan already deducts balance, otherwise the whole localCouponNum. Example:
     * a plan deducting 500 sends 0; a plan deducting nothing, with localCouponNum 1200, sends
     * 1200.
     */
    private void fillBalanceRequest(ReqDiscoBigEntity reqDiscoEntity) {
        // 填充势卡支付方案,包含余额

        reqDiscoEntity.setBalance(getBalanceDeductionValue() > 0 ? 0 : localCouponNum);// 填充余额

        // The card and coupon lists are rebuilt the same way as in fillCardRequest and
        // fillCouponRequest.
        if (bestResp != null && bestResp.getCheckStatus() == DiscoInfoResp.Check_TYPE_SUCCESS && bestResp.getCard() != null) {

            List<DiscoInfoDetail> epays = bestResp.getCard().getEpayList();
            List<ReqDiscoEntity> newCardEntities = new ArrayList<>();

            if (epays != null && epays.size() > 0) {
                for (DiscoInfoDetail epay : epays) {
                    if (epay != null && !StringUtils.isEmpty(epay.getEpayId())) {
                        try {
                            ReqDiscoEntity reqDiscoEntity2 = new ReqDiscoEntity(3, MallEncryptor.encrypt(epay.getEpayId()));
                            reqDiscoEntity2.setSelectCount(sumDeductedCount(epay
                                    .getDiscoSkuIdList()));
                            newCardEntities.add(reqDiscoEntity2);
                        } catch (Exception e) {
                            Logger.error("DiscoUtils", "getReqByDeductible  Card get: " + e
                                    .getMessage());
                        }
                    }

                }

            }
            reqDiscoEntity.setCardList(newCardEntities);
        }
        if (bestResp != null && bestResp.getCheckStatus() == DiscoInfoResp.Check_TYPE_SUCCESS && bestResp.getCoupon() != null) {

            List<DiscoInfoDetail> epays = bestResp.getCoupon().getEpayList();
            List<ReqDiscoEntity> newCouponEntities = new ArrayList<>();
            if (epays != null && epays.size() > 0) {

                for (DiscoInfoDetail epay : epays) {
                    if (epay != null && !StringUtils.isEmpty(epay.getEpayId())) {
                        try {
                            ReqDiscoEntity reqDiscoEntity2 = new ReqDiscoEntity(1, MallEncryptor.encrypt(epay.getEpayId()));
                            newCouponEntities.add(reqDiscoEntity2);
                        } catch (Exception e) {
                            Logger.error("DiscoUtils", "getReqByDeductible  Coupon get: " + e
                                    .getMessage());
                        }
                    }
                }
            }
            reqDiscoEntity.setCouponList(newCouponEntities);
        }
    }


    /**
     * Adds up the deducted counts; a null list gives 0. Example: counts 2 and 3 give 5.
     */
    private int sumDeductedCount(List<DiscoSkuId> skus) {
        int sum = 0;
        if (skus != null) {
            for (DiscoSkuId one : skus) {
                sum += one.getDeductedCount();
            }
        }
        return sum;
    }



    /**
     * Replaces the shared instance on every call. Earlier holders keep their own older instance,
     * with its own state and disposables.
     */
    public static DiscoPayManager createInstance() {
        instance = new DiscoPayManager();
        return instance;
    }

    /**
     * Null until createInstance has run.
     */
    public static DiscoPayManager getInstance() {
        return instance;
    }

    /**
     * Selects how card pay items are built; only the value 2 changes buildPayDeductibleItems. It
     * defaults to 0 and resetState does not clear it.
     */
    private int payMode=0;

    public int getPayMode() {
        return payMode;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }
}
