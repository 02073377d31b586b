/*
 * Fetches a page of the film list for the user's business city through a MovieNavigator and
 * forwards success or failure to the MovieListContract view. unSubScribe releases and nulls the
 * navigator, and getFetcher builds a new one on the next fetch, so the presenter can keep fetching
 * after teardown.
 */
package com.sollario.mall.movie.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.movie.callback.ItemCallback;
import com.sollario.mall.movie.contract.MovieListContract;
import com.sollario.mall.movie.model.entity.response.MovieListEntity;
import com.sollario.mall.movie.utils.CityManager;
import com.sollario.mall.movie.utils.MovieNavigator;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 影片列表
 */

public class MovieListPresenter extends BasePresenter<MovieListContract.View2> {

    private MovieNavigator fetcher;
    private Context context;

    public MovieListPresenter(Context context) {
        this.context = context;
        compositeDisposable = new CompositeDisposable();
        fetcher = new MovieNavigator();
    }

    /**
     * Rebuilds the navigator when unSubScribe has cleared it.
     */
    private MovieNavigator getFetcher() {
        if (fetcher == null) {
            fetcher = new MovieNavigator();
        }
        return fetcher;
    }

    public void fetchMovieList(int page, int pageSize, int filter) {
        Logger.info("MovieListPagePresenter", "fetchCinemaList");
        // The city id is read at call time. page, pageSize and filter pass through unchanged and
        // are not checked here.
        getFetcher().fetchMovieList(CityManager.getInstance2().getBusinessCityId(context)
                , page, pageSize, filter, new ItemCallback<MovieListEntity>() {
                    @Override
                    public void onSuccess(MovieListEntity movieListEntity, List<MovieListEntity> itemGroups) {
                        if (isViewAttached()) {
                            // The entity goes to the view as it is, even when null, and itemGroups
                            // is ignored.
                            getView().okMovieList(movieListEntity);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        if (isViewAttached()) {
                            getView().failMovieList(errorCode, errorMsg);
                        }
                    }
                });
    }

    @Override
    public void unSubScribe() {
        // Base cleanup first, then the navigator's own subscriptions, after which the field is
        // nulled.
        super.unSubScribe();
        if (fetcher != null) {
            fetcher.unSubScribe();
            fetcher = null;
        }
    }

}
