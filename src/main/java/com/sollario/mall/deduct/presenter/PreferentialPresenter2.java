/*
 * Fetches the delay records for one card number with a POST and hands the record list, or a
 * failure, to a DelayRecordView. The card number is checked first. An empty one is turned into an
 * exception so it shares the catch block that reports the fixed "-1" failure. A non-"0" code or
 * null data in a parsed response is forwarded with the response's own code and message. Every
 * other failure path, including onCodeError, reports "-1" with the fixed retry message.
 */
package com.sollario.mall.deduct.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.actionentity.ReqCard;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.utils.StringUtils;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.deduct.contract.DelayRecordContract;
import com.sollario.mall.deduct.model.enity.response.RespDelayRecord;

import io.reactivex.disposables.CompositeDisposable;

/**
 * @desc 卡延期记录Presenter
 */

public class PreferentialPresenter2 extends BasePresenter<DelayRecordContract.DelayRecordView> {
    private Context context;

    public PreferentialPresenter2(Context context) {
        this.context = context;
        this.compositeDisposable = new CompositeDisposable();
    }

    /**
     * @desc 查询卡延期记录
     */
    public void requestDelayRecord(String cardNo) {
        Logger.info("PreferentialPresenter", "requestDelayRecord");
        try {
            // Throwing here sends an empty card number straight to the catch block below, so no
            // request is made.
            if (StringUtils.isEmpty(cardNo)) {
                throw new IllegalArgumentException("parameter is null");
            }
            // The card number is wrapped in a ReqCard object, which is what postObject receives.
            ReqCard param = new ReqCard(cardNo);
            compositeDisposable.add(RxHttpUtils.getInstance().postObject(param, "mall.asset.card.delay-list",
                    new ResponseParser<ApiResponse<RespDelayRecord>>() {
                        @Override
                        public ApiResponse<RespDelayRecord> parseResponse(String json) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(json, RespDelayRecord.class);
                        }
                    })
                    .compose(RxSchedulers.getIoMainFlowableTransformer())
                    .subscribeWith(new ErrorObserver() {

                        @Override
                        public void onNext(Object objResponse) {
                            handleResponse((ApiResponse<RespDelayRecord>) objResponse);
                        }

                        public void handleResponse(ApiResponse<RespDelayRecord> respDelayRecordApiResponse) {
                            if (isViewAttached()) {
                                if (respDelayRecordApiResponse != null) {
                                    // Success needs both code "0" and non-null data. Code "0" with
                                    // null data goes to failDelayRecord with code "0" and the
                                    // server's message.
                                    if ("0".equals(respDelayRecordApiResponse.getCode()) && respDelayRecordApiResponse.getData() != null) {
                                        // The view receives only the list inside the data, not the
                                        // wrapping response object.
                                        getView().okDelayRecord(respDelayRecordApiResponse.getData().getList());
                                    } else {
                                        getView().failDelayRecord(respDelayRecordApiResponse.getCode(), respDelayRecordApiResponse.getMsg());
                                    }
                                } else {
                                    getView().failDelayRecord("-1", "系统异常，请重试");
                                }
                            }
                        }

                        @Override
                        public void onRawError(Throwable ex) {
                            if (isViewAttached()) {
                                getView().failDelayRecord("-1", "系统异常，请重试");
                            }
                        }

                        @Override
                        public void onCodeError(String errCode, String errMsg) {
                            if (isViewAttached()) {
                                // The errCode and errMsg received here are not passed on. The view
                                // gets the same "-1" pair as for a Throwable.
                                getView().failDelayRecord("-1", "系统异常，请重试");
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));

        } catch (Exception ex) {
            // Reached for an empty card number and for any exception raised while the request is
            // being set up.
            if (isViewAttached()) {
                getView().failDelayRecord("-1", "系统异常，请重试");
            }
        }
    }
}
