/*
 * Runs the card actions of a card detail screen and reports each result to an attached CardView.
 * Card detail, order matching, order discount checks and token updates go through a CardUtils
 * instance with callbacks. Binding, unbinding, password, delay check, delay request and order
 * verification each post a request object to a named endpoint with RxHttpUtils. The reply is
 * parsed into an ApiResponse, delivered through the RxSchedulers IO-to-main transformer and
 * tracked in compositeDisposable. Results reach the view only while isViewAttached() holds, and
 * unSubScribe releases the subscriptions of both this presenter and the model.
 */
package com.sollario.mall.deduct.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.actionentity.DiscoInfoItem;
import com.sollario.mall.base.actionentity.ReqDelayRecord;
import com.sollario.mall.base.actionentity.ReqDiscoEntity;
import com.sollario.mall.base.actionentity.RespCardDelayCheck;
import com.sollario.mall.base.actionentity.Respverify;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.deduct.contract.CardContract.CardView;
import com.sollario.mall.deduct.model.enity.request.ReqCardByToken;
import com.sollario.mall.deduct.model.enity.request.ReqOrderCheck;
import com.sollario.mall.deduct.model.enity.request.ReqSkuItem;
import com.sollario.mall.deduct.model.enity.response.CardDetail;
import com.sollario.mall.deduct.model.enity.response.CardItem;
import com.sollario.mall.deduct.model.enity.response.CardPassword;
import com.sollario.mall.deduct.model.enity.response.RespCardBind;
import com.sollario.mall.deduct.model.enity.response.RespCardDelay;
import com.sollario.mall.deduct.card.CardUtils;
import com.sollario.mall.deduct.card.DeductState;

import java.util.List;

public class CardDetailPresenter2 extends BasePresenter<CardView> {

    /**
     * Used for the login checks, the CardUtils calls that take a context, and every toast. It is
     * kept for the presenter's whole lifetime.
     */
    private Context context;
    /**
     * Handles the callback-based requests. It keeps its own subscriptions, which is why
     * unSubScribe also calls model.unSubScribe().
     */
    private CardUtils model;

    public CardDetailPresenter2(Context context) {
        this.context = context;
        // Each Rx-based method below adds its subscription to this container. It must exist before
        // any of them runs, so it is created in the constructor.
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        model = new CardUtils();
    }

    /**
     * 获取卡详情
     */
    public void fetchCardDetail(int cardId, String orderId) {
        // Unlike most methods here, this one has no login check and no try/catch. The model's
        // success or error is forwarded unchanged to okCardDetail or failCardDetail.
        model.queryCardDetail(cardId, orderId, new CardUtils.CardDetailCallback() {
            @Override
            public void onSuccess(CardDetail cardDetail) {
                // A result can come back after the view has detached. The attach check drops it
                // instead of calling a view that is gone, and every callback in this class repeats
                // it.
                if (isViewAttached()) {
                    getView().okCardDetail(cardDetail);
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (isViewAttached()) {
                    getView().failCardDetail(code, msg);
                }
            }
        });
    }

    //绑定券
    public void bindCard(int cardId, String orderId) {
        Logger.info("CardDetailPresenter", "bindCard");
        // When the user is logged out, the method returns without any view callback, so neither
        // okBind nor failBind is called.
        if(!UserSession.getInstance().isLoggedIn(context)){
            return;
        }
        try {
            // The exception is thrown inside the try, so the catch below turns it into
            // failBind("-1", ...). For example, bindCard(0, "A1") never reaches the network and
            // the view gets the generic failure.
            if (0 == cardId || StringUtils.isEmpty(orderId)) {
                throw new IllegalArgumentException("parameter is not null");
            }
            //封装上送数据
            ReqDiscoEntity reqMallCard = new ReqDiscoEntity(cardId,orderId);
            // subscribeWith returns the observer it was given. Casting that to Disposable and
            // adding it to compositeDisposable lets unsubscription cancel an in-flight bind.
            compositeDisposable.add((io.reactivex.disposables.Disposable) RxHttpUtils.getInstance().postObject(reqMallCard, "mall.user.card.binding", new ResponseParser() {
                @Override
                public Object parse(String s) throws Exception {
                    // parse must return Object, so it delegates to the typed parseResponse. The
                    // stream then carries ApiResponse<RespCardBind>, which matches the observer's
                    // type.
                    return parseResponse(s);
                }

                public ApiResponse<RespCardBind> parseResponse(String s) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(s, RespCardBind.class);
                }
            }).compose(RxSchedulers.getIoMainFlowableTransformer()).subscribeWith(new ErrorObserver<ApiResponse<RespCardBind>>() {
                @Override
                public void onRawError(Throwable e) {
                    if (isViewAttached()) {
                        getView().failBind("-1", "系统异常，请重试");
                    }
                }

                @Override
                public void onCodeError(String code, String msg) {
                    if (isViewAttached()) {
                        getView().failBind(code, msg);
                    }
                }

                @Override
                public void onNext(ApiResponse<RespCardBind> respCardBindApiResponse) {
                    handleResponse(respCardBindApiResponse);
                }

                private void handleResponse(ApiResponse<RespCardBind> respCardBindApiResponse) {
                    if (isViewAttached()) {
                        // Binding is the only Rx flow here that also requires non-null data. A
                        // reply with status "0" but null data is reported as failBind("-1", ...),
                        // not as success.
                        if (respCardBindApiResponse != null && respCardBindApiResponse.getData() != null) {
                            // The result code is read from getStatus(), and "0" means success. On
                            // failure, getStatus() goes to the view as the code and getMsg() as
                            // the message.
                            if ("0".equals(respCardBindApiResponse.getStatus())) {
                                getView().okBind(respCardBindApiResponse.getData());
                            } else {
                                getView().failBind(respCardBindApiResponse.getStatus(), respCardBindApiResponse.getMsg());
                            }
                        } else {
                            getView().failBind("-1", "系统异常，请重试");
                        }
                    }
                }

                // All handling happens in onNext, so completion needs no action.
                @Override
                public void onComplete() {}
            }));
        } catch (Exception e) {
            Logger.error("CardDetailPresenter", "bindCard Exception:" + e.getMessage());
            if (isViewAttached()) {
                getView().failBind("-1", "系统异常，请重试");
            }
        }
    }

