/*
 * Loads help entries for type=1 with a single GET request and delivers the outcome through
 * okHelpList on every path. On success the view gets the parsed CardHelpList. A null response,
 * null data, a Throwable failure or a code failure each hand over null instead. The view therefore
 * tells success from failure only by whether the argument is null.
 */
package com.sollario.mall.deduct.presenter;

import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.deduct.contract.CardHelpContract;
import com.sollario.mall.deduct.model.enity.response.CardHelpList;

import io.reactivex.disposables.CompositeDisposable;

public class CardHelpPresenter extends BasePresenter<CardHelpContract.CardHelpView>{

    public CardHelpPresenter() {
        // This must be built before fetchHelpList runs, because each request's subscription is
        // added here.
        compositeDisposable = new CompositeDisposable();
    }

    public void fetchHelpList() {
        // The query string is fixed to type=1, and no paging parameters are sent.
        compositeDisposable.add(RxHttpUtils.getInstance()
                .getRequest("type=1", "mall.cfg.help.list", new ResponseParser<ApiResponse<CardHelpList>>() {

                    @Override
                    public ApiResponse<CardHelpList> parseResponse(String json) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(json, CardHelpList.class);
                    }
                })
                .compose(RxSchedulers.getIoMainFlowableTransformer())
                .subscribeWith(new ErrorObserver() {

                    @Override
                    public void onNext(Object objResponse) {
                        handleResponse((ApiResponse<CardHelpList>) objResponse);
                    }

                    public void handleResponse(ApiResponse<CardHelpList> cardUserApiResponse) {
                        // Success requires both the response and its data to be non-null. The
                        // response code is not checked here.
                        if(cardUserApiResponse != null && cardUserApiResponse.getData() != null) {
                            getView().okHelpList(cardUserApiResponse.getData());
                        }else {
                            getView().okHelpList(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onRawError(Throwable ex) {
                        // Failures carry no code or message to the view. They collapse to the same
                        // null as an empty response.
                        getView().okHelpList(null);
                    }

                    @Override
                    public void onCodeError(String errCode, String errMsg) {
                        getView().okHelpList(null);
                    }
                }));
    }
}
