/*
 * Requests coupon lists for a CouponView in two ways: the coupons usable for an order, and coupons
 * looked up by their IDs. Both methods serialize their input with GsonUtils, post it as JSON to
 * their own endpoint and parse the reply into ApiResponse<CashCouponList>. Each then registers its
 * subscriber in the inherited compositeDisposable. Every query has its own subscriber and its own
 * view callback, okAvailableCoupon or okCouponByIds. These subscribers never look at the response
 * status: they pass on the data of any non-null response, and null for a null response or a stream
 * error.
 */
package com.sollario.mall.deduct.presenter;

import com.rensarix.baselibrary.utils.GsonUtils;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.deduct.contract.CouponContract.CouponView;
import com.sollario.mall.deduct.model.enity.CashCouponList;
import com.sollario.mall.deduct.model.request.ReqOrderDeductibleList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.DisposableSubscriber;

public class OrderCouponPresenter extends BasePresenter<CouponView> {

    /**
     * Creates the inherited container that both queries add their subscribers to, so it must exist
     * before either query runs.
     */
    public OrderCouponPresenter() {
        compositeDisposable = new CompositeDisposable();
    }

    public void queryAvailableCoupons(ReqOrderDeductibleList reqCards) {

        try {
            // The whole request object becomes the JSON body.
            String param = GsonUtils.toJson(reqCards);
            CouponResultSubscriber<String> couponResultSubscriber = new CouponResultSubscriber();

            Flowable<ApiResponse<CashCouponList>> c = RxHttpUtils.getInstance().postJson(param, "mall.order.coupon-list.v2", new ResponseParser() {
                @Override
                public Object parse(String result) throws Exception {
                    return toCouponResponse(result);
                }

                public ApiResponse<CashCouponList> toCouponResponse(String result) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(result, CashCouponList.class);
                }
            });
            // If setup throws, the exception is only printed and the view receives no callback.
            compositeDisposable.add(c.compose(RxSchedulers.<ApiResponse<CashCouponList>>getIoMainFlowableTransformer()).subscribeWith(couponResultSubscriber));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The view gets null both when the stream fails and when the response is null, so
     * okAvailableCoupon must accept null.
     */
    private class CouponResultSubscriber<T> extends DisposableSubscriber<ApiResponse<CashCouponList>> {


        @Override
        public void onNext(ApiResponse<CashCouponList> apiResponse) {
            onCouponResult(apiResponse);
        }

        @Override
        public void onError(Throwable t) {
            if (isViewAttached()) {
                getView().okAvailableCoupon(null);
            }
        }

        @Override
        public void onComplete() {
        }

        /**
         * A non-null response hands over getData() whatever its status is, so an error status is
         * not told apart from success here.
         */
        private void onCouponResult(ApiResponse<CashCouponList> apiResponse) {
            if (isViewAttached()) {
                if (apiResponse == null) {
                    getView().okAvailableCoupon(null);
                } else {
                    getView().okAvailableCoupon(apiResponse.getData());
                }
            }
        }
    }


    public void queryCouponsByIds(List<String> list){

        try {
            Map<String, Object> map = new HashMap<>();
            // The list is wrapped under the couponCodeIdList key, so the IDs ["a", "b"] are sent
            // as an object whose couponCodeIdList holds ["a", "b"].
            map.put("couponCodeIdList",list);
            String param = GsonUtils.toJson(map);
            CouponResultByIdSubscriber<String> couponResultSubscriber = new CouponResultByIdSubscriber();
            // Uses the same parsing as the order query, so both endpoints must reply with a
            // CashCouponList payload.
            Flowable<ApiResponse<CashCouponList>> c = RxHttpUtils.getInstance().postJson(param, "mall.asset.coupon.batch-query", new ResponseParser() {
                @Override
                public Object parse(String result) throws Exception {
                    return toCouponResponse(result);
                }

                public ApiResponse<CashCouponList> toCouponResponse(String result) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(result, CashCouponList.class);
                }
            });
            compositeDisposable.add(c.compose(RxSchedulers.<ApiResponse<CashCouponList>>getIoMainFlowableTransformer()).subscribeWith(couponResultSubscriber));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Mirrors CouponResultSubscriber but reports through okCouponByIds, so the view can tell the
     * results of the two queries apart.
     */
    private class CouponResultByIdSubscriber<T> extends DisposableSubscriber<ApiResponse<CashCouponList>> {

        @Override
        public void onNext(ApiResponse<CashCouponList> apiResponse) {
            onCouponResult(apiResponse);
        }

        @Override
        public void onError(Throwable t) {
            if (isViewAttached()) {
                getView().okCouponByIds(null);
            }
        }

        @Override
        public void onComplete() {
        }

        /**
         * Passes null for a null response and otherwise getData(), regardless of status.
         */
        private void onCouponResult(ApiResponse<CashCouponList> apiResponse) {
            if (isViewAttached()) {
                if (apiResponse == null) {
                    getView().okCouponByIds(null);
                } else {
                    getView().okCouponByIds(apiResponse.getData());
                }
            }
        }
    }
}
