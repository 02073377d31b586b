/*
 * Loads the user's order list page by page and refreshes or reminds single orders for the
 * OrderListContract view. Both methods build an RxHttpUtils Flowable with an inline
 * ResponseParser, apply RxSchedulers.getIoMainFlowableTransformer(), subscribe a
 * DisposableSubscriber and add it to the shared compositeDisposable. Neither method wraps its work
 * in try/catch, so an exception while building a request propagates to the caller.
 */
package com.sollario.mall.orders.presenter;

import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.orders.contract.OrderListContract;
import com.sollario.mall.orders.model.entity.OrderList;
import com.sollario.mall.orders.model.entity.RespRefreshOrderStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class OrderPresenter extends BasePresenter<OrderListContract.OrderListView> {

    /**
     * Creates the CompositeDisposable that both request methods add their subscriptions to.
     */
    public OrderPresenter() {
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Only paging varies between calls: pageNum 2 and pageSize 20 give
     * "pageSize=20&pageNum=2&type=9999&sortKey=2&sortType=1".
     */
    public void loadOrderList(int pageNum, int pageSize) {
        String params = "pageSize=" + pageSize + "&pageNum=" + pageNum + "&type=9999&sortKey=2&sortType=1";
        Disposable disposable = (Disposable) RxHttpUtils.getInstance()
                .getRequest(params, "mall.order.user-orders", new ResponseParser() {
                    @Override
                    public Object parse(String response) throws Exception {
                        return parseResponse(response);
                    }

                    public ApiResponse<OrderList> parseResponse(String body) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(body, OrderList.class);
                    }
                })
                .compose(RxSchedulers.getIoMainFlowableTransformer())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiResponse) o);
                    }

                    public void handleResult(ApiResponse<OrderList> response) {
                        // Status "0" shows the list. Status "6666" goes to failOrderList with that
                        // code. Any other status shows a null list, the same as a stream error.
                        if ("0".equals(response.getStatus())) {
                            if (isViewAttached()) {
                                getView().okOrderList(response.getData());
                            }
                        } else {
                            if (isViewAttached()) {
                                if ("6666".equals(response.getStatus())) {
                                    getView().failOrderList(response.getStatus());
                                } else {
                                    getView().okOrderList(null);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached()) {
                            // The null list is reported before loading ends, matching the
                            // non-special failure branch above.
                            getView().okOrderList(null);
                            getView().endLoading();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (isViewAttached()) {
                            // Loading ends here on success; onNext does not end it itself.
                            getView().endLoading();
                        }
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Calls startLoading before the request is built, so the indicator covers the whole call. Then
     * posts orderId and optType as JSON and reports through okRefreshTicket, passing optType back
     * with the result.
     */
    public void refreshOrderRemind(String orderId, int optType) {
        if (isViewAttached()) {
            getView().startLoading();
        }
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
                            // Anything else reports -1. optType is passed back so the view can
                            // tell which action the result belongs to.
                            if ("0".equals(response.getStatus()) && response.getData() != null) {
                                status = response.getData().getOrderStatus();
                            } else {
                                status = -1;
                            }
                            getView().okRefreshTicket(status, optType);
                        }
                    }

                    // onComplete does not call the view. An error reports -1 and ends the loading
                    // state.
                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached()) {
                            getView().okRefreshTicket(-1, optType);
                            getView().endLoading();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        // Holds the refresh subscription alongside the list subscription in the same composite.
        compositeDisposable.add(disposable);
    }
}
