/*
 * Runs the user-card flows: it builds encrypted card request entities, opens the card detail, bind
 * and scan screens, and calls the card list, detail, token and order-match endpoints plus a
 * discount query. Requests made here go through RxHttpUtils with a ResponseParser that turns the
 * raw reply string into an ApiResponse. Each subscription is added to the compositeDisposable that
 * the constructor creates, so the instance from getInstance holds the subscriptions it starts.
 * Results reach the caller through the nested callback interfaces: status "0" means success and
 * every other case ends in onError. Order matching and token refresh first wait for an
 * asynchronous value from DeductProviderUtils (a base request with a pre-order id, or a mobile
 * number) before they send their own request, and static helpers turn discount results into
 * display text and CardPay lists, build request entities, and classify card and ticket types by
 * fixed numbers.
 */
package com.sollario.mall.deduct.card;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.rensarix.action.callback.ActionCallback;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.encryption.MallEncryptor;
import com.rensarix.baselibrary.base.encryption.EncryptUtils;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.actionentity.DiscoInfoDetail;
import com.sollario.mall.base.actionentity.DiscoInfoItem;
import com.sollario.mall.base.actionentity.DiscoSkuId;
import com.sollario.mall.base.actionentity.ExtraInfo;
import com.sollario.mall.base.actionentity.ReqDiscoBigEntity;
import com.sollario.mall.base.actionentity.ReqDiscoEntity;
import com.sollario.mall.base.callback.StringCallback;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.mvp.RxBase;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.deduct.activity.BindCardActivity;
import com.sollario.mall.deduct.activity.CardDetailActivity;
import com.sollario.mall.deduct.activity.ScanActivity;
import com.sollario.mall.deduct.model.enity.CardPay;
import com.sollario.mall.deduct.model.enity.ProviderCardSku;
import com.sollario.mall.deduct.model.enity.request.ReqOrderCardMatch;
import com.sollario.mall.deduct.model.enity.response.CardAuthToken;
import com.sollario.mall.deduct.model.enity.response.CardDetail;
import com.sollario.mall.deduct.model.enity.response.CardItem;
import com.sollario.mall.deduct.model.enity.response.CategoryInfo;
import com.sollario.mall.deduct.model.enity.response.TicketInfo;
import com.sollario.mall.deduct.provider.DeductProviderUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 充值用户卡的相关流程操作
 */

public class CardUtils extends RxBase {
    /**
     * Log tag used by every info and error line in this class.
     */
    private static final String TAG = "CardUtils";

    /**
     * Lazily created shared instance; it is protected, so a subclass in the package hierarchy can
     * replace it.
     */
    protected static CardUtils instance;

    /**
     * Creates the instance on the first call and returns the same object afterwards, so callers
     * share one disposable container.
     */
    public static CardUtils getInstance() {
        if (instance == null) {
            instance = new CardUtils();
        }
        return instance;
    }

    /**
     * Picks one identifier in a fixed priority and encrypts it as the entity content: card token
     * gives type 3, unique card id gives type 1, card number plus password gives type 2, and bar
     * code gives type 4. The first non-empty input wins, so a call that passes both a token and an
     * id sends only the token. If every input is empty, the entity comes back with type and
     * content never set. Example: number "A" with password "B" sends the encryption of "A|"
     * followed by the separately encrypted "B".
     */
    public static ReqDiscoEntity createReqEntity(String uniqueCardId, String cardNum, String cardPwd, String cardToken, String barCode) {
        // Starts as null so that the catch path can return null instead of a half-filled entity.
        ReqDiscoEntity entity = null;
        try {
            entity = new ReqDiscoEntity();
            if (!StringUtils.isEmpty(cardToken)) {
                entity.setType(3);
                entity.setContent(MallEncryptor.encrypt(cardToken));
            } else if (!StringUtils.isEmpty(uniqueCardId)) {
                entity.setType(1);
                entity.setContent(MallEncryptor.encrypt(uniqueCardId));
            } else if (!StringUtils.isEmpty(cardNum) && !StringUtils.isEmpty(cardPwd)) {
                entity.setType(2);
                entity.setContent(MallEncryptor.encrypt(cardNum + "|" + EncryptUtils.encrypt(cardPwd)));
            } else if (!StringUtils.isEmpty(barCode)) {
                entity.setType(4);
                entity.setContent(MallEncryptor.encrypt(barCode));
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
            // Any failure, for example inside an encryptor, drops the entity completely, so
            // callers must check for null.
            entity = null;
        }
        return entity;
    }

    /**
     * The disposable container must exist before any request method runs, because every method
     * here adds its subscription to it. The constructor is public, so a separately built instance
     * keeps its own container.
     */
    public CardUtils() {
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * 卡详情
     *
     * @param context
     * @param cardDetail
     * @param cardToken
     */
    public void toCardDetail(Context context, CardDetail cardDetail, String cardToken) {
        // The card token is stored under the "card_uniquecardid" extra. This method does not check
        // context for null and adds no new-task flag, so callers need an activity context.
        Intent intent = new Intent(context, CardDetailActivity.class);
        intent.putExtra("card_carddetail", cardDetail);
        intent.putExtra("card_uniquecardid", cardToken);
        context.startActivity(intent);
    }

    /**
     * 跳转绑卡页面
     *
     * @param context
     */
    public void toCardQuery(Context context) {
        // A null context is ignored quietly, with no exception and no log.
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, BindCardActivity.class);
            // Android needs the new-task flag to start an activity from a context that is not an
            // activity, such as an application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, "toCardQuery  : " + e.getMessage());
        }
    }

