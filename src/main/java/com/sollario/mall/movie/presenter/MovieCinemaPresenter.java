/*
 * Fetches one page of cinemas for a given film through CinemaApi and reports it to the
 * MovieCinemaView. The repository receives an ErrorObserver whose callbacks check that a view is
 * attached and then pick okCinemaList, showErrorView or showNetWorkErrorView.
 */
package com.sollario.mall.movie.presenter;

import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.movie.contract.CinemaListContract;
import com.sollario.mall.movie.model.entity.response.MovieCinemaEntity;
import com.sollario.mall.movie.utils.CinemaApi;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 影片对应影院列表的 presenter
 */

public class MovieCinemaPresenter extends BasePresenter<CinemaListContract.MovieCinemaView> {

    private CinemaApi repo;

    public MovieCinemaPresenter() {
        compositeDisposable = new CompositeDisposable();
        repo = new CinemaApi();
    }

    @Override
    public void unSubScribe() {
        // Base subscriptions are cleared first, then the repository's own.
        super.unSubScribe();
        repo.unSubScribe();
    }

    public void fetchMovieCinemas(int page, String movieId) {
        repo.getCinemaMovies(page, movieId, new ErrorObserver() {

            @Override
            public void onNext(Object data) {
                handleResponse((ApiResponse<MovieCinemaEntity>) data);
            }

            void handleResponse(ApiResponse<MovieCinemaEntity> resp) {
                if (isViewAttached()) {
                    // Code "0" is enough for success even when the data is null. Any other answer
                    // shows the server message, or null when the response itself is null.
                    if (resp != null && "0".equals(resp.getCode())) {
                        getView().okCinemaList(resp.getData());
                    } else{
                        getView().showErrorView(resp!=null?resp.getMsg():null);
                    }
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onRawError(Throwable t) {
                // Raw failures get a fixed retry text, while code errors go to the network-error
                // view with the server message.
                if (isViewAttached()) {
                    getView().showErrorView("请求失败，请重试！");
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
}
