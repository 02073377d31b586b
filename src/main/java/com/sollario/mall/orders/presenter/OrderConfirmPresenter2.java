/*
 * Presenter for the banner view that queries payment status, loads a brief order summary and
 * fetches payment-result banners, reporting each outcome to the attached view. Each HTTP call goes
 * through RxHttpUtils with a query string and a method name. A ResponseParser turns the body into
 * an ApiResponse through HttpUtils, and the IO-to-main scheduler transformer is applied. Every
 * subscription is added to the compositeDisposable created in the constructor. The banner request
 * first resolves the current city through the movie provider and sends its id. Each view callback
 * is guarded by isViewAttached.
 */
package com.sollario.mall.orders.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.rensarix.action.callback.ActionCallback;
import com.rensarix.action.exec.ActionExecutor;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.SimpleBanner;
import com.sollario.mall.base.callback.BusinessCityCallback;
import com.sollario.mall.base.commonAction.BusinessCity;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.orders.contract.BannerContract;
import com.sollario.mall.orders.model.entity.OrderSimpleInfo;
import com.sollario.mall.orders.model.entity.ReqPayStatus;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.DisposableSubscriber;

/**
 * BasePresenter, typed to BannerView, supplies isViewAttached, getView, DisposableClear and the
 * compositeDisposable field that this class fills.
 */
public class OrderConfirmPresenter2 extends BasePresenter<BannerContract.BannerView> {

    private final String TAG = "OrderConfirmPresenter";
    /**
     * Kept for the route call that resolves the city before a banner request.
     */
    private Context appContext;

    public OrderConfirmPresenter2(Context context) {
        appContext = context;
        // The container must exist before any query runs, since each query adds its subscription
        // to it.
        compositeDisposable = new CompositeDisposable();
    }


    /**
     * Queries payment status for a pay order and reports a code and a message through okPayStatus.
     * A non-null response passes its own code and message on, even when the code signals failure.
     * A null response or a raw error reports "-1" with no message, and so does an exception during
     * setup. The null-response and error callbacks also call DisposableClear; a normal reply does
     * not.
     */
    public void queryPayStatus(String payId, int payType) {
        try {
            ReqPayStatus reqPayStatus = new ReqPayStatus();
            reqPayStatus.setPayOrderId(payId);
            reqPayStatus.setPayType(payType);
            Logger.info(TAG, "getPayStatus  ");
            // Sent as a query string without encoding. For example, payId "P1" and payType 2 give
            // "payOrderId=P1&payType=2".
            String req = "payOrderId=" + payId + "&payType=" + payType;
            compositeDisposable.add((io.reactivex.disposables.Disposable) RxHttpUtils.getInstance().getRequest(req, "mall.pay.pay-status", new ResponseParser() {
                @Override
                public Object parse(String s) throws Exception {
                    return parseResponse(s);
                }

                public ApiResponse<Object> parseResponse(String result) throws Exception {
                    // Object is the data type here because only the envelope's code and message
                    // are read.
                    return HttpUtils.getInstance().getResponseOb(result, Object.class);
                }
            })
                    .compose(RxSchedulers.getIoMainFlowableTransformer())
                    .subscribeWith(new ErrorObserver() {
                        @Override
                        public void onNext(Object o) {
                            handleResponse((ApiResponse) o);
                        }

                        public void handleResponse(ApiResponse<Object> stringApiResponse) {
                            Logger.info(TAG, "getPayStatus onNext ");
                            if (stringApiResponse != null) {
                                notifyPayStatus(stringApiResponse.getCode(), stringApiResponse.getMessage());
                            } else {
                                // A null response cannot supply a code, so it is reported as "-1",
                                // the same as a raw error.
                                notifyPayStatus("-1", null);
                                DisposableClear();
                            }
                        }

                        @Override
                        public void onRawError(Throwable e) {
                            Logger.error(TAG, "getPayStatus onError  : " + e.getMessage());
                            notifyPayStatus("-1", null);
                            DisposableClear();
                        }

                        @Override
                        public void onCodeError(String code, String message) {
                            Logger.error(TAG, "getPayStatus onError  : " + message);
                            // A server error code is forwarded as-is with its message, unlike raw
                            // errors, which collapse to "-1".
                            notifyPayStatus(code, message);
                            DisposableClear();
                        }

                        @Override
                        public void onComplete() {
                            Logger.info(TAG, "getPayStatus onComplete ");
                        }
                    }));
        } catch (Exception e) {
            Logger.info(TAG, "getPayStatus  : " + e.getMessage());
            // A setup failure reports "-1" but does not clear the disposables.
            notifyPayStatus("-1", null);
        }

    }

