/*
 * Loads a cinema's detail, its film list and the schedules for one film, all through a single
 * CinemaApi, and forwards each outcome to the attached CinemaDetailContract view. Each fetch hands
 * the repository a raw RxJava subscriber. Its onNext casts the untyped item to the expected
 * ApiResponse and checks for code "0" before passing the data on. Every callback first checks that
 * a view is still attached, so answers that arrive after detach are ignored. unSubScribe clears
 * the base presenter's subscriptions and then the repository's.
 */
package com.sollario.mall.movie.presenter;

import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.movie.contract.CinemaDetailContract;
import com.sollario.mall.movie.model.entity.response.CinemaDetailResp;
import com.sollario.mall.movie.model.entity.response.CinemaFilmResp;
import com.sollario.mall.movie.model.entity.response.ScheduleResp;
import com.sollario.mall.movie.utils.CinemaApi;

/**
 * 影院详情 presenter
 */

public class CinemaDataPresenter extends BasePresenter<CinemaDetailContract.View> {

    /**
     * Created once in the constructor and never reassigned, so every fetch and unSubScribe use
     * this same instance.
     */
    private CinemaApi repo;

    public CinemaDataPresenter() {
        this.repo = new CinemaApi();
    }

    /**
     * Order matters only in that base cleanup runs first, then the repository releases its own
     * requests.
     */
    @Override
    public void unSubScribe() {
        super.unSubScribe();
        repo.unSubScribe();
    }

    /**
     * 根据选择的影院，影片获取 场次信息
     *
     * @param cinemaId 影院id
     * @param movieId 影片id
     * @param date 时间
     */
    public void fetchSchedule(String cinemaId, String movieId, String date) {
        // A null response, a code other than "0", or missing data is all passed on as null, so the
        // view has a single path for "no schedule". Each answer carries the key of its request.
        final String scheduleKey = cinemaId + movieId + date;
        // The key is plain concatenation with no separator, e.g. cinema "12", movie "7" and date
        // "d" give "127d". Loading is dismissed only in onComplete, and onError sends only the
        // null schedule.
        repo.getSchedules(cinemaId, movieId, date, new io.reactivex.subscribers.ResourceSubscriber() {
            @Override
            public void onNext(Object data) {
                // The subscriber is raw, so items arrive as Object. An item that is not an
                // ApiResponse would throw ClassCastException here, and the ScheduleResp element
                // type is not checked at runtime.
                handleSchedule((ApiResponse<ScheduleResp>) data);
            }

            void handleSchedule(ApiResponse<ScheduleResp> resp) {
                if (isViewAttached()) {
                    if (resp != null && "0".equals(resp.getCode()) && resp.getData() != null) {
                        getView().okSchedule(scheduleKey, resp.getData());
                    } else {
                        getView().okSchedule(scheduleKey, null);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                if (isViewAttached()) {
                    getView().okSchedule(scheduleKey, null);
                }
            }

            @Override
            public void onComplete() {
                if (isViewAttached()) {
                    getView().dismissLoading();
                }
            }
        });
    }

    public void fetchMovieList(String cinemaId) {
        // Unlike the schedule fetch, failures here go to showErrorView, and this request shows the
        // loading indicator from onStart.
        repo.getCinemaFilms(cinemaId, new io.reactivex.subscribers.ResourceSubscriber() {
            @Override
            public void onNext(Object data) {
                handleMovieList((ApiResponse<CinemaFilmResp>) data);
            }

            // 订阅开始时显示加载
            @Override
            protected void onStart() {
                super.onStart();
                if (isViewAttached()) {
                    getView().showLoading();
                }
            }

            void handleMovieList(ApiResponse<CinemaFilmResp> resp) {
                if (isViewAttached()) {
                    // A code other than "0", or missing data, shows the server message. A null
                    // response reaches neither okMovieList nor showErrorView.
                    if (resp != null && "0".equals(resp.getCode()) && resp.getData() != null) {
                        getView().okMovieList(resp.getData());
                    } else if (resp != null) {
                        getView().showErrorView(resp.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                if (isViewAttached()) {
                    getView().showErrorView("网络请求失败，请重试！");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void fetchCinemaDetail(String cinemaId) {
        repo.getCinemaDetail(cinemaId, new io.reactivex.subscribers.ResourceSubscriber() {

            @Override
            public void onNext(Object data) {
                handleCinemaDetail((ApiResponse<CinemaDetailResp>) data);
            }

            void handleCinemaDetail(ApiResponse<CinemaDetailResp> resp) {
                // Code "0" alone counts as success, so okCinemaDetail may receive null data. A
                // null response gets the same network-failure text as onError.
                if (isViewAttached()) {
                    if (resp != null) {
                        if ("0".equals(resp.getCode())) {
                            getView().okCinemaDetail(resp.getData());
                        } else {
                            getView().showErrorView(resp.getMsg());
                        }
                    } else {
                        getView().showErrorView("网络请求失败，请重试！");
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                if (isViewAttached()) {
                    getView().showErrorView("网络请求失败，请重试！");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