    //解绑 移除绑定
    public void removeBind(int cardId, String orderId) {
        Logger.info("CardDetailPresenter", "removeBind");
        // Here the check runs before the login check and outside the try. An empty orderId or a
        // zero cardId therefore throws IllegalArgumentException to the caller even when logged
        // out, and failRemoveBind is not called.
        if (0 == cardId || StringUtils.isEmpty(orderId)) {
            throw new IllegalArgumentException("parameter is not null");
        }
        if(!UserSession.getInstance().isLoggedIn(context)){
            return;
        }
        try {
            //封装上送数据
            ReqCardByToken reqMallCard = new ReqCardByToken(cardId, orderId, DeductState.getInstance().getSelectedCode());
            compositeDisposable.add((io.reactivex.disposables.Disposable) RxHttpUtils.getInstance().postObject(reqMallCard, "mall.user.card.remove-binding", new ResponseParser() {
                @Override
                public Object parse(String s) throws Exception {
                    return parseResponse(s);
                }

                public ApiResponse<String> parseResponse(String s) throws Exception {
                    // The payload is read as a plain String. Only the result code in getStatus()
                    // decides the outcome.
                    return HttpUtils.getInstance().getResponseOb(s, String.class);
                }
            }).compose(RxSchedulers.getIoMainFlowableTransformer()).subscribeWith(new ErrorObserver<ApiResponse<String>>() {
                @Override
                public void onRawError(Throwable e) {
                    if (isViewAttached()) {
                        getView().failRemoveBind("-1", "系统异常，请重试");
                    }
                }

                @Override
                public void onCodeError(String code, String msg) {
                    if (isViewAttached()) {
                        getView().failRemoveBind(code, msg);
                    }
                }

                @Override
                public void onNext(ApiResponse<String> mallRespCardBindApiResponse) {
                    handleResponse(mallRespCardBindApiResponse);
                }

                private void handleResponse(ApiResponse<String> mallRespCardBindApiResponse) {
                    if (isViewAttached()) {
                        // Only a null response is treated as a system failure. okRemoveBind takes
                        // no data, so a "0" status alone counts as success.
                        if (mallRespCardBindApiResponse != null) {
                            if ("0".equals(mallRespCardBindApiResponse.getStatus())) {
                                getView().okRemoveBind();
                            } else {
                                getView().failRemoveBind(mallRespCardBindApiResponse.getStatus(), mallRespCardBindApiResponse.getMsg());
                            }
                        } else {
                            getView().failRemoveBind("-1", "系统异常，请重试");
                        }
                    }
                }

                @Override
                public void onComplete() {}
            }));
        } catch (Exception e) {
            Logger.error("CardDetailPresenter", "removeBind Exception:" + e.getMessage());
            if (isViewAttached()) {
                getView().failRemoveBind("-1", "系统异常，请重试");
            }
        }
    }