    /**
     * 按卡码跳转卡详情或绑卡页面
     *
     * @param context
     */
    public void toCardDetailByCode(Context context, String code, DeductProviderUtils.ResultCallback callback) {
        // A null context is treated as a programming error here and thrown, while the other
        // navigation methods just return.
        if (context == null) {
            throw new IllegalArgumentException("context is not null");
        }
        // An empty code only shows a toast, and the callback is never called.
        if (StringUtils.isEmpty(code)) {
            ToastUtils.showShortToast(context, "code is null");
            return;
        }
        try {
            Intent intent = new Intent(context, BindCardActivity.class);
            // Without a callback there is no lookup: the bind page opens with only the raw code
            // and decides for itself.
            if (callback == null) {
                intent.putExtra("card_code", code);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
            // Looks the code up as type 1 with its content encrypted, then routes on the result.
            // The intent built above is used only in the branch for a card that is not bound.
            queryCardDetail(1, MallEncryptor.encrypt(code), new CardDetailCallback() {
                @Override
                public void onSuccess(CardDetail obj) {
                    // The order of checks matters. A card bound by someone else fails first, and a
                    // card bound by this user opens its detail whatever its valid flag. Only after
                    // that do frozen (4) and blacklisted (5) valid flags fail. Example: an own
                    // card with valid flag 4 still opens the detail, while an unbound card with
                    // valid flag 4 ends in onError.
                    if (CardDetail.BindFlag_otherBind_2 == obj.getBindFlag()) {//绑定别人
                        /**
                         * 2、别人的自动走失败回调逻辑
                         */
                        callback.onError("", "");

                    } else if (CardDetail.BindFlag_hasBind_1 == obj.getBindFlag()) {//绑定自己
                        /**
                         * 1、自己的(不管状态)走用户卡详情
                         */
                        toCardDetail(context, obj, null);
                        // onComplete is called right after the detail screen is started, not when
                        // that screen finishes.
                        callback.onComplete();
                    } else if (4 == obj.getValidFlag()) {//冻结的
                        callback.onError("", "");
                    } else if (5 == obj.getValidFlag()) {//拉黑的
                        callback.onError("", "");
                    } else if (CardDetail.BindFlag_noBind_0 == obj.getBindFlag()) {
                        intent.putExtra("card_carddetail", obj);
                        intent.putExtra("card_code", code);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        callback.onComplete();
                    } else {
                        // Any bind flag outside the three known values is reported as a failure
                        // with empty code and message.
                        callback.onError("", "");
                    }

                }

                @Override
                public void onError(String code, String msg) {
                    // Lookup failures pass through unchanged, with the code and message from
                    // queryCardDetail.
                    callback.onError(code, msg);
                }
            });

        } catch (Exception e) {
            // Exceptions thrown while the lookup is started are logged here only, and the callback
            // gets neither onError nor onComplete.
            Logger.error(TAG, "toCardDetailByCode Exception:" + e.getMessage());
        }
    }

    /**
     * 请求用户的卡券列表
     *
     * @param cardType
     * @param currentPage
     * @param pageSize
     * @param callback
     */
    public void fetchCardList(int cardType, int currentPage, int pageSize, CardListCallback callback) {
        // Loads one page of the user's cards of the given type and reports the parsed list or an
        // error through the callback.
        Logger.info(TAG, "fetchCardList :");
        try {
            // Because of generic erasure, Gson needs a TypeToken to describe List<CardItem> so
            // that the reply's list can be built with the right element type.
            ResponseParser<ApiResponse<CardItem>> responseParser = new ResponseParser<ApiResponse<CardItem>>() {
                @Override
                public ApiResponse<CardItem> parse(String data) throws Exception {
                    TypeToken<List<CardItem>> toke = new TypeToken<List<CardItem>>() {
                    };
                    Type mType = toke.getType();
                    return HttpUtils.getInstance().getResponseListOb(data, CardItem.class, mType);
                }
            };
            // Plain concatenated GET parameters, so cardType 1, page 2 and size 20 give
            // "cardType=1&pageNum=2&pageSize=20".
            String params = "cardType=" + cardType + "&pageNum=" + currentPage + "&pageSize=" + pageSize;
            RxHttpUtils rxHttpUtils = RxHttpUtils.getInstance();
            // Adding the subscription to the shared container ties its lifetime to that container.
            compositeDisposable.add(
                    rxHttpUtils.getRequest(params, "mall.user.card.list", responseParser)
                            .compose(RxSchedulers.getIoMainFlowableTransformer())
                            .subscribeWith(new ErrorObserver() {
                                @Override
                                public void onNext(Object object) {
                                    ApiResponse<CardItem> apiResponse = (ApiResponse<CardItem>) object;
                                    if (apiResponse != null) {
                                        // Only status "0" counts as success; any other status is
                                        // passed on together with the server message.
                                        if ("0".equals(apiResponse.getStatus())) {
                                            if (callback != null) {
                                                callback.onSuccess(apiResponse.getDataList());
                                            }

                                        } else {
                                            if (callback != null) {
                                                callback.onError(apiResponse.getStatus(), apiResponse.getMsg());
                                            }
                                        }
                                    } else {
                                        if (callback != null) {
                                            // A null response is reported with empty code and null
                                            // message, the same shape used for every local failure
                                            // in this method.
                                            callback.onError("", null);
                                        }
                                        Logger.error(TAG, "fetchCardList onNext:无响应");
                                    }

                                }

                                @Override
                                public void onRawError(Throwable throwable) {
                                    Logger.error(TAG, "fetchCardList onDefaultError" + throwable.getMessage());
                                    if (callback != null) {
                                        callback.onError("", null);
                                    }
                                }

                                @Override
                                public void onComplete() {

                                }

                                // Unlike queryCardDetail, this path drops the received code and
                                // message and reports empty code and null message.
                                @Override
                                public void onCodeError(String code, String msg) {
                                    Logger.error(TAG, "fetchCardList onNetWorkError" + msg);
                                    if (callback != null) {
                                        callback.onError("", null);
                                    }
                                }
                            })
            );
        } catch (Exception e) {

            // Catches exceptions thrown while the request is being set up and reports them in the
            // same shape as the other failures.
            Logger.error(TAG, "fetchCardList Exception" + e.getMessage());
            if (callback != null) {
                callback.onError("", null);
            }
        }
    }

    /**
     * 查询用户卡
     *
     * @param type
     * @param content
     * @param callback
     */
    public void queryCardDetail(int type, String content, CardDetailCallback callback) {
        // Fetches a single card's details. Callers in this class pass content that is already
        // encrypted, so it is sent as given.
        Logger.info(TAG, "queryCardDetail");
        try {
            // Type 0 or empty content throws, and the catch below turns that into onError("", ""),
            // so invalid input never reaches the network.
            if (type == 0 || StringUtils.isEmpty(content)) {
                throw new IllegalArgumentException("parameter is null");
            }
            // Type 3 goes to the unique-code endpoint and every other type goes to the general
            // detail endpoint.
            String apiName = (3 == type) ? "mall.user.card.detail-unique-code" : "mall.user.card.detail";

            ReqDiscoEntity entity = new ReqDiscoEntity(type, content);
            ResponseParser<ApiResponse<CardDetail>> responseParser = new ResponseParser<ApiResponse<CardDetail>>() {
                @Override
                public ApiResponse<CardDetail> parse(String data) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(data, CardDetail.class);
                }
            };

            RxHttpUtils rxHttpUtils = RxHttpUtils.getInstance();
            compositeDisposable.add(
                    rxHttpUtils.postObject(entity, apiName, responseParser)
                            .compose(RxSchedulers.getIoMainFlowableTransformer())
                            .subscribeWith(new ErrorObserver() {
                                @Override
                                public void onNext(Object object) {
                                    ApiResponse<CardDetail> response = (ApiResponse<CardDetail>) object;
                                    // A null response and a non-zero status both become errors;
                                    // only status "0" passes its data, which may itself be null,
                                    // to onSuccess.
                                    if (response != null) {
                                        if (callback != null) {
                                            if ("0".equals(response.getStatus())) {
                                                callback.onSuccess(response.getData());
                                            } else {
                                                callback.onError(response.getStatus(), response.getMsg());
                                            }
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onError("", "");
                                        }
                                    }
                                }

                                @Override
                                public void onRawError(Throwable throwable) {
                                    Logger.error(TAG, "queryCardDetail onDefaultError:" + throwable.getMessage());
                                    if (callback != null) {
                                        callback.onError("", "");
                                    }
                                }

                                @Override
                                public void onComplete() {

                                }

                                // Here the received code and message are forwarded to the caller
                                // unchanged.
                                @Override
                                public void onCodeError(String code, String msg) {
                                    Logger.error(TAG, "queryCardDetail onNetWorkError:" + msg);
                                    if (callback != null) {
                                        callback.onError(code, msg);
                                    }
                                }
                            })
            );
        } catch (Exception e) {

            // Also catches the argument exception thrown above, so bad input reaches the callback
            // as onError("", "").
            Logger.error(TAG, "queryCardDetail Exception:" + e.getMessage());
            if (callback != null) {
                callback.onError("", "");
            }
        }
    }

