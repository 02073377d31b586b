/*
 * Carries out the actions on an order-detail screen and reports each to the OrderDetailContract
 * view: loading the detail, cancelling, refreshing or reminding, and fetching a film order code.
 * Loading the detail is handed to OrderUtils with a callback that sorts response statuses. The
 * other three calls build an RxHttpUtils Flowable with an inline ResponseParser, apply
 * RxSchedulers.getIoMainFlowableTransformer(), and add the subscribed DisposableSubscriber to the
 * shared compositeDisposable. Their terminal callbacks never call DisposableClear(); they only
 * close the loading indicator. Cancel and refresh use endLoading, and the code request uses
 * dismissActionLoading.
 */
package com.sollario.mall.orders.presenter;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.orders.contract.OrderDetailContract;
import com.sollario.mall.orders.model.entity.OrderDetail;
import com.sollario.mall.orders.model.entity.RespGbCode;
import com.sollario.mall.orders.model.entity.RespRefreshOrderStatus;
import com.sollario.mall.orders.utils.OrderUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class OrderActionPresenter extends BasePresenter<OrderDetailContract.OrderDetailView> {

    /**
     * Creates the CompositeDisposable before any request method adds to it.
     */
    public OrderActionPresenter() {
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Maps the OrderUtils result to three outcomes. Status "0" shows the data. Status "100002" or
     * "6803001" calls okOrderDetail_statusChanged with that code. Any other status shows no data
     * with the server message. A null response gives okOrderDetail(null, null), which the view
     * cannot tell apart from a status "0" response whose data is null.
     */
    public void loadOrderDetail(String orderId, int orderType) {
        OrderUtils.OrderDetailCallback callback = new OrderUtils.OrderDetailCallback() {
            @Override
            public void onResult(ApiResponse<OrderDetail> response) {
                // The attachment check wraps every branch, so no outcome touches a detached view.
                if (isViewAttached()) {
                    if (response == null) {
                        getView().okOrderDetail(null, null);
                        return;
                    }
                    // The constant-first equals lets a null status fall through to the message
                    // branch instead of throwing.
                    if ("0".equals(response.getStatus())) {
                        getView().okOrderDetail(response.getData(), null);
                    } else if ("100002".equals(response.getStatus()) || "6803001".equals(response.getStatus())) {
                        getView().okOrderDetail_statusChanged(response.getStatus());
                    } else {
                        getView().okOrderDetail(null, response.getMsg());
                    }
                }
            }
        };
        OrderUtils.getInstance().loadOrderDetail(orderId, orderType, callback);
    }

    /**
     * Cancels by pay-order id sent as a query string, e.g. "P1" gives "payOrderId=P1", and
     * forwards status and message to okCancelOrder.
     */
    public void cancelOrder(String payOrderId) {
        try {
            String paramater = "payOrderId=" + payOrderId;
            Disposable disposable = (Disposable) RxHttpUtils.getInstance()
                    .getRequest(paramater, "mall.order.cancel", new ResponseParser() {
                        @Override
                        public Object parse(String response) throws Exception {
                            return parseResponse(response);
                        }

                        public ApiResponse<Object> parseResponse(String body) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(body, Object.class);
                        }
                    })
                    .compose(RxSchedulers.getIoMainFlowableTransformer())
                    .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((ApiResponse) o);
                        }

                        public void handleResult(ApiResponse<Object> response) {
                            // A null response is dropped silently; loading still ends in
                            // onComplete.
                            if (response == null) {
                                return;
                            }
                            if (isViewAttached()) {
                                getView().okCancelOrder(response.getStatus(), response.getMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Errors only end loading, so the failure is never passed to
                            // okCancelOrder.
                            if (isViewAttached()) {
                                getView().endLoading();
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (isViewAttached()) {
                                getView().endLoading();
                            }
                        }
                    });
            // The subscription is added after subscribeWith returns, so it is held with the
            // presenter's other subscriptions while the request runs.
            compositeDisposable.add(disposable);
        } catch (Exception e) {
            Logger.error("BaseRxUtils", "cancelOrder Exception:" + e);
            // An exception while building the request still closes the loading indicator.
            if (isViewAttached()) {
                getView().endLoading();
            }
        }
    }

    /**
     * Posts a JSON body holding orderId and optType, e.g. orderId "A1" and optType 2 give an
     * object with those two keys, and reports the resulting order status to okRefresh. optType is
     * final because the anonymous subscriber passes it back.
     */
    public void refreshOrRemindOrder(String orderId, final int optType) {
        try {

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("orderId", orderId);
            params.put("optType", optType);
            JSONObject pJsonObject = new JSONObject(params);
            String requestParams = pJsonObject.toString();

            Disposable disposable = (Disposable) RxHttpUtils.getInstance()
                    .postJson(requestParams, "mall.order.refresh-remind", new ResponseParser() {
                        @Override
                        public Object parse(String response) throws Exception {
                            return parseResponse(response);
                        }

                        public ApiResponse<RespRefreshOrderStatus> parseResponse(String body) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(body, RespRefreshOrderStatus.class);
                        }
                    })
                    .compose(RxSchedulers.getIoMainFlowableTransformer())
                    .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((ApiResponse) o);
                        }

                        public void handleResult(ApiResponse<RespRefreshOrderStatus> response) {
                            if (response == null) {
                                return;
                            }
                            if (isViewAttached()) {
                                int status;
                                // Only status "0" with data reads the order status from the data.
                                // Anything else becomes -1.
                                if ("0".equals(response.getStatus()) && response.getData() != null) {
                                    status = response.getData().getOrderStatus();
                                } else {
                                    status = -1;
                                }
                                getView().okRefresh(status, optType);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Errors end loading without calling okRefresh, so the view receives
                            // no status for a failed request.
                            if (isViewAttached()) {
                                getView().endLoading();
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (isViewAttached()) {
                                getView().endLoading();
                            }
                        }
                    });
            compositeDisposable.add(disposable);
        } catch (Exception e) {
            Logger.error("BaseRxUtils", "refreshOrRemindOrder Exception:" + e);
            if (isViewAttached()) {
                getView().endLoading();
            }
        }
    }


    /**
     * Posts the ticket order id as JSON to the film gbcode endpoint. Status "0" with data goes to
     * okGbCode. Any other status goes to failGbCode with the server's status and message, and a
     * null response uses status "3" with an empty message.
     */
    public void requestGbCode(String ticketOrderId) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("ticketOrderId", ticketOrderId);

            JSONObject pJsonObject = new JSONObject(params);
            String requestParams = pJsonObject.toString();

            Disposable disposable = (Disposable) RxHttpUtils.getInstance().postJson(requestParams, "mall.film.order.gbcode", new ResponseParser() {
                @Override
                public Object parse(String response) throws Exception {
                    return parseResponse(response);
                }

                public ApiResponse<RespGbCode> parseResponse(String body) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(body, RespGbCode.class);
                }
            })
                    .compose(RxSchedulers.getIoMainFlowableTransformer())
                    .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((ApiResponse) o);
                        }

                        public void handleResult(ApiResponse<RespGbCode> response) {
                            // Returns early when detached, so neither okGbCode nor failGbCode runs
                            // after the view is gone.
                            if (!isViewAttached()) {
                                return;
                            }
                            if (response != null) {
                                if ("0".equals(response.getStatus()) && response.getData() != null) {
                                    getView().okGbCode(response.getData());
                                } else {
                                    getView().failGbCode(response.getStatus(), response.getMsg());
                                }
                            } else {
                                getView().failGbCode("3", "");
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Both terminal callbacks dismiss the action loading state, so it
                            // closes whether or not a result was delivered.
                            if (!isViewAttached()) {
                                return;
                            }
                            getView().dismissActionLoading();
                        }

                        @Override
                        public void onComplete() {
                            if (!isViewAttached()) {
                                return;
                            }
                            getView().dismissActionLoading();
                        }
                    });
            compositeDisposable.add(disposable);
        } catch (Exception e) {
            Logger.error("BaseRxUtils", "requestGbCode Exception:" + e);
            if (isViewAttached()) {
                getView().dismissActionLoading();
            }
        }
    }
}