    /**
     * Loads a brief order summary and passes it to okOrderDetail. On every failure path,
     * okOrderDetail receives null instead: a non-"0" code, missing data, a stream error or a setup
     * exception. The view therefore learns of success and failure through the same method.
     */
    public void queryOrderDetail(String orderId) {
        try {
            Logger.info(TAG, "getOrderDetial  " + orderId);
            // The id is sent under the payOrderId key, the same key that the pay-status query
            // uses.
            compositeDisposable.add((io.reactivex.disposables.Disposable) RxHttpUtils.getInstance().getRequest("payOrderId=" + orderId, "mall.order.simple", new ResponseParser() {
                @Override
                public Object parse(String s) throws Exception {
                    return parseResponse(s);
                }

                public ApiResponse<OrderSimpleInfo> parseResponse(String result) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(result, OrderSimpleInfo.class);
                }
            })
                    .compose(RxSchedulers.getIoMainFlowableTransformer())
                    .subscribeWith(new DisposableSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResponse((ApiResponse) o);
                        }

                        public void handleResponse(ApiResponse<OrderSimpleInfo> stringApiResponse) {
                            // Success needs a response, non-null data and code "0". For example,
                            // code "0" with null data is treated as a failure.
                            if (stringApiResponse != null && stringApiResponse.getData() != null && "0".equals(stringApiResponse.getCode())) {
                                if (isViewAttached()) {
                                    getView().okOrderDetail(stringApiResponse.getData());
                                }
                            } else {
                                if (isViewAttached()) {
                                    getView().okOrderDetail(null);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (isViewAttached()) {
                                getView().okOrderDetail(null);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception e) {
            Logger.error(TAG, "loadPayLimit  : " + e.getMessage());
            if (isViewAttached()){
                getView().okOrderDetail(null);
            }
        }

    }


    /**
     * Central point for pay-status results, so the attached-view check is written once.
     */
    private void notifyPayStatus(String code, String message) {
        if (isViewAttached()) getView().okPayStatus(code, message);
    }
    //--------------------banner----------------------------

    public void requestBanner() {
        // Fetches payment-result banners for the current city. The HTTP request starts only inside
        // the city callback, so it runs after the movie provider replies, and not at all if no
        // reply ever comes.
        locateCity(appContext, new BusinessCityCallback() {
            @Override
            public void onCitySelected(BusinessCity city) {
                try {
                    // city is null when the lookup fails. getCityId then throws, and the catch
                    // below reports failBanner with "-10001".
                    String request = "cityId="+city.getCityId();
                    compositeDisposable.add((io.reactivex.disposables.Disposable) RxHttpUtils.getInstance().getRequest(request, "mall.cfg.pay-result.banners", new ResponseParser() {

                                @Override
                                public Object parse(String s) throws Exception {
                                    return parseResponse(s);
                                }

                                public ApiResponse<SimpleBanner> parseResponse(String result) throws Exception {
                                    // Banners arrive as a list, so the list parser with a
                                    // List<SimpleBanner> type token is used, and the result is
                                    // read through getList below.
                                    return HttpUtils.getInstance().getResponseListOb(result, SimpleBanner.class, new TypeToken<List<SimpleBanner>>() {
                                    }.getType());
                                }
                            })
                                    .compose(RxSchedulers.getIoMainFlowableTransformer())
                                    .subscribeWith(new ErrorObserver() {

                                        @Override
                                        public void onNext(Object o) {
                                            handleResponse((ApiResponse) o);
                                        }

                                        public void handleResponse(ApiResponse<SimpleBanner> entityListApiResponse) {
                                            if (isViewAttached()) {
                                                // An empty banner list also counts as failure, so
                                                // the view gets failBanner instead of an empty
                                                // okBanner.
                                                if (entityListApiResponse != null && "0".equals(entityListApiResponse.getCode()) && ListUtils.isNotEmpty(entityListApiResponse.getList())) {
                                                    getView().okBanner(entityListApiResponse.getList());
                                                } else {
                                                    getView().failBanner("-1", "系统异常");
                                                }
                                            }
                                        }

                                        //单独处理error事件
                                        @Override
                                        public void onRawError(Throwable e) {
                                            // Raw errors are reported with code "-1".
                                            if (isViewAttached()) {
                                                getView().failBanner("-1", "系统异常");
                                            }
                                        }

                                        //单独处理后台返回的error事件
                                        @Override
                                        public void onCodeError(String code, String message) {
                                            if (isViewAttached()) {
                                                // Server error codes are not passed on. The view
                                                // always sees "-10001" here, whereas raw errors use
                                                // "-1".
                                                getView().failBanner("-10001", "网络异常");
                                            }
                                        }

                                        @Override
                                        public void onComplete() {
                                        }
                                    }));
                } catch (Exception e) {
                    // A setup failure, including a null city, reports "-10001".
                    Logger.error(TAG, "requestBanner Exception:" + e.getMessage());
                    if (isViewAttached()) {
                        getView().failBanner("-10001", "系统异常");
                    }
                }

            }
        });
    }


    /**
     * Asks the movie provider for city info and forwards the first callback argument to callback
     * as a BusinessCity. It forwards null when there are no args, when the reply is message-only,
     * or when routing throws. A null callback is tolerated.
     */
    public void locateCity(Context context, final BusinessCityCallback callback) {
        try {
            ActionExecutor.createRequest(context).provider(RouteConstants.movieProvider).action(RouteConstants.getCityInfo).callback(new ActionCallback() {
                @Override
                public void onMessageWithArgs(String finishMsg, Object... params) {
                    BusinessCity city = null;
                    if (params != null) {
                        city = (BusinessCity) params[0];
                    }
                    if (callback != null)
                        callback.onCitySelected(city);
                }

                @Override
                public void onMessage(String message) {
                    // A message-only reply has no city, so null is passed. In the banner flow this
                    // ends in the catch that reports "-10001".
                    if (callback != null)
                        callback.onCitySelected(null);
                }

                @Override
                public void onFinish() {

                }
            }).build().call();
        } catch (Exception e) {
            if (callback != null)
                callback.onCitySelected(null);
        }
    }

}
