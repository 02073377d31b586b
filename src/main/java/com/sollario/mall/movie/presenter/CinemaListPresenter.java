/*
 * Loads the cinema list for the user's business city and a set of convert-ad banners, and reports
 * both to the HomeContract.View2 view. The two requests share the counter pendingCount: each
 * callback calls onRequestDone. Once both have answered, the presenter unsubscribes, hides both
 * loading indicators and resets the counter to 2 for the next round. unSubScribe nulls the fetcher
 * and the banner manager, so getFetcher rebuilds the fetcher lazily and requestConvertAd creates a
 * new manager on each call.
 */
package com.sollario.mall.movie.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.movie.callback.ItemCallback;
import com.sollario.mall.movie.contract.HomeContract;
import com.sollario.mall.movie.model.entity.response.CinemaListEntity;
import com.sollario.mall.movie.model.entity.response.ResEConvertAd;
import com.sollario.mall.movie.utils.CinemaManager;
import com.sollario.mall.movie.utils.CityManager;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 影院列表 presenter
 */

public class CinemaListPresenter extends BasePresenter<HomeContract.View2> {

    private CinemaManager fetcher;
    private CinemaManager bannerManager;
    private Context context;
    /**
     * Outstanding requests in one round: the cinema list and the banners. E.g. a list success
     * takes it to 1, then a banner failure takes it to 0, which triggers teardown and a reset to
     * 2.
     */
    private int pendingCount = 2;

    public CinemaListPresenter(Context context) {
        this.context = context;
        compositeDisposable = new CompositeDisposable();
        fetcher = new CinemaManager();
    }

    /**
     * Needed because unSubScribe sets fetcher to null at the end of each completed round.
     */
    private CinemaManager getFetcher() {
        if (fetcher == null) {
            fetcher = new CinemaManager();
        }
        return fetcher;
    }

    private void onRequestDone() {
        // Each callback calls this before checking the view, so the count falls even while no view
        // is attached.
        pendingCount--;
        if (pendingCount <= 0) {
            // This also releases the fetcher and banner manager. The callback that triggered it
            // still goes on to update the view afterwards.
            unSubScribe();
            if (isViewAttached()) {
                getView().dismissLoading();
                getView().dismissActionLoading();
            }
            pendingCount = 2;
        }
    }

    public void fetchCinemaList(final int ticketFlag) {
        Logger.info("CinemaFragPresenter", "fetchCinemaList");
        try {
            // The city id is read at call time, so a city change applies to the next fetch.
            getFetcher().fetchCinemas(context, CityManager.getInstance2().getBusinessCityId(context)
                    , ticketFlag, new ItemCallback<CinemaListEntity>() {
                        @Override
                        public void onSuccess(CinemaListEntity cinemaListEntity, List<CinemaListEntity> itemGroups) {
                            onRequestDone();
                            if (isViewAttached()) {
                                // A null entity is a system error and an empty cinema list shows a
                                // no-data message. Only a non-empty list reaches okCinemaList,
                                // together with the ticketFlag that was requested.
                                if (cinemaListEntity == null) {
                                    getView().showErrorView("系统异常，请重试");
                                } else if (ListUtils.isEmpty(cinemaListEntity.getCinemas())) {
                                    getView().showErrorView("暂无数据");
                                } else {
                                    getView().okCinemaList(ticketFlag, cinemaListEntity);
                                }
                            }
                        }


                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            onRequestDone();
                            if (isViewAttached()) {
                                getView().failCinemaList(errorCode, errorMsg);
                            }
                        }
                    });

        } catch (Exception e) {
            // Covers exceptions thrown while starting the request, which are reported with code
            // "-1".
            Logger.error("CinemaFragPresenter", "fetchCinemaList Exception:" + e);
            if (isViewAttached()) {
                getView().failCinemaList("-1", "系统错误，请重试");
            }
        }
    }

    public void requestConvertAd(Context context) {
        Logger.info("CinemaFragPresenter", "requestEConvertAd");
        try {
            // A new manager on each call, kept in bannerManager so that unSubScribe can release
            // it.
            CinemaManager manager = new CinemaManager();
            bannerManager = manager;
            manager.fetchBanners(context, new CinemaManager.BannerCallback() {
                @Override
                public void onSuccess(List<ResEConvertAd> data) {
                    onRequestDone();
                    // A null or empty banner list is dropped silently.
                    if (isViewAttached() && ListUtils.isNotEmpty(data)) {
                        getView().okConvertAd(data);
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    // A banner failure only counts toward the round; the view is not told.
                    onRequestDone();
                }
            });
        } catch (Exception e) {
            // Exceptions here are only logged; the view gets no callback.
            Logger.error("CinemaFragPresenter", "requestEConvertAd Exception:" + e);
        }
    }

    /**
     * Base cleanup runs first, then the fetcher and banner manager are released. The next fetch builds a fresh one.
     */
    @Override
    public void unSubScribe() {
        super.unSubScribe();
        if (fetcher != null) {
            fetcher.unSubScribe();
            fetcher = null;
        }
        if (bannerManager != null) {
            bannerManager.unSubScribe();
            bannerManager = null;
        }
    }

}
