/*
 * Requests a list of CommonBanner records over HTTP for a type and city, parses the reply into an
 * ApiResponse, and reports the outcome through a BannerCallback. fetchBanners builds a form-style
 * body, passes a parser that turns the raw string into a list response, and subscribes an
 * ErrorObserver whose data and error handlers each end in onSuccess or onError. The subscription
 * is kept in compositeDisposable, which the constructor creates.
 */
package com.sollario.mall.base.banner;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.mvp.RxBase;
import com.sollario.mall.base.utils.helpers.RxSchedulers;

import java.util.List;

public class CommonBannerFetcher extends RxBase {
    public static String TAG = "BannerUtil";
    public  CommonBannerFetcher(){
        super();
        // Each fetchBanners call adds its subscription to this container.
        this.compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }


    /**
     * Receives the outcome of one fetch: the banner list on success, or onError otherwise; every
     * failure path in this class passes empty strings for code and message.
     */
    public interface BannerCallback {
        void onSuccess(List<CommonBanner> banners);
        void onError(String code, String message);
    }

    public void fetchBanners(int type, int cityId, final BannerCallback callback) {
        Logger.info(TAG, "fetchCommonBanner type:" + type);
        try {
            // For type 2 and cityId 310 the body is "type=2&cityId=310"; both values are ints, so
            // no escaping is needed.
            String _requestBody = "type=" + type + "&cityId=" + cityId;
            compositeDisposable.add(RxHttpUtils.getInstance()
                    .getRequest(_requestBody, "mall.cfg.common-banner", new ResponseParser<Object>() {
                        @Override
                        public Object parse(String response) throws Exception {
                            return toApiResponse(response);
                        }

                        public ApiResponse<CommonBanner> toApiResponse(String response) throws Exception {
                            // Parses the response text as a list of CommonBanner, using the
                            // TypeToken to keep the generic element type that erasure would
                            // otherwise lose.
                            return HttpUtils.getInstance().getResponseListOb(response,
                                    CommonBanner.class, new com.google.gson.reflect.TypeToken<List<CommonBanner>>() {
                                    }.getType());
                        }
                    })
                    .compose(RxSchedulers.getIoMainFlowableTransformer())
                    .subscribeWith(new ErrorObserver<Object>() {
                        @Override
                        public void onNext(Object o) {
                            // The parser returns Object, so the item is cast back to the list
                            // response it produced.
                            this.handleResponse((ApiResponse<CommonBanner>) o);
                        }

                        public void handleResponse(ApiResponse<CommonBanner> response) {
                            String code = "";
                            String msg = "";
                            if (callback != null) {
                                if (response != null) {
                                    // Success needs both the code string "0" and a non-null list;
                                    // an empty list still counts as success and reaches onSuccess.
                                    if ("0".equals(response.getCode())) {
                                        if (response.getList() != null) {
                                            callback.onSuccess(response.getList());
                                        } else {
                                            callback.onError(code, msg);
                                        }
                                    } else {
                                        callback.onError(code, msg);
                                    }
                                } else {
                                    callback.onError(code, msg);
                                }
                            }
                        }


                        @Override
                        public void onRawError(Throwable e)
                        {
                            String code = "";
                            String msg = "";
                            Logger.error(CommonBannerFetcher.TAG, "fetchCommonBanner type:" + type + "" + e.getMessage());
                            if (callback != null) {
                                callback.onError(code, msg);
                            }
                        }

                        @Override
                        public void onCodeError(String code, String msg) {
                            if (callback != null) {
                                // The server's code and message are dropped, so callers see the
                                // same empty values as for every other failure.
                                callback.onError("", "");
                            }
                        }

                        // Nothing to do on completion, since onNext already reported the result.
                        @Override
                        public void onComplete() {

                        }

                    }));
        } catch (Exception e) {
            // Catches exceptions thrown synchronously while the request is built and subscribed,
            // logging the message before reporting an empty error.
            String code = "";
            String msg = "";
            Logger.error(TAG, "fetchCommonBanner Exception:" + e.getMessage());
            if (callback != null) {
                callback.onError(code, msg);
            }
        }
    }

}
