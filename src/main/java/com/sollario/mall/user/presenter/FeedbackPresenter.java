/*
 * Sends user feedback to the server and reports the outcome to the feedback view. submitFeedback
 * serializes the request with Gson and posts it as JSON under the mall.cfg.user.feedback method
 * name. It parses the reply into an ApiResponse with untyped data. Every outcome ends in
 * okFeedback: the server status and message on a parsed reply, or status -1 on a null reply or an
 * error.
 */
package com.sollario.mall.user.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.user.contract.FeedbackContract;
import com.sollario.mall.user.model.entity.request.ReqFeedBack;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 意见反馈
 */

public class FeedbackPresenter extends BasePresenter<FeedbackContract.FeedbackView> {

    private Context context;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public FeedbackPresenter(Context context) {
        this.context = context;

        // Each request subscription is added to this container, so it has to be set before
        // submitFeedback is called.
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * 提交意见反馈
     *
     * @param params 反馈请求参数
     */
    public void submitFeedback(ReqFeedBack params) {

        String json = GsonUtils.getGson().toJson(params);

        compositeDisposable.add(RxHttpUtils.getInstance()
                .postJson(json, "mall.cfg.user.feedback", new ResponseParser<Object>() {
                    @Override
                    public Object parseResponse(String res) throws Exception {
                        // The parser is declared with Object, so the stream carries Object and
                        // onNext casts the value back to ApiResponse.
                        return toResponse(res);
                    }

                    public ApiResponse<Object> toResponse(String res) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(res, Object.class);
                    }
                })
                .compose(RxSchedulers.getIoMainFlowableTransformer())
                .subscribeWith(new ErrorObserver() {

                    @Override
                    public void onNext(Object o) {
                        handleResponse((ApiResponse) o);
                    }

                    @Override
                    public void onRawError(Throwable e) {
                        Logger.error("SettingPresenter", e.getMessage());
                        getView().okFeedback("-1", null);
                    }

                    @Override
                    public void onCodeError(String code, String msg) {
                        // A parsed reply passes the server status through even when it is not
                        // success, but every error reports -1 instead; the code argument here is
                        // dropped and only the server message is kept.
                        getView().okFeedback("-1", msg);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResponse(ApiResponse<Object> value) {
                        if (value != null) {
                            getView().okFeedback(value.getStatus(), value.getMsg());
                        } else {
                            getView().okFeedback("-1", null);
                        }
                    }
                })
        );
    }
}
