/*
 * Posts the card type and content as a ReqDiscoEntity to the card fit-movie service, parses the
 * JSON reply into an ApiResponse holding a FitMovie list, and passes the outcome to the attached
 * view. The request goes through RxHttpUtils, then the RxSchedulers transformer, then an
 * ErrorObserver whose three callbacks each end in okFitMovie or failFitMovie. Each subscription is
 * added to the CompositeDisposable that the constructor creates, so disposing that container
 * cancels requests still pending.
 */
package com.sollario.mall.deduct.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.actionentity.ReqDiscoEntity;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.deduct.contract.FitMovieContract;
import com.sollario.mall.deduct.model.enity.FitMovie;
import com.sollario.mall.deduct.model.network.CardServerName;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads the films a card (type and encrypted content, as CardUtils.createReqEntity builds them) can
 * be used for.
 */
public class FitMoviePresenter extends BasePresenter<FitMovieContract.FitMovieView> {

    public FitMoviePresenter(Context context) {
        compositeDisposable = new CompositeDisposable();
    }

    public void loadFitMovies(int type, String content) {
        Logger.info("FitMoviePresenter", "loadFitMovies");
        // Each call adds a new subscription and never disposes the earlier ones, so two quick
        // calls can both reach the view, in whatever order their replies finish.
        compositeDisposable.add(RxHttpUtils.getInstance()
                .postObject(new ReqDiscoEntity(type, content), CardServerName.SERVER_NAME_CARD_FIT_MOVIE, new ResponseParser<ApiResponse<FitMovie>>() {

                    @Override
                    public ApiResponse<FitMovie> parseResponse(String json) throws Exception {
                        // The anonymous TypeToken subclass keeps the full List<FitMovie> type at
                        // runtime, which Gson needs because generic type arguments are erased;
                        // FitMovie.class is passed alongside it for the element type.
                        return HttpUtils.getInstance().getResponseListOb(json, FitMovie.class,
                                new TypeToken<List<FitMovie>>() {
                                }.getType());
                    }
                })
                .compose(RxSchedulers.getIoMainFlowableTransformer())
                .subscribeWith(new ErrorObserver() {

                    @Override
                    public void onNext(Object objResponse) {
                        // The cast is checked only against ApiResponse; its FitMovie type argument
                        // relies on parseResponse above having built it.
                        ApiResponse<FitMovie> response = (ApiResponse<FitMovie>) objResponse;
                        // If the view detached while the request was in flight, the result is
                        // dropped here before getView is touched.
                        if (!isViewAttached()) {
                            return;
                        }
                        // Success needs a non-null response whose code is exactly the string "0";
                        // "0".equals turns a null code into a failure rather than a crash, and a
                        // code such as "00" also fails.
                        if (response != null && "0".equals(response.getCode())) {
                            getView().okFitMovie(response.getList());
                        } else if (response != null) {
                            getView().failFitMovie(response.getCode(), response.getMsg());
                        } else {
                            // A null response and onRawError both report "-1" with the same text,
                            // so the view cannot tell these two cases apart.
                            getView().failFitMovie("-1", "系统异常，请重试");
                        }
                    }

                    @Override
                    public void onRawError(Throwable ex) {
                        if (isViewAttached()) {
                            getView().failFitMovie("-1", "系统异常，请重试");
                        }
                    }

                    @Override
                    public void onCodeError(String errNo, String errMsg) {
                        if (isViewAttached()) {
                            // Server error codes pass through unchanged, unlike the fixed "-1"
                            // used on the other failure paths.
                            getView().failFitMovie(errNo, errMsg);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }
}
