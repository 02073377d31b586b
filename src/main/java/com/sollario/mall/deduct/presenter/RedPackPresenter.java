/*
 * Loads a page of red packets and the detail of one red packet, sending each parsed result to a
 * RedPackView. requestRedPackList sends paging as a GET query, and requestRedPackDetail posts the
 * packet number wrapped in a RespRedPackDetail. Both methods apply the same rule: a parsed
 * response counts as success only when its code is "0" and its data is non-null. Any other parsed
 * response reports its own code and message. A null response or a Throwable failure reports "-1"
 * with the fixed retry message. Both subscriptions go into compositeDisposable, which the
 * constructor creates.
 */
package com.sollario.mall.deduct.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.actionentity.RespRedPackDetail;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.deduct.contract.RedPackContract;
import com.sollario.mall.deduct.model.enity.RedPack;
import com.sollario.mall.deduct.model.enity.RedPackDetail;

import io.reactivex.disposables.CompositeDisposable;

public class RedPackPresenter extends BasePresenter<RedPackContract.RedPackView>{

    public RedPackPresenter(Context context) {
        // The Context argument is not kept. Only the disposable set is prepared here.
        compositeDisposable = new CompositeDisposable();
    }

    public void requestRedPackList(int pageSize,int pageNum) {
        Logger.info("CardListPresenter","requestRedPackList");
        // For example, pageSize 10 and pageNum 2 give "pageSize=10&pageNum=2". No other filter is
        // sent.
        String param="pageSize="+pageSize+"&pageNum="+pageNum;
        compositeDisposable.add(RxHttpUtils.getInstance()
                .getRequest(param, "mall.brand-act.red-packet.list", new ResponseParser<ApiResponse<RedPack>>() {

                    @Override
                    public ApiResponse<RedPack> parseResponse(String json) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(json, RedPack.class);
                    }
                })
                .compose(RxSchedulers.getIoMainFlowableTransformer())
                .subscribeWith(new ErrorObserver() {

                    @Override
                    public void onNext(Object objResponse) {
                        handleResponse((ApiResponse<RedPack>) objResponse);
                    }

                    public void handleResponse(ApiResponse<RedPack> cardUserApiResponse) {
                        // Results that arrive after the view detaches are dropped without any
                        // callback.
                        if(!isViewAttached()){
                            return;
                        }
                        if(cardUserApiResponse != null) {
                            // "0".equals tolerates a null code. A null code, or code "0" with null
                            // data, ends in failRedPackList with the response's own code and
                            // message, so code "0" without data reports ("0", msg).
                            if("0".equals(cardUserApiResponse.getCode()) && cardUserApiResponse.getData() != null){
                                getView().okRedPackList(cardUserApiResponse.getData());
                            }else {
                                getView().failRedPackList(cardUserApiResponse.getCode(), cardUserApiResponse.getMsg());
                            }
                        }else {
                            // Only a missing response object uses the local "-1" code here.
                            getView().failRedPackList("-1", "系统异常，请重试");
                        }
                    }

                    @Override
                    public void onRawError(Throwable ex) {
                        Logger.error("CardListPresenter","requestRedPackList onDefaultError:"+ex.getMessage());
                        if (isViewAttached()) {
                            // The exception text goes only to the log; the view receives the fixed
                            // "-1" pair.
                            getView().failRedPackList("-1", "系统异常，请重试");
                        }
                    }

                    @Override
                    public void onCodeError(String errNo, String errMsg) {
                        Logger.error("CardListPresenter","requestRedPackList onNetWorkError:"+errMsg);
                        if (isViewAttached()) {
                            // Code failures keep the received errNo and errMsg rather than the
                            // "-1" fallback.
                            getView().failRedPackList(errNo, errMsg);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    public void requestRedPackDetail(String redPackNo) {
        Logger.info("CardListPresenter","requestRedPackDetail");
        // The packet number is wrapped in a RespRedPackDetail object for postObject. It is not
        // checked for null or empty first, unlike the card number in the delay-record request.
        compositeDisposable.add(RxHttpUtils.getInstance()
                .postObject(new RespRedPackDetail(redPackNo),
                        "mall.brand-act.red-packet.detail", new ResponseParser<ApiResponse<RedPackDetail>>() {

                    @Override
                    public ApiResponse<RedPackDetail> parseResponse(String json) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(json, RedPackDetail.class);
                    }
                })
                .compose(RxSchedulers.getIoMainFlowableTransformer())
                .subscribeWith(new ErrorObserver() {

                    @Override
                    public void onNext(Object objResponse) {
                        handleResponse((ApiResponse<RedPackDetail>) objResponse);
                    }

                    public void handleResponse(ApiResponse<RedPackDetail> cardUserApiResponse) {
                        if(!isViewAttached()){
                            return;
                        }
                        if(cardUserApiResponse != null) {
                            // Same rule as the list: code "0" with non-null data succeeds.
                            // Otherwise the response's own code and message go to
                            // failRedPackDetail.
                            if("0".equals(cardUserApiResponse.getCode()) && cardUserApiResponse.getData() != null){
                                getView().okRedPackDetail(cardUserApiResponse.getData());
                            }else {
                                getView().failRedPackDetail(cardUserApiResponse.getCode(), cardUserApiResponse.getMsg());
                            }
                        }else {
                            // A null response is the only case here that uses the local "-1" code
                            // without any error being logged.
                            getView().failRedPackDetail("-1", "系统异常，请重试");
                        }
                    }

                    @Override
                    public void onRawError(Throwable ex) {
                        Logger.error("CardListPresenter","requestRedPackDetail onDefaultError:"+ex.getMessage());
                        if (isViewAttached()) {
                            // Throwable failures become "-1" with the fixed message, so the
                            // exception text appears only in the log.
                            getView().failRedPackDetail("-1", "系统异常，请重试");
                        }
                    }

                    @Override
                    public void onCodeError(String errNo, String errMsg) {
                        Logger.error("CardListPresenter","requestRedPackDetail onNetWorkError:"+errMsg);
                        if (isViewAttached()) {
                            // As with the list request, this path passes the received code and
                            // message through unchanged.
                            getView().failRedPackDetail(errNo, errMsg);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }
}
