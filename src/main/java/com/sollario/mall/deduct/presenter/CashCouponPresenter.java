/*
 * Lists cash coupons and binds a coupon code to the user, each with one request whose result goes
 * to a CashCouponView. Both requests subscribe a plain DisposableSubscriber instead of
 * ErrorObserver, so every stream failure arrives in onError with no separate code-and-message
 * path. Exceptions thrown while a request is being built are printed and not shown to the view.
 */
package com.sollario.mall.deduct.presenter;

import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.deduct.contract.CashCouponContract;
import com.sollario.mall.deduct.model.enity.CashCoupon;
import com.sollario.mall.deduct.model.enity.CashCouponList;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * @desc 现金券相关Presenter
 */

public class CashCouponPresenter extends BasePresenter<CashCouponContract.CashCouponView> {

    public CashCouponPresenter() {
        // This must run before either request, because both add their subscriptions here.
        this.compositeDisposable = new CompositeDisposable();
    }

    /**
     * @desc 查询现金券列表
     */
    public void fetchCouponList(int couponStatus, int pageSize, int pageNum) {
        try {
            // For example, couponStatus 2, pageSize 20 and pageNum 1 give
            // "type=2&pageSize=20&pageNum=1". The status value is sent under the name type.
            String param = "type=" + couponStatus + "&pageSize=" + pageSize + "&pageNum=" + pageNum;
            compositeDisposable.add(RxHttpUtils.getInstance().getRequest(param, "mall.asset.coupon.list", new ResponseParser<ApiResponse<CashCouponList>>() {
                @Override
                public ApiResponse<CashCouponList> parseResponse(String json) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(json, CashCouponList.class);
                }
            })
                    .compose(RxSchedulers.getIoMainFlowableTransformer())
                    .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
                        @Override
                        public void onNext(Object objResponse) {
                            ApiResponse<CashCouponList> response = (ApiResponse<CashCouponList>) objResponse;
                            handleResponse(response);
                        }

                        void handleResponse(ApiResponse<CashCouponList> response) {
                            if (isViewAttached()) {
                                // The view receives the parsed data, or null when the response is
                                // null. The response code is not examined, and every outcome goes
                                // through failCouponList.
                                getView().failCouponList(response == null ? null : response.getData());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (isViewAttached()) {
                                // A failed request also reaches failCouponList with null, just
                                // like a null response, so the view cannot tell the two apart.
                                getView().failCouponList(null);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 绑定现金券码
    public void bindCoupon(String couponCode) {
        try {
            Map<String, Object> parameter = new HashMap<>();
            parameter.put("couponCode", couponCode);
            // The map becomes a JSON body with a single couponCode field, for example
            // {"couponCode":"ABC123"}.
            JSONObject jsonObject = new JSONObject(parameter);
            String param = jsonObject.toString();
            compositeDisposable.add(RxHttpUtils.getInstance().postJson(param, "mall.asset.coupon.binding", new ResponseParser<ApiResponse<CashCoupon>>() {
                @Override
                public ApiResponse<CashCoupon> parseResponse(String json) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(json, CashCoupon.class);
                }
            })
                    .compose(RxSchedulers.getIoMainFlowableTransformer())
                    .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
                        @Override
                        public void onNext(Object objResponse) {
                            ApiResponse<CashCoupon> response = (ApiResponse<CashCoupon>) objResponse;
                            // A null response is turned into code "-1" with an empty message and
                            // null data, so okBind receives every outcome.
                            if (response != null) {
                                handleResponse(response);
                            } else {
                                if (isViewAttached()) {
                                    getView().okBind("-1", "", null);
                                }
                            }
                        }

                        void handleResponse(ApiResponse<CashCoupon> response) {
                            if (isViewAttached()) {
                                // Success and a server-side refusal both reach okBind, so the view
                                // must read the code to tell them apart.
                                getView().okBind(response.getCode(), response.getMsg(), response.getData());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (isViewAttached()) {
                                // A transport or parsing failure produces the same "-1", empty
                                // message and null data as a null response.
                                getView().okBind("-1", "", null);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception ex) {
            // Failures while building the request, such as in the JSON conversion, are only
            // printed, so the view never receives okBind in that case.
            ex.printStackTrace();
        }
    }
}
