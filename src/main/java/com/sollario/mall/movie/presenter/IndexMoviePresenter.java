/*
 * Loads banners and a floating or detail banner for the movie home page, keyed by the user's
 * business city, and reports them to the BannerContract.View2 view. fetchBanners uses a
 * CommonBannerFetcher that is kept across calls. fetchFloatAdIcon sends its own GET with a method
 * name given by the caller, parses the answer into a SimpleBanner and keeps the subscription in
 * compositeDisposable. The int type picks what happens: 1 sends data to okBanner and stays silent
 * on failure. Any other value sends data to okBannerDetail and ends the view's refresh when the
 * answer is empty or fails.
 */
package com.sollario.mall.movie.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.CommonBannerFetcher;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.banner.model.SimpleBanner;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.movie.contract.BannerContract;
import com.sollario.mall.movie.utils.CityManager;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 首页 -电影页 banner
 */

public class IndexMoviePresenter extends BasePresenter<BannerContract.View2> {

    private Context context;
    /**
     * Created on the first fetchBanners call and reused by later calls.
     */
    private CommonBannerFetcher bannerFetcher;

    public IndexMoviePresenter(Context context) {
        this.context = context;
        compositeDisposable = new CompositeDisposable();
    }


    public void fetchBanners() {

        Logger.info("IndexMoviePresenter", "fetchBanners");
        try {
            if (bannerFetcher == null) {
                bannerFetcher = new CommonBannerFetcher();
            }

            // The 2 is passed to the fetcher as given, and the city id is read fresh on each call.
            bannerFetcher.fetchBanners(2, CityManager.getInstance2().getBusinessCityId(context), new CommonBannerFetcher.BannerCallback() {
                @Override
                public void onSuccess(List<CommonBanner> bannerList) {
                    if (isViewAttached()) {
                        getView().okBannerList(bannerList);
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    if (isViewAttached()) {
                        getView().failBanner(errorCode, errorMsg);
                    }
                }
            });

        } catch (Exception e) {
            // A failure while starting the request reaches the view as okBannerList(null), not
            // failBanner, so the view must accept a null list.
            Logger.error("IndexMoviePresenter", "fetchBanners Exception:" + e.getMessage());

            if (isViewAttached()) {
                getView().okBannerList(null);
            }
        }
    }



    /**
     * 获取首页 图标
     *
     * @param type 1: 浮动广告
     */
    public void fetchFloatAdIcon(final int type, String method) {
        try {
            // E.g. a business city id of "310" gives the query string "cityId=310".
            String req = "cityId=" + CityManager.getInstance2().getBusinessCityId(context);
            // subscribeWith returns the observer, which is cast and added so that it is disposed
            // along with compositeDisposable.
            compositeDisposable.add((io.reactivex.disposables.Disposable) RxHttpUtils.getInstance().getRequest(req
                    , method
                    , new ResponseParser() {
                        @Override
                        public Object parse(String result) throws Exception {
                            return parseSimpleBanner(result);
                        }

                        ApiResponse<SimpleBanner> parseSimpleBanner(String res) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(res, SimpleBanner.class);
                        }

                    })
                    .compose(RxSchedulers.getIoMainFlowableTransformer())
                    .subscribeWith(new ErrorObserver() {
                        @Override
                        public void onNext(Object data) {
                            handleResponse((ApiResponse<SimpleBanner>) data);
                        }

                        void handleResponse(ApiResponse<SimpleBanner> response) {
                            if (isViewAttached()) {
                                // Only non-null data is checked, not the response code. E.g. type
                                // 2 with data calls okBannerDetail, type 2 without data calls
                                // onBannerRefreshEnd, and type 1 without data does nothing.
                                if (response != null && response.getData() != null) {
                                    if (1 == type) {
                                        getView().okBanner(response.getData());
                                    } else {
                                        getView().okBannerDetail(response.getData());
                                    }
                                } else if (1 != type) {
                                    getView().onBannerRefreshEnd();
                                }
                            }
                        }


                        @Override
                        public void onRawError(Throwable t) {
                            // Raw and code errors follow the same rule: only types other than 1
                            // end the refresh.
                            if (isViewAttached() && 1 != type) {
                                getView().onBannerRefreshEnd();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onCodeError(String code, String msg) {
                            if (isViewAttached() && 1 != type) {
                                getView().onBannerRefreshEnd();
                            }
                        }
                    }));
        } catch (Exception e) {
            // Setup exceptions are only logged, with no view callback, even when the type is not
            // 1.
            Logger.error("IndexMoviePresenter", "fetchFloatAdIcon  : " + e.getMessage());
        }
    }
}
