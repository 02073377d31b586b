/*
 * Requests one film's detail by id with the method "mall.film-ticket.film.info", parses the JSON
 * into ApiResponse<MovieDetail> and reports to the MovieDetailContract view. The request runs
 * through RxHttpUtils and RxSchedulers' IO-to-main transformer, and its subscription is kept in
 * compositeDisposable. When a view is attached, success, server codes, raw errors and setup
 * exceptions each end in okMovieDetail or failMovieDetail, with "-1" marking local failures.
 */
package com.sollario.mall.movie.presenter;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.movie.contract.MovieDetailContract;
import com.sollario.mall.movie.model.entity.response.MovieDetail;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 影片详情
 */

public class MovieDetailPresenter extends BasePresenter<MovieDetailContract.View> {


    public MovieDetailPresenter() {
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * 电影详情
     */
    public void fetchMovieDetail(String filmId) {
        Logger.info("MovieDetailPresenter", "fetchMovieDetail");
        try {
            // E.g. filmId "88" gives the query string "filmId=88".
            String reqParam = "filmId=" + filmId;

            // The cast relies on subscribeWith returning the ErrorObserver as a Disposable. Adding
            // it lets disposal of compositeDisposable cancel the request.
            compositeDisposable.add((io.reactivex.disposables.Disposable) RxHttpUtils.getInstance().getRequest(reqParam, "mall.film-ticket.film.info", new ResponseParser() {
                @Override
                public Object parse(String result) throws Exception {
                    return parseMovieDetail(result);
                }

                ApiResponse<MovieDetail> parseMovieDetail(String res) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(res, MovieDetail.class);
                }

            }).compose(RxSchedulers.getIoMainFlowableTransformer()).subscribeWith(new ErrorObserver() {

                @Override
                public void onNext(Object data) {
                    handleResponse((ApiResponse<MovieDetail>) data);
                }

                void handleResponse(ApiResponse<MovieDetail> resp){
                    if (isViewAttached()) {
                        // Code "0" counts as success even with null data. Other codes are passed
                        // through, and a null response becomes "-1".
                        if (resp != null && "0".equals(resp.getCode())) {
                            getView().okMovieDetail(resp.getData());
                        } else {
                            if (resp != null) {
                                getView().failMovieDetail(resp.getCode(), resp.getMsg());
                            } else {
                                getView().failMovieDetail("-1", "系统异常，请重试");
                            }
                        }
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onRawError(Throwable t) {
                    // Logs the error, then reports the same "-1" text as a null response.
                    Logger.error("MovieDetailPresenter", "fetchMovieDetail onDefaultError:" + t.getMessage());
                    if (isViewAttached()) {
                        getView().failMovieDetail("-1", "系统异常，请重试");
                    }
                }

                @Override
                public void onCodeError(String code, String msg) {
                    // The server code and message reach the view unchanged.
                    Logger.error("MovieDetailPresenter", "fetchMovieDetail onNetWorkError:" + msg);
                    if (isViewAttached()) {
                        getView().failMovieDetail(code, msg);
                    }
                }
            }));
        } catch (Exception e) {
            // Catches exceptions thrown while building or subscribing the request.
            Logger.error("MovieDetailPresenter", "fetchMovieDetail Exception:" + e);
            if (isViewAttached()) {
                getView().failMovieDetail("-1", "系统异常，请重试");
            }
        }
    }
}