    /**
     * 为优惠匹配卡券
     *
     * @param context
     * @param enties
     * @param callback
     */
    public void fetchOrderMatchCard(Context context, final List<ReqDiscoEntity> enties, OrderMatchCallback callback) {
        // Two steps run in order: first an asynchronous base request is fetched to get the
        // pre-order id, then the match request is posted with that id and the given entities.
        Logger.info(TAG, "fetchOrderMatchCard");
        try {
            DeductProviderUtils.getInstance().fetchBaseRequest(context, new DeductProviderUtils.DiscoBigCallback() {

                @Override
                public void onBigEntity(ReqDiscoBigEntity entity) {
                    // Without a base request there is no pre-order id, so the match is not sent
                    // and the caller gets onError("", "").
                    if (entity == null) {
                        if (callback != null) {
                            callback.onError("", "");
                        }
                        return;
                    }
                    // The request combines the pre-order id from the base request with the
                    // caller's card entities exactly as they were passed in.
                    ReqOrderCardMatch reqMatch = new ReqOrderCardMatch(entity.getPreOrderId(), enties);
                    ResponseParser<ApiResponse<CardItem>> responseParser = new ResponseParser<ApiResponse<CardItem>>() {
                        @Override
                        public ApiResponse<CardItem> parse(String s) throws Exception {
                            TypeToken<List<CardItem>> toke = new TypeToken<List<CardItem>>() {
                            };
                            Type mType = toke.getType();
                            return HttpUtils.getInstance().getResponseListOb(s, CardItem.class, mType);
                        }
                    };

                    RxHttpUtils rxHttpUtils = RxHttpUtils.getInstance();
                    // The match request's subscription is added to the shared container only once
                    // the base-request callback runs.
                    compositeDisposable.add(
                            rxHttpUtils.postObject(reqMatch, "mall.order.card.match.v2", responseParser)
                                    .compose(RxSchedulers.getIoMainFlowableTransformer())
                                    .subscribeWith(new ErrorObserver() {
                                        @Override
                                        public void onNext(Object object) {
                                            ApiResponse<CardItem> response = (ApiResponse<CardItem>) object;
                                            if (callback != null) {
                                                // Inside a non-null callback, a null response and a
                                                // non-zero status both end in onError; status "0"
                                                // passes the list.
                                                if (response != null) {
                                                    if ("0".equals(response.getStatus())) {
                                                        callback.onSuccess(response.getDataList());
                                                    } else {
                                                        callback.onError(response.getStatus(), response.getMsg());
                                                    }
                                                } else {
                                                    callback.onError("", "");
                                                }
                                            }
                                        }

                                        @Override
                                        public void onRawError(Throwable throwable) {
                                            Logger.error(TAG, "fetchOrderMatchCard onDefaultError:" + throwable.getMessage());
                                            if (callback != null) {
                                                callback.onError("", "");
                                            }
                                        }

                                        @Override
                                        public void onComplete() {

                                        }

                                        @Override
                                        public void onCodeError(String code, String msg) {
                                            // Forwards the received code and message to the
                                            // caller.
                                            Logger.error(TAG, "fetchOrderMatchCard onNetWorkError:" + msg);
                                            if (callback != null) {
                                                callback.onError(code, msg);
                                            }
                                        }
                                    })
                    );
                }
            });
        } catch (Exception e) {

            // Covers exceptions thrown on this thread while the base request is being started.
            Logger.error(TAG, "fetchOrderMatchCard Exception:" + e.getMessage());
            if (callback != null) {
                callback.onError("", "");
            }
        }
    }