    /**
     * 匹配订单的
     */
    public void checkOrderFit(List<ReqDiscoEntity> list) {
        Logger.info("CardDetailPresenter", "orderCardMatch");
        if(!UserSession.getInstance().isLoggedIn(context)){
            return;
        }
        // The list is passed to the model as is, with no null or empty check here. The model's
        // matched CardItem list, or its error code and message, are forwarded unchanged.
        model.fetchOrderMatchCard(context, list, new CardUtils.OrderMatchCallback() {
            @Override
            public void onSuccess(List<CardItem> cardItems) {
                if (isViewAttached()) {
                    getView().okIsFitOrder(cardItems);
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (isViewAttached()) {
                    getView().failIsFitOrder(code, msg);
                }
            }
        });
    }

    //校验订单适配性
    public void checkOrderDisco(List<ReqDiscoEntity> list) {
        Logger.info("CardDetailPresenter", "orderCardCheck");
        if(!UserSession.getInstance().isLoggedIn(context)){
            return;
        }
        // The error callback carries an int resultFlag and a DiscoInfoItem rather than a string
        // code. Both are passed to failDiscoCard with the message, so the view can still use the
        // item on failure.
        model.checkOrderCard(context, list, new CardUtils.DiscoCallback() {
            @Override
            public void onSuccess(DiscoInfoItem discoInfoItem) {
                if (isViewAttached()) {
                    getView().okDiscoCard(discoInfoItem);
                }
            }

            @Override
            public void onError(int resultFlag, DiscoInfoItem discoInfoItem, String msg) {
                if (isViewAttached()) {
                    getView().failDiscoCard(resultFlag, discoInfoItem, msg);
                }
            }
        });
    }


    //获取密码
    public void fetchCardPassword(int cardId, String orderId) {
        Logger.info("CardDetailPresenter", "fetchCardPassword");
        if(!UserSession.getInstance().isLoggedIn(context)){
            return;
        }
        try {
            //封装上送数据
            ReqCardByToken reqMallCard = new ReqCardByToken(cardId, orderId, DeductState.getInstance().getSelectedCode());
            compositeDisposable.add((io.reactivex.disposables.Disposable) RxHttpUtils.getInstance().postObject(reqMallCard, "mall.user.card.password", new ResponseParser() {
                @Override
                public Object parse(String s) throws Exception {
                    return parseResponse(s);
                }

                public ApiResponse<CardPassword> parseResponse(String s) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(s, CardPassword.class);
                }
            }).compose(RxSchedulers.getIoMainFlowableTransformer()).subscribeWith(new ErrorObserver<ApiResponse<CardPassword>>() {
                @Override
                public void onRawError(Throwable e) {
                    // Each failure path both logs and notifies the view. The log labels
                    // distinguish the raw error, the coded error and the onNext failure paths.
                    Logger.error("CardDetailPresenter", "fetchCardPassword onDefaultError:" + e.getMessage());
                    if (isViewAttached()) {
                        getView().failCardPass("-1", "系统异常，请重试");
                    }

                }

                @Override
                public void onCodeError(String code, String msg) {
                    // The code and message from this path go to failCardPass unchanged.
                    Logger.error("CardDetailPresenter", "fetchCardPassword onNetWorkError:" + msg);
                    if (isViewAttached()) {
                        getView().failCardPass(code, msg);
                    }
                }

                @Override
                public void onNext(ApiResponse<CardPassword> mallRespCardPasswordApiResponse) {
                    handleResponse(mallRespCardPasswordApiResponse);
                }

                private void handleResponse(ApiResponse<CardPassword> mallRespCardPasswordApiResponse) {
                    if (isViewAttached()) {
                        if (mallRespCardPasswordApiResponse != null) {
                            // Only getStatus() equal to "0" counts as success. The CardPassword data
                            // is forwarded even if it is null.
                            if ("0".equals(mallRespCardPasswordApiResponse.getStatus())) {
                                getView().okCardPassword(mallRespCardPasswordApiResponse.getData());
                            } else {
                                // As in the other flows, getStatus() is passed as the code and
                                // getMsg() as the message.
                                getView().failCardPass(mallRespCardPasswordApiResponse.getStatus(), mallRespCardPasswordApiResponse.getMsg());
                                // The status is logged after the view is notified, so the log
                                // records which code produced the failure.
                                Logger.error("CardDetailPresenter", "fetchCardPassword onNext Error:" + mallRespCardPasswordApiResponse.getStatus());
                            }
                        } else {
                            // A null response is treated like a raw error, with the fixed code
                            // "-1".
                            getView().failCardPass("-1", "系统异常，请重试");
                            Logger.error("CardDetailPresenter", "fetchCardPassword onNext Error: 无响应");
                        }
                    }
                }

                @Override
                public void onComplete() {}
            }));
        } catch (Exception e) {
            // Synchronous failures while building the request or subscribing are reported as the
            // generic password failure.
            Logger.error("CardDetailPresenter", "fetchCardPassword Exception:" + e.getMessage());
            if (isViewAttached()) {
                getView().failCardPass("-1", "系统异常，请重试");
            }
        }

    }

