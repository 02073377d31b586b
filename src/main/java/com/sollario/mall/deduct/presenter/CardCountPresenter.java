/*
 * Fetches the user's card count with a single GET request and reports it to the attached view.
 * fetchCardCount parses the JSON body into an ApiResponse of CardCount. It subscribes an
 * ErrorObserver whose callbacks send each result either to okLoadCardCount or to
 * failLoadCardCount. The subscription is added to compositeDisposable, which the constructor
 * creates, so it shares the presenter's disposable set from BasePresenter.
 */
package com.sollario.mall.deduct.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.deduct.contract.CardCountContract;
import com.sollario.mall.deduct.model.enity.response.CardCount;

import io.reactivex.disposables.CompositeDisposable;

public class CardCountPresenter extends BasePresenter<CardCountContract.CardCountView>{

    public CardCountPresenter(Context context) {
        // The Context argument is not stored. Only the disposable set is prepared here, and it
        // must exist before fetchCardCount adds to it.
        compositeDisposable = new CompositeDisposable();
    }

    public void fetchCardCount() {
        Logger.info("CardListPresenter","fetchCardCount");
        compositeDisposable.add(RxHttpUtils.getInstance()
                .getRequest("", "mall.user.card.count", new ResponseParser<ApiResponse<CardCount>>() {

                    @Override
                    public ApiResponse<CardCount> parseResponse(String json) throws Exception {
                        // The parser is given CardCount.class, so the data is read as one object
                        // rather than as a list.
                        return HttpUtils.getInstance().getResponseOb(json, CardCount.class);
                    }
                })
                .compose(RxSchedulers.getIoMainFlowableTransformer())
                .subscribeWith(new ErrorObserver() {

                    @Override
                    public void onNext(Object objResponse) {
                        handleResponse((ApiResponse<CardCount>) objResponse);
                    }

                    public void handleResponse(ApiResponse<CardCount> cardCountApiResponse) {
                        // A result that arrives after the view detaches is dropped, and no failure
                        // is reported either.
                        if(!isViewAttached()){
                            return;
                        }
                        if(cardCountApiResponse != null) {
                            // "0".equals(...) keeps a null code from throwing, and a null code
                            // falls into the failure branch. For example, code "0" calls
                            // okLoadCardCount(data), while code "1001" calls
                            // failLoadCardCount("1001", msg).
                            if("0".equals(cardCountApiResponse.getCode())){
                                getView().okLoadCardCount(cardCountApiResponse.getData());
                            }else {
                                getView().failLoadCardCount(cardCountApiResponse.getCode(), cardCountApiResponse.getMsg());
                            }
                        }else {
                            // A null response is reported with the local code "-1" and the fixed
                            // retry message, the same pair that onRawError uses.
                            getView().failLoadCardCount("-1", "系统异常，请重试");
                        }
                    }

                    @Override
                    public void onRawError(Throwable ex) {
                        Logger.error("CardListPresenter","fetchCardCount onDefaultError:"+ex.getMessage());
                        if (isViewAttached()) {
                            getView().failLoadCardCount("-1", "系统异常，请重试");
                        }
                    }

                    @Override
                    public void onCodeError(String errNo, String errMsg) {
                        Logger.error("CardListPresenter","fetchCardCount onNetWorkError:"+errMsg);
                        if (isViewAttached()) {
                            // Unlike onRawError, this path forwards the code and message it
                            // received unchanged.
                            getView().failLoadCardCount(errNo, errMsg);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }
}