    /**
     * 统一计算接口
     *
     * @param context
     * @param enties
     * @param callback
     */
    public void checkOrderCard(Context context, final List<ReqDiscoEntity> enties, DiscoCallback callback) {
        // Delegates the calculation to DeductProviderUtils.queryDiscount with the fixed value 2
        // and the caller's entities, then maps its string result onto DiscoCallback. No
        // subscription from this method is added to the container.
        Logger.info(TAG, "requestDisco");
        try {
            DeductProviderUtils.getInstance().queryDiscount(context, 2, enties, new ActionCallback() {

                @Override
                public void onMessageWithArgs(String result, Object... args) {
                    // Null args only show an empty toast, and the callback is not called at all.
                    if (args == null) {
                        ToastUtils.showShortToast(context, "");
                        return;
                    }
                    DiscoInfoItem entity = null;
                    String msg = null;
                    // args[0] is read as the discount item and args[1] as the message; a missing
                    // position leaves that value null.
                    if (args.length >= 1) {
                        entity = (DiscoInfoItem) args[0];
                    }
                    if (args.length >= 2) {
                        msg = (String) args[1];
                    }
                    // Result "0" is success. Any other result is parsed as an int code, so "1003"
                    // arrives as 1003, and a null or empty message arrives as "".
                    if ("0".equals(result)) {
                        if (callback != null) {
                            callback.onSuccess(entity);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(Integer.parseInt(result), entity, StringUtils.isEmpty(msg) ? "" : msg);
                        }
                    }
                }

                @Override
                public void onMessage(String msg) {
                    // A plain message without args counts as failure, with code -1 and no item.
                    if (callback != null) {
                        callback.onError(-1, null, "");
                    }
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (Exception e) {

            Logger.error(TAG, "orderCardCheck Exception:" + e.getMessage());
            if (callback != null) {
                // Exceptions thrown while the query is being started are reported with code -1 as
                // well.
                callback.onError(-1, null, "");
            }
        }

    }

    /**
     * 更新卡的加密信息
     *
     * @param cardToken
     * @param context
     * @param callback
     */
    public void updateCardToken(final String cardToken, Context context, TokenCallback callback) {
        // Gets the user's mobile number first, then requests a fresh card auth token for the given
        // card token. On success the token is stored as DeductState's selected code; every failure
        // path clears that code to null before it reports.
        Logger.info(TAG, "upDateCardToken");
        try {
            DeductProviderUtils.getInstance().queryMobileNumber(context, new StringCallback() {
                @Override
                public void onMessage(String result) {
                    ResponseParser<ApiResponse<CardAuthToken>> responseParser = new ResponseParser<ApiResponse<CardAuthToken>>() {
                        @Override
                        public ApiResponse<CardAuthToken> parse(String data) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(data, CardAuthToken.class);
                        }
                    };

                    // Both values are concatenated into the query string without encoding, for
                    // example "cardToken=T&mobile=M".
                    String params = "cardToken=" + cardToken + "&mobile=" + result;
                    RxHttpUtils rxHttpUtils = RxHttpUtils.getInstance();
                    compositeDisposable.add(
                            rxHttpUtils.getRequest(params, "mall.user.card.token", responseParser)
                                    .compose(RxSchedulers.getIoMainFlowableTransformer())
                                    .subscribeWith(new ErrorObserver() {
                                        @Override
                                        public void onNext(Object object) {
                                            ApiResponse<CardAuthToken> response = (ApiResponse<CardAuthToken>) object;
                                            // The state update in onNext happens only when a
                                            // callback was given; with a null callback the
                                            // selected code is left as it was.
                                            if (callback != null) {
                                                if (response != null) {
                                                    if ("0".equals(response.getStatus())) {
                                                        if (response.getData() != null) {
                                                            //取到的卡的加密信息
                                                            DeductState.getInstance().setSelectedCode(response.getData().getCardAuthToken());
                                                            callback.onSuccess();
                                                        } else {
                                                            // A success status without data is treated as
                                                            // failure: the selected code is cleared and code
                                                            // "-1" is reported.
                                                            DeductState.getInstance().setSelectedCode((String) null);
                                                            callback.onError("-1", "");
                                                        }
                                                    } else {

                                                        // A non-zero status also clears the selected code so
                                                        // that no stale token stays selected.
                                                        DeductState.getInstance().setSelectedCode((String) null);
                                                        callback.onError(response.getStatus(), response.getMsg());
                                                    }
                                                } else {
                                                    DeductState.getInstance().setSelectedCode((String) null);
                                                    callback.onError("-1", "");
                                                }
                                            }
                                        }

                                        @Override
                                        public void onRawError(Throwable throwable) {
                                            Logger.error(TAG, "upDateCardToken onDefaultError:" + throwable.getMessage());
                                            // Unlike onNext, this path and the other error paths
                                            // clear the selected code even when the callback is
                                            // null.
                                            DeductState.getInstance().setSelectedCode((String) null);
                                            if (callback != null) {
                                                callback.onError("-1", "");
                                            }
                                        }

                                        @Override
                                        public void onComplete() {

                                        }

                                        @Override
                                        public void onCodeError(String code, String msg) {
                                            Logger.error(TAG, "upDateCardToken onNetWorkError:" + msg);
                                            DeductState.getInstance().setSelectedCode((String) null);
                                            if (callback != null) {
                                                callback.onError(code, msg);
                                            }
                                        }
                                    })
                    );

                }
            });

        } catch (Exception e) {

            Logger.error(TAG, "upDateCardToken Exception:" + e.getMessage());
            // Exceptions thrown while the mobile query is being started also clear the selected
            // code and report "-1".
            DeductState.getInstance().setSelectedCode((String) null);
            if (callback != null) {
                callback.onError("-1", "");
            }
        }
    }

    /**
     * 构建算价接口的传递参数:卡的参数
     *
     * @return
     */
    public static List<ReqDiscoEntity> toReqEntities(List<CardPay> buyerCardPays, String lastChangeUniqueCardId) {

        // A null list gives null and an empty list gives an empty list. Each card becomes a type 3
        // entity with its encrypted unique id and deducted count, and only the card whose id
        // equals lastChangeUniqueCardId is marked 1. Example: A (count 2), B (count 1) with last
        // "B" gives [A, count 2, mark 0] and [B, count 1, mark 1]. A card with a null unique id
        // throws at the equals call and makes the whole result null.
        List<ReqDiscoEntity> enties = null;
        try {
            if (buyerCardPays != null) {
                enties = new ArrayList<ReqDiscoEntity>();
                for (CardPay cardPay : buyerCardPays) {
                    ReqDiscoEntity entity = new ReqDiscoEntity(3, MallEncryptor.encrypt(cardPay.getUniqueCardId()));
                    entity.setSelectCount(cardPay.getDeductedCount());

                    if (cardPay.getUniqueCardId().equals(lastChangeUniqueCardId)) {
                        entity.setIsLastChange(1);
                    } else {
                        entity.setIsLastChange(0);
                    }

                    enties.add(entity);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getCardInfo Exception:" + e.getMessage());
            enties = null;
        }
        return enties;
    }

    /**
     * 卡抵扣的展示文本（次数与金额）
     *
     * @param discoItem
     * @return
     */
    public static CharSequence getDeductionText(final DiscoInfoItem discoItem) {
        // Sums the deductions of every SKU across all card details: display type 1 adds deducted
        // counts, types 2 and 3 add deducted recharge amounts, and other types add nothing. The
        // count is placed first and the price after it, joined by "+". Example: counts 1 and 2
        // under type 1, plus a recharge of 500 under type 2, give "3+" followed by PriceUtils'
        // formatting of 500.
        int promotionCount = 0;
        int promotionPrice = 0;

        // A null item, or any check status other than 0, shows no text.
        if (discoItem == null || discoItem != null && discoItem.getCheckStatus() != 0) {
            return "";
        }
        List<DiscoInfoDetail> infoDetails = discoItem.getEpayList();
        if (infoDetails == null || infoDetails.size() <= 0) {
            return "";
        }
        for (DiscoInfoDetail infoDetail : infoDetails) {
            if (infoDetail == null) {
                continue;
            }
            List<DiscoSkuId> infoSkuIds = infoDetail.getDiscoSkuIdList();
            ExtraInfo extraInfo = infoDetail.getExtraInfo();
            // A detail without extra info or without a SKU list adds nothing, because the display
            // type comes from extra info.
            if (extraInfo == null || infoSkuIds == null) {
                continue;
            }

            for (DiscoSkuId infoSkuId : infoSkuIds) {
                if (infoSkuId == null) {
                    continue;
                }
                // The display type belongs to the detail, so every SKU of one detail is summed the
                // same way.
                switch (extraInfo.getDisplayType()) {
                    case 1:
                        promotionCount += infoSkuId.getDeductedCount();
                        break;
                    case 2:
                        promotionPrice += infoSkuId.getDeductedRecharge();
                        break;
                    case 3:
                        promotionPrice += infoSkuId.getDeductedRecharge();
                        break;
                }
            }

        }
        CharSequence text = "";

        // A zero count is left out, so a deduction made only of money shows just the price.
        if (promotionCount != 0) {
            if (text.length() == 0) {
                text = promotionCount + "";
            } else {
                text += "+" + promotionCount + "";
            }
        }
        // When both totals are zero the result stays "".
        if (promotionPrice != 0) {
            if (text.length() == 0) {
                text = PriceUtils.getInstance().getCalculationPrice(promotionPrice, 7, 10);
            } else {
                text += "+" + PriceUtils.getInstance().getCalculationPrice(promotionPrice, 7, 10);
            }
        }
        return text;
    }

    /**
     * @param discoItem 卡信息
     * @return
     */
    public static List<CardPay> toCardPayList(DiscoInfoItem discoItem) {
        // Returns null for a null item, for a non-zero check status, or for an empty detail list.
        // Otherwise it converts only details with check status 0, so the result can be an empty
        // list when every detail failed its check.
        if (discoItem == null || discoItem.getCheckStatus() != 0) {
            return null;
        }
        List<DiscoInfoDetail> detailList = discoItem.getEpayList();
        //把DiscoInfoDetail列表转换为卡支付的list
        if (ListUtils.isNotEmpty(detailList)) {
            List<CardPay> cardPays = new ArrayList<CardPay>();
            for (DiscoInfoDetail detail : detailList) {
                if (detail != null && detail.getCheckStatus() == 0) {
                    cardPays.add(toCardPay(detail));
                }
            }
            return cardPays;
        }
        return null;
    }

    /**
     * 卡详情转为支付信息
     *
     * @param detail
     * @return
     */
    private static CardPay toCardPay(DiscoInfoDetail detail) {
        // Copies the card's id, number, check message, selectable count and deduction value. When
        // a SKU list is present it also sums the SKUs' deducted counts into the card total and
        // builds one ProviderCardSku per SKU. Example: SKUs with counts 1 and 2 give a deducted
        // count of 3 and two SKU entries. Without a SKU list, the count and SKU list are left
        // unset.
        CardPay cardPay = new CardPay();
        cardPay.setUniqueCardId(detail.getEpayId());
        cardPay.setCardNum(detail.getEpayNumber());
        cardPay.setCheckMsg(detail.getCheckMsg());
        cardPay.setCanSelectCount(detail.getCanSelectCount());
        cardPay.setDeductionValue(detail.getDeductedValue());

        List<DiscoSkuId> detailSkuIds = detail.getDiscoSkuIdList();
        if (detailSkuIds != null) {
            List<ProviderCardSku> skuListCards = new ArrayList<ProviderCardSku>();
            int deductedCount = 0;
            for (DiscoSkuId skuId : detailSkuIds) {
                deductedCount = deductedCount + skuId.getDeductedCount();

                ProviderCardSku objSku = new ProviderCardSku();
                objSku.setSkuId(skuId.getSkuId());
                // The SKU amount comes from the deduction value and the SKU count from the
                // deducted count of the same entry.
                objSku.setEpayAmount(skuId.getDeductionValue());
                objSku.setEpayCount(skuId.getDeductedCount());
                skuListCards.add(objSku);
            }

            cardPay.setDeductedCount(deductedCount);
            cardPay.setSkuList(skuListCards);
        }
        return cardPay;
    }

    /**
     * 类目黑名单列表是否为空
     *
     * @param categoryInfo
     * @return
     */
    public static boolean isCategoryBlacklistEmpty(CategoryInfo categoryInfo) {
        // True only when the blacklist type is 1 and the list is null or empty; with any other
        // type the result is false even for an empty list. categoryInfo must not be null.
        return categoryInfo.getCategoryBlackListType() == 1
                && (categoryInfo.getCategoryBlackList() == null
                || categoryInfo.getCategoryBlackList().size() == 0);
    }

    /**
     * 是否是所有门票类卡券都可用
     *
     * @param categoryInfo
     * @return
     */
    public static boolean isDefaultCategory(CategoryInfo categoryInfo) {
        // Calls equals on the literal, so a null category id gives false instead of throwing.
        return "10000".equals(categoryInfo.getCategoryId());
    }

    /**
     * 跳转扫描充值卡的界面
     *
     * @param context
     */
    public void toScanCard(Context context) {
        if (context == null) {
            return;
        }
        // The extra set to true is read by the scan screen; the new-task flag lets a context that
        // is not an activity start it.
        Intent go = new Intent(context, ScanActivity.class);
        go.putExtra("extra_direct_to_card", true);
        go.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(go);
    }

    /**
     * 是充值卡
     *
     * @param cardType
     * @return
     */
    public static boolean isCardTypeTwo(int cardType) {
        // True only for card type 2.
        return 2 == cardType;
    }

    /**
     * 是门票类卡券
     *
     * @param cardType
     * @return
     */
    public static boolean isCardTypeOne(int cardType) {
        // True only for card type 1; the ticket checks below build on it.
        return 1 == cardType;
    }

    /**
     * 是门票类卡券
     *
     * @param cardType
     * @return
     */
    public static boolean isCardTypeOneAlt(int cardType) {
        // Runs the same test as isCardTypeOne: true only for 1.
        return 1 == cardType;
    }

    /**
     * 是预售券
     *
     * @param isPresale
     * @return
     */
    public static boolean isPresale(int isPresale) {
        // Compares against TicketInfo's presale constant rather than a literal.
        return TicketInfo.IsPresale_yes == isPresale;
    }

    /**
     * 是门票 (散客票)
     *
     * @param cardType
     * @param ticketType
     * @return
     */
    public static boolean isCardTypeOneSubOne(int cardType, int ticketType) {
        // Needs card type 1 and the literal ticket type 1.
        return isCardTypeOne(cardType) && 1 == ticketType;
    }

    /**
     * 是门票 (预约)
     *
     * @param cardType
     * @param ticketType
     * @return
     */
    public static boolean isCardTypeOneSubA(int cardType, int ticketType) {
        // Needs card type 1 and TicketInfo's type-a constant.
        return isCardTypeOne(cardType) && TicketInfo.TicketCardType__a == ticketType;
    }

    /**
     * 是门票 (非预约)
     *
     * @param cardType
     * @param ticketType
     * @return
     */
    public static boolean isCardTypeOneSubB(int cardType, int ticketType) {
        // Needs card type 1 and TicketInfo's type-b constant.
        return isCardTypeOne(cardType) && TicketInfo.TicketCardType__b == ticketType;
    }

    /**
     * 是门票 (集合券或老用户绑定卡券)
     *
     * @param cardType
     * @param ticketType
     * @return
     */
    public static boolean isCardTypeOneSubOld(int cardType, int ticketType) {
        // Needs card type 1 and TicketInfo's "old" ticket constant.
        return isCardTypeOne(cardType) && TicketInfo.TicketCardType__old == ticketType;
    }

    //<editor-fold defaultstate="collapsed" desc="自定义更新Token的Callback">
    public interface TokenCallback {

        /**
         * 更新成功
         */
        void onSuccess();

        /**
         * updateCardToken passes "-1" for local failures, or the server status or received code
         * otherwise.
         */
        void onError(String code, String msg);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="自定义各种请求的Callback">

    /**
     * 卡列表的回调
     */
    public interface CardListCallback {
        /**
         * fetchCardList passes an empty code and a null message for every failure except a
         * non-zero server status.
         */
        void onSuccess(List<CardItem> cardItemList);

        void onError(String errorCode, String error);
    }


    /**
     * 卡的回调
     */
    public interface CardDetailCallback {
        /**
         * queryCardDetail uses ("", "") for local failures; toCardDetailByCode also uses it for
         * rejected cards.
         */
        void onSuccess(CardDetail cardDetail);

        void onError(String errorCode, String error);
    }

    /**
     * 订单匹配卡的回调
     */
    public interface OrderMatchCallback {
        /**
         * fetchOrderMatchCard passes ("", "") when there is no base request, no response or an
         * exception.
         */
        void onSuccess(List<CardItem> cardItemList);

        void onError(String errorCode, String error);

    }

    /**
     * 卡计算额返回
     */
    public interface DiscoCallback {
        /**
         * The item may be null when the discount reply carried no args[0].
         */
        void onSuccess(DiscoInfoItem discoInfoItem);
        /**
         * errorCode is -1 for local failures, otherwise the parsed result code; msg is never null.
         */
        void onError(int errorCode, DiscoInfoItem discoInfoItem, String msg);
    }
    //</editor-fold>
}
