/*
 * Drives the seat-selection screen: it loads a showing's details and then its seat map, checks for
 * an order waiting for payment, cancels a pre-order and locks chosen seats. Each request goes
 * through one CinemaApi call whose subscriber reports to the attached SeatView. loadScheduleDetail
 * calls loadSeats only after a successful detail reply, so the seat map always follows the detail.
 * Status "0" means success throughout, and in checkWaitPay and lockSeat status "6666" sends the
 * view to loginAgain.
 */
package com.sollario.mall.movie.presenter;

import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.movie.contract.OrderContract;
import com.sollario.mall.movie.model.entity.response.OrderId;
import com.sollario.mall.movie.model.entity.response.ScheduleDetailResp;
import com.sollario.mall.movie.model.entity.response.SeatData;
import com.sollario.mall.movie.utils.CinemaApi;

public class SeatPresenter extends BasePresenter<OrderContract.SeatView> {
    /**
     * Every request in this class goes through this instance, and unSubScribe also unsubscribes
     * it.
     */
    private CinemaApi movieApi;
    /**
     * Used when the response is null or a raw error occurs.
     */
    private String errorMessage = "请求失败，请重试！";

    public SeatPresenter() {
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        movieApi = new CinemaApi();
    }

    @Override
    public void unSubScribe() {
        // The presenter's own disposables are released first, then those of the CinemaApi call.
        super.unSubScribe();
        movieApi.unSubScribe();
    }

    public void loadSeats(String scheduleId) {
        movieApi.getSeats(scheduleId, new ErrorObserver() {

            @Override
            public void onNext(Object data) {
                handleSeats((ApiResponse<SeatData>) data);
            }

            public void handleSeats(ApiResponse<SeatData> apiResponse) {
                if (!isViewAttached()) return;
                if (apiResponse != null) {
                    // A non-"0" status shows the server message; a null response shows
                    // errorMessage instead.
                    if ("0".equals(apiResponse.getStatus())) {
                        getView().okSeatList(apiResponse.getData());
                    } else {
                        getView().showErrorView(apiResponse.getMsg());
                    }
                } else {
                    getView().showErrorView(errorMessage);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onRawError(Throwable e) {
                if (isViewAttached()) {
                    getView().showErrorView(errorMessage);
                }
            }

            @Override
            public void onCodeError(String code, String msg) {
                if (isViewAttached()) {
                    getView().showNetWorkErrorView(msg);
                }
            }
        });
    }

    public void loadScheduleDetail(final String scheduleId) {
        // This uses a plain ResourceSubscriber, so every failure arrives in onError with the
        // generic message and never reaches the network error view.
        movieApi.getScheduleDetail(scheduleId, new io.reactivex.subscribers.ResourceSubscriber() {

            @Override
            public void onNext(Object data) {
                handleScheduleDetail((ApiResponse<ScheduleDetailResp>) data);
            }

            public void handleScheduleDetail(ApiResponse<ScheduleDetailResp> detailResp) {
                if (!isViewAttached()) return;
                if (detailResp != null && "0".equals(detailResp.getStatus())) { //显示选座页面
                    getView().okScheduleDetail(detailResp.getData());
                    // The seat request starts only after the detail has been handed to the view.
                    loadSeats(scheduleId);
                } else {
                    // A null response passes null to showErrorView.
                    getView().showErrorView(detailResp != null ? detailResp.getMsg() : null);
                }
            }

            @Override
            public void onError(Throwable t) {
                if (isViewAttached()) {
                    getView().showErrorView(errorMessage);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void checkWaitPay() {
        movieApi.preorder(new ErrorObserver() {

            @Override
            public void onNext(Object data) {
                handleWaitPay((ApiResponse<OrderId>) data);
            }

            @Override
            protected void onStart() {
                // Keeps the base class start behaviour before the loading view is shown.
                super.onStart();
                if (isViewAttached()) {
                    getView().showActionLoading();
                }
            }

            public void handleWaitPay(ApiResponse<OrderId> apiResponse) {
                if (!isViewAttached()) return;

                if (apiResponse != null) {
                    if ("0".equals(apiResponse.getStatus())) {
                        getView().okCheckWaitPay(apiResponse.getData());
                    } else if ("6666".equals(apiResponse.getStatus())) {
                        getView().loginAgain();
                    } else {
                        getView().okCheckWaitPay(null);
                    }
                } else {
                    getView().okCheckWaitPay(null);
                }
            }

            @Override
            public void onRawError(Throwable e) {
                if (isViewAttached()) {
                    getView().showErrorView(errorMessage);
                }
            }

            @Override
            public void onCodeError(String code, String msg) {
                if (isViewAttached()) {
                    getView().showNetWorkErrorView(msg);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The view receives the raw status string, or "-1" when no response was parsed. Errors also
     * pass "-1" to the view.
     */
    public void cancelPreOrder(String orderId) {
        movieApi.cancelOrder(orderId, new io.reactivex.subscribers.ResourceSubscriber() {

            @Override
            public void onNext(Object data) {
                handleCancel((ApiResponse<Object>) data);
            }

            public void handleCancel(ApiResponse<Object> detailResp) {
                if (!isViewAttached()) return;
                if (detailResp != null) {
                    getView().okCancelPreOrder(detailResp.getStatus());
                } else {
                    getView().okCancelPreOrder("-1");
                }
            }

            @Override
            public void onError(Throwable t) {
                if (isViewAttached()) {
                    getView().okCancelPreOrder("-1");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void lockSeat(String orderInfo) {
        // Loading is dismissed on both completion and error; on error no message is shown at all.
        movieApi.selectSeats(orderInfo, new io.reactivex.subscribers.ResourceSubscriber() {

            @Override
            public void onNext(Object data) {
                handleLockSeat((ApiResponse<OrderId>) data);
            }

            public void handleLockSeat(ApiResponse<OrderId> apiResponse) {
                if (!isViewAttached()) return;

                if (apiResponse != null) {
                    if ("0".equals(apiResponse.getStatus())) {
                        getView().okLockSeat(apiResponse.getData());
                    } else if ("6666".equals(apiResponse.getStatus())) {
                        getView().loginAgain();
                    } else {
                        getView().showError(apiResponse.getMsg());
                    }
                } else {
                    getView().showError(errorMessage);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isViewAttached()) {
                    getView().dismissActionLoading();
                }
            }

            @Override
            public void onComplete() {
                if (isViewAttached()) {
                    getView().dismissActionLoading();
                }
            }
        });
    }
}
