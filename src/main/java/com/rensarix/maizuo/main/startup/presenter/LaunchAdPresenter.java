/*
 * Fetches startup data through RxHttpUtils: the launch ad for the user's business city, and any
 * privacy policy update. Each request parses the raw body into an ApiResponse and runs through the
 * IO-to-main transformer from RxSchedulers. Each one is also added to compositeDisposable so it
 * can be disposed together with the presenter's other subscriptions. Ad results go to the attached
 * AdView as okLoadAd or failLoadAd. Privacy results go only to PrivacyUtils and never reach the
 * view.
 */
package com.rensarix.maizuo.main.startup.presenter;

import android.content.Context;

import com.rensarix.maizuo.main.startup.contract.LaunchAdContract;
import com.rensarix.maizuo.main.startup.model.ServerName;
import com.rensarix.maizuo.main.startup.model.entity.Ad;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.privacy.PrivacyUpdate;
import com.sollario.mall.base.privacy.PrivacyUtils;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.movie.utils.CityManager;

public class LaunchAdPresenter extends BasePresenter<LaunchAdContract.AdView> {
    public LaunchAdPresenter() {
        // Created in the constructor so that both requests can be added to it as soon as the
        // presenter exists.
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    public void loadAd(Context context) {
        // Always asks for type 0 and the stored business city id. For example, city 10 gives
        // "type=0&cityId=10", and with no city stored the id sent is whatever CityManager returns,
        // which may be 0.
        String param = "type=0" + "&cityId=" + CityManager.getInstance2().getBusinessCityId(context);
        compositeDisposable.add((io.reactivex.disposables.Disposable) RxHttpUtils.getInstance().getRequest(param, ServerName.SERVER_NAME_LAUNCH_ADS, new ResponseParser() {
            @Override
            public Object parse(String s) throws Exception {
                // Turns the response body into an ApiResponse wrapping an Ad, which is the item
                // onNext receives.
                return getAdResponse(s);
            }

            public ApiResponse<Ad> getAdResponse(String data) throws Exception {
                return HttpUtils.getInstance().getResponseOb(data, Ad.class);
            }
        })
                .compose(RxSchedulers.getIoMainFlowableTransformer())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<ApiResponse<Ad>>() {
                    @Override
                    public void onNext(ApiResponse<Ad> adApiResponse) {
                        // A null response or null data is treated as a failure. While a view is
                        // attached, each emitted response ends in exactly one of okLoadAd or
                        // failLoadAd; with no view attached, the result is dropped.
                        if (adApiResponse != null && adApiResponse.getData() != null) {
                            if (isViewAttached()) {
                                getView().okLoadAd(adApiResponse.getData());
                            }
                        } else {
                            if (isViewAttached()) {
                                getView().failLoadAd();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Network and parse errors send the same failLoadAd signal as an empty
                        // response, so the view has one failure path to handle.
                        if (isViewAttached()) {
                            getView().failLoadAd();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * 获取隐私协议
     */
    public void checkPrivacyPolicy(Context context) {

        // The request sends no query parameters, only the privacy-policy service name.
        compositeDisposable.add((io.reactivex.disposables.Disposable) RxHttpUtils.getInstance().getRequest((String) null, "mall.cfg.privacy-policy-update", new ResponseParser() {
            @Override
            public Object parse(String s) throws Exception {
                return getPrivacyResponse(s);
            }

            public ApiResponse<PrivacyUpdate> getPrivacyResponse(String data) throws Exception {
                return HttpUtils.getInstance().getResponseOb(data, PrivacyUpdate.class);
            }
        })
                .compose(RxSchedulers.getIoMainFlowableTransformer())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<ApiResponse<PrivacyUpdate>>() {
                    @Override
                    public void onNext(ApiResponse<PrivacyUpdate> response) {
                        // Only a non-null update reaches PrivacyUtils. Empty responses and errors
                        // are ignored, and no view callback is made.
                        if (response != null && response.getData() != null) {
                            PrivacyUtils.handlePrivacyUpdate(context, response.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

}