    //获取延期配置
    public void fetchCardDelayCheck(int productId,String orderId,int giftNo) {
        Logger.info("CardDetailPresenter", "fetchCardPassword");
        if(!UserSession.getInstance().isLoggedIn(context)){
            return;
        }
        try {
            //封装上送数据
            ReqDelayRecord reqDelayRecord = new ReqDelayRecord(productId, orderId,giftNo);
            compositeDisposable.add((io.reactivex.disposables.Disposable) RxHttpUtils.getInstance().postObject(reqDelayRecord, "mall.asset.card.delay-check.v3", new ResponseParser() {
                @Override
                public Object parse(String s) throws Exception {
                    return parseResponse(s);
                }

                public ApiResponse<RespCardDelayCheck> parseResponse(String s) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(s, RespCardDelayCheck.class);
                }
            }).compose(RxSchedulers.getIoMainFlowableTransformer()).subscribeWith(new ErrorObserver<ApiResponse<RespCardDelayCheck>>() {
                @Override
                public void onRawError(Throwable e) {
                    Logger.error("CardDetailPresenter", "fetchRespCardDelayCheck onDefaultError:" + e.getMessage());
                    if (isViewAttached()) {
                        // The delay flows have no dedicated failure method on the view. Each
                        // failure dismisses the action loading indicator and shows a long toast on
                        // the held context, and only while the view is attached.
                        getView().dismissActionLoading();
                        ToastUtils.showLongToast(context, "系统异常，请重试");
                    }
                }

                @Override
                public void onCodeError(String code, String msg) {
                    Logger.error("CardDetailPresenter", "fetchRespCardDelayCheck onNetWorkError:" + msg);
                    if (isViewAttached()) {
                        getView().dismissActionLoading();
                        // The toast shows only the message. The code from this path is dropped.
                        ToastUtils.showLongToast(context, msg);
                    }
                }

                @Override
                public void onNext(ApiResponse<RespCardDelayCheck> mallRespCardDelayCheckApiResponse) {
                    handleResponse(mallRespCardDelayCheckApiResponse);
                }

                private void handleResponse(ApiResponse<RespCardDelayCheck> mallRespCardDelayCheckApiResponse) {
                    if (isViewAttached()) {
                        if (mallRespCardDelayCheckApiResponse != null) {
                            if ("0".equals(mallRespCardDelayCheckApiResponse.getStatus())) {
                                // Success passes the data, which may be null, to okDelayType
                                // without calling dismissActionLoading here.
                                getView().okDelayType(mallRespCardDelayCheckApiResponse.getData());
                            } else {
                                // Loading is dismissed before the toast, so the indicator is gone
                                // when the server's message appears.
                                getView().dismissActionLoading();
                                // On a non-"0" result, the toast shows getMsg().
                                ToastUtils.showLongToast(context, mallRespCardDelayCheckApiResponse.getMsg());
                                Logger.error("CardDetailPresenter", "fetchRespCardDelayCheck onNext Error:" + mallRespCardDelayCheckApiResponse.getStatus());
                            }
                        } else {
                            // A null response gets the same generic toast as a raw error.
                            getView().dismissActionLoading();
                            ToastUtils.showLongToast(context, "系统异常，请重试");
                            Logger.error("CardDetailPresenter", "fetchRespCardDelayCheck onNext Error: 无响应");
                        }
                    }
                }

                @Override
                public void onComplete() {}
            }));
        } catch (Exception e) {
            // Synchronous exceptions are also shown as a generic toast after the loading indicator
            // is dismissed.
            Logger.error("CardDetailPresenter", "fetchRespCardDelayCheck Exception:" + e.getMessage());
            if (isViewAttached()) {
                getView().dismissActionLoading();
                ToastUtils.showLongToast(context, "系统异常，请重试");
            }
        }

    }

    //请求延期
    public void requestCardDelay(int productId, String orderId) {
        Logger.info("CardDetailPresenter", "requestCardDelay");
        if(!UserSession.getInstance().isLoggedIn(context)){
            return;
        }
        try {
            //封装上送数据
            ReqDelayRecord reqMallCard = new ReqDelayRecord(productId, orderId);
            compositeDisposable.add((io.reactivex.disposables.Disposable) RxHttpUtils.getInstance().postObject(reqMallCard, "mall.asset.card.delay", new ResponseParser() {
                @Override
                public Object parse(String s) throws Exception {
                    return parseResponse(s);
                }

                public ApiResponse<RespCardDelay> parseResponse(String s) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(s, RespCardDelay.class);
                }
            }).compose(RxSchedulers.getIoMainFlowableTransformer()).subscribeWith(new ErrorObserver<ApiResponse<RespCardDelay>>() {
                @Override
                public void onRawError(Throwable e) {
                    // Error handling mirrors fetchCardDelayCheck: dismiss loading, then toast
                    // either the generic message or the message from this path.
                    Logger.error("CardDetailPresenter", "fetchRespCardDelay onDefaultError:" + e.getMessage());
                    if (isViewAttached()) {
                        getView().dismissActionLoading();
                        ToastUtils.showLongToast(context, "系统异常，请重试");
                    }
                }

                @Override
                public void onCodeError(String code, String msg) {
                    Logger.error("CardDetailPresenter", "fetchRespCardDelay onNetWorkError:" + msg);
                    if (isViewAttached()) {
                        getView().dismissActionLoading();
                        ToastUtils.showLongToast(context, msg);
                    }
                }

                @Override
                public void onNext(ApiResponse<RespCardDelay> mallRespCardDelayApiResponse) {
                    handleResponse(mallRespCardDelayApiResponse);
                }

                private void handleResponse(ApiResponse<RespCardDelay> mallRespCardDelayApiResponse) {
                    if (isViewAttached()) {
                        if (mallRespCardDelayApiResponse != null) {
                            if ("0".equals(mallRespCardDelayApiResponse.getStatus())) {
                                // Only status "0" reaches okFreeDelay. The data is forwarded
                                // without a null check, and the loading indicator is not dismissed
                                // on this path.
                                getView().okFreeDelay(mallRespCardDelayApiResponse.getData());
                            } else {
                                getView().dismissActionLoading();
                                // The user sees getMsg(), and the log records getStatus().
                                ToastUtils.showLongToast(context, mallRespCardDelayApiResponse.getMsg());
                                Logger.error("CardDetailPresenter", "fetchRespCardDelay onNext Error:" + mallRespCardDelayApiResponse.getStatus());
                            }
                        } else {
                            // A null response counts as a system failure: loading is dismissed,
                            // the generic toast is shown and the missing response is logged.
                            getView().dismissActionLoading();
                            ToastUtils.showLongToast(context, "系统异常，请重试");
                            Logger.error("CardDetailPresenter", "fetchRespCardDelay onNext Error: 无响应");
                        }
                    }
                }

                @Override
                public void onComplete() {}

            }));
        } catch (Exception e) {
            // Exceptions thrown before or during subscription end up here, and the user gets the
            // same generic toast.
            Logger.error("CardDetailPresenter", "fetchRespCardDelay Exception:" + e.getMessage());
            if (isViewAttached()) {
                getView().dismissActionLoading();
                ToastUtils.showLongToast(context, "系统异常，请重试");
            }
        }

    }

    //校验延期订单
    public void verifyOrder(int productId, String orderId,List<ReqSkuItem> skuList) {
        Logger.info("CardDetailPresenter", "requestCardDelay");
        if(!UserSession.getInstance().isLoggedIn(context)){
            return;
        }
        try {
            //封装上送数据
            ReqOrderCheck reqOrderCheck = new ReqOrderCheck(productId, orderId,skuList);
            compositeDisposable.add((io.reactivex.disposables.Disposable) RxHttpUtils.getInstance().postObject(reqOrderCheck, "mall.order.verify.v2", new ResponseParser() {
                @Override
                public Object parse(String s) throws Exception {
                    return parseResponse(s);
                }

                public ApiResponse<Respverify> parseResponse(String s) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(s, Respverify.class);
                }
            }).compose(RxSchedulers.getIoMainFlowableTransformer()).subscribeWith(new ErrorObserver<ApiResponse<Respverify>>() {
                @Override
                public void onRawError(Throwable e) {
                    // Raw errors dismiss loading and show the generic toast, as in the other delay
                    // flows.
                    Logger.error("CardDetailPresenter", "fetchRespverify onDefaultError:" + e.getMessage());
                    if (isViewAttached()) {
                        getView().dismissActionLoading();
                        ToastUtils.showLongToast(context, "系统异常，请重试");
                    }
                }

                @Override
                public void onCodeError(String code, String msg) {
                    // The code from this path is dropped, and only the message reaches the user.
                    Logger.error("CardDetailPresenter", "fetchRespverify onNetWorkError:" + msg);
                    if (isViewAttached()) {
                        getView().dismissActionLoading();
                        ToastUtils.showLongToast(context, msg);

                    }
                }

                @Override
                public void onNext(ApiResponse<Respverify> mOrderVerifyApiResponse) {
                    handleResponse(mOrderVerifyApiResponse);
                }

                private void handleResponse(ApiResponse<Respverify> mOrderVerifyApiResponse) {
                    if (isViewAttached()) {
                        if (mOrderVerifyApiResponse != null) {
                            if ("0".equals(mOrderVerifyApiResponse.getStatus())) {
                                // On status "0" the verification data goes to okPayDelayOrder. As
                                // with the other success paths, dismissing the loading indicator
                                // is left to the view.
                                getView().okPayDelayOrder(mOrderVerifyApiResponse.getData());
                            } else {
                                getView().dismissActionLoading();
                                // The toast text is getMsg(), as in the other delay flows.
                                ToastUtils.showLongToast(context, mOrderVerifyApiResponse.getMsg());
                                Logger.error("CardDetailPresenter", "fetchRespverify onNext Error:" + mOrderVerifyApiResponse.getStatus());
                            }
                        } else {
                            // A missing response gets the generic toast and a log entry.
                            getView().dismissActionLoading();
                            ToastUtils.showLongToast(context, "系统异常，请重试");
                            Logger.error("CardDetailPresenter", "fetchRespverify onNext Error: 无响应");
                        }
                    }
                }

                @Override
                public void onComplete() {}

            }));
        } catch (Exception e) {
            // Synchronous failures are shown as the generic toast after loading is dismissed.
            Logger.error("CardDetailPresenter", "fetchRespverify Exception:" + e.getMessage());
            if (isViewAttached()) {
                getView().dismissActionLoading();
                ToastUtils.showLongToast(context, "系统异常，请重试");
            }
        }

    }


    //更换token
    public void updateCardToken(String accessToken) {
        Logger.info("CardDetailPresenter", "updateCardToken");
        // This method has no login check. A synchronous exception is only logged here, so the view
        // gets neither okUpdateCardToken nor failUpdateCardToken in that case.
        try {
            // The new access token and the context go to the model. Its success or error is
            // forwarded to the view only while it is attached.
            model.updateCardToken(accessToken, context, new CardUtils.TokenCallback() {
                @Override
                public void onSuccess() {
                    if (isViewAttached()) {
                        getView().okUpdateCardToken();
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    if (isViewAttached()) {
                        getView().failUpdateCardToken(code, msg);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error("CardDetailPresenter", "updateCardToken Exception:" + e.getMessage());
        }
    }


    @Override
    public void unSubScribe() {
        // The base class runs its own unsubscription first, and then the model releases the
        // requests it started itself. Without the second call, callback-based requests could still
        // deliver results after this presenter is torn down.
        super.unSubScribe();

        // The model is set in the constructor, so this null check guards only against the field
        // being cleared elsewhere.
        if (model != null) {
            model.unSubScribe();
        }
    }

}
