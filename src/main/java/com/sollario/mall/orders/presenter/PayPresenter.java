/*
 * Loads the payment methods for a pay order and submits a payment, reporting each to the
 * PayWayContract view through two private helpers that check isViewAttached() before touching it.
 * Both requests build the Flowable with RxHttpUtils and an inline ResponseParser, apply
 * RxSchedulers.getIoMainFlowableTransformer(), and subscribe a DisposableSubscriber added to the
 * shared compositeDisposable. Both terminal callbacks call DisposableClear(). Failure paths
 * produce a view callback carrying nulls, except an exception while building the payment request,
 * which calls failPay instead.
 */
package com.sollario.mall.orders.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.base.utils.third.RespPay;
import com.sollario.mall.orders.contract.PayWayContract;
import com.sollario.mall.orders.model.entity.ReqPay;
import com.sollario.mall.orders.model.entity.RespPayWay;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

public class PayPresenter extends BasePresenter<PayWayContract.PayWayView> {

    /**
     * Log tag used by every Logger call in this presenter.
     */
    private final String tag = "PayPresenter";

    /**
     * Creates the CompositeDisposable that both request methods add to.
     */
    public PayPresenter(Context context) {
        compositeDisposable = new CompositeDisposable();
    }


    /**
     * specialPayTypes is appended only when positive. Payment order "P1" with 3 gives
     * "payOrderId=P1&specialPayTypes=3", while 0 or a negative value gives just "payOrderId=P1".
     */
    public void requestPayWay(String payOrderId, int specialPayTypes) {
        try {
            Logger.info(tag, "getPayWay  " + payOrderId + " : " + specialPayTypes);
            String paraments = "payOrderId=" + payOrderId;
            if (specialPayTypes > 0) {
                paraments += "&specialPayTypes=" + specialPayTypes;
            }
            compositeDisposable.add(
                    (io.reactivex.disposables.Disposable) RxHttpUtils.getInstance()
                            .getRequest(paraments, "mall.order.pay.way", new ResponseParser() {
                                @Override
                                public Object parse(String response) throws Exception {
                                    return parseResponse(response);
                                }

                                public ApiResponse<RespPayWay> parseResponse(String body) throws Exception {
                                    // Both the element class and a TypeToken for List<RespPayWay>
                                    // are passed, since the generic list type is erased at runtime
                                    // and must be supplied explicitly. The list is later read
                                    // through getDataList.
                                    return HttpUtils.getInstance().getResponseListOb(body, RespPayWay.class,
                                            new TypeToken<List<RespPayWay>>() {
                                            }.getType());
                                }
                            })
                            .compose(RxSchedulers.getIoMainFlowableTransformer())
                            .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
                                @Override
                                public void onNext(Object o) {
                                    handleResult((ApiResponse) o);
                                }

                                public void handleResult(ApiResponse<RespPayWay> response) {
                                    Logger.info(tag, "getPayWay onNext ");
                                    // Only status "0" delivers the list. Other statuses, a null
                                    // response, an error and a build exception all call okPayWays
                                    // with null, so null is the one failure signal the view
                                    // receives.
                                    if (response != null && "0".equals(response.getStatus())) {
                                        showPayWay(response.getDataList());
                                    } else {
                                        showPayWay(null);
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    Logger.error(tag, "getPayWay onError  : " + t.getMessage());
                                    showPayWay(null);
                                    DisposableClear();
                                }

                                @Override
                                public void onComplete() {
                                    Logger.info(tag, "getPayWay onComplete ");
                                    DisposableClear();
                                }
                            })
            );
        } catch (Exception e) {
            Logger.error(tag, "getPayWay  : " + e.getMessage());
            showPayWay(null);
        }
    }

    /**
     * Single place where the pay-way result reaches the view, guarded by the attachment check.
     */
    private void showPayWay(List<RespPayWay> list) {
        if (isViewAttached()) {
            getView().okPayWays(list);
        }
    }


    /**
     * Packs payType, payOrderId and totalPrice into a ReqPay and posts it. payType is final so the
     * subscriber can echo it back in okPay, telling the view which method the result belongs to.
     */
    public void payOrder(final int payType, String payOrderId, int totalPrice) {
        try {
            final ReqPay reqPay = new ReqPay();
            reqPay.setPayOrderId(payOrderId);
            reqPay.setPayType(payType);
            reqPay.setTotalPrice(totalPrice);

            Logger.info(tag, "pay  ");
            compositeDisposable.add(
                    (io.reactivex.disposables.Disposable) RxHttpUtils.getInstance()
                            .postObject(reqPay, "mall.order.pay", new ResponseParser() {
                                @Override
                                public Object parse(String response) throws Exception {
                                    return parseResponse(response);
                                }

                                public ApiResponse<RespPay> parseResponse(String body) throws Exception {
                                    return HttpUtils.getInstance().getResponseOb(body, RespPay.class);
                                }
                            })
                            .compose(RxSchedulers.getIoMainFlowableTransformer())
                            .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
                                @Override
                                public void onNext(Object o) {
                                    handleResult((ApiResponse) o);
                                }

                                public void handleResult(ApiResponse<RespPay> response) {
                                    Logger.info(tag, "pay onNext ");
                                    // Any non-null response forwards its data and message to okPay
                                    // whatever its status. Only a missing response or a stream
                                    // error sends nulls.
                                    if (response != null) {
                                        Logger.info(tag, "pay status : " + response.getStatus());
                                        if ("0".equals(response.getStatus())) {
                                            showPayResult(payType, response.getData(), response.getMsg());
                                        } else {
                                            showPayResult(payType, response.getData(), response.getMsg());
                                        }
                                    } else {
                                        showPayResult(payType, null, null);
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    Logger.error(tag, "pay onError  : " + t.getMessage());
                                    // Reports the failure before clearing, so the view always gets
                                    // an okPay call for a started request.
                                    showPayResult(payType, null, null);
                                    DisposableClear();
                                }

                                @Override
                                public void onComplete() {
                                    Logger.info(tag, "pay onComplete ");
                                    DisposableClear();
                                }
                            })
            );
        } catch (Exception e) {
            Logger.error(tag, "pay  : " + e.getMessage());
            // Exceptions before the request starts use failPay rather than okPay, so the view sees
            // a different callback for this case.
            if (isViewAttached()) {
                getView().failPay(null);
            }
        }
    }


    /**
     * Single place where the payment result reaches the view, guarded by the attachment check.
     */
    private void showPayResult(int payType, RespPay pay, String statusMsg) {
        if (isViewAttached()) {
            getView().okPay(payType, pay, statusMsg);
        }
    }
}
