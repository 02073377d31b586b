/*
 * Loads paged user messages for the message view and runs common actions that are described by
 * JSON strings. doAction parses the JSON into an ActionObject and hands it, with the context and
 * the view, to AppCommonAction. fetchMessageInfo builds a query string and issues a GET under
 * mall.msg.msg-list, parsing the reply as UserMessageInfo. On status "0" the data goes to
 * showMessageInfo, on another status the server message goes to showErrorView, and in every other
 * case a fixed error text is shown. Every view call in fetchMessageInfo is guarded by
 * isViewAttached.
 */
package com.sollario.mall.user.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.commonAction.AppCommonAction;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.user.contract.MessageInfoContract;
import com.sollario.mall.user.model.entity.response.UserMessageInfo;

import io.reactivex.disposables.CompositeDisposable;

public class MessagePresenter extends BasePresenter<MessageInfoContract.MessageInfoView> {


    private Context context;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public MessagePresenter(Context context) {
        this.context = context;
        compositeDisposable = new CompositeDisposable();
    }


    public void doAction(String tag, String actionJsonString) {
        try {
            // Malformed JSON or a failure inside the action handler is caught and logged, so the
            // caller gets no error back.
            ActionObject actionObject = GsonUtils.fromJson(actionJsonString, ActionObject.class);
            AppCommonAction.getInstance().doAction(context, getView(), tag, actionObject, "PreferentialPresenter");
        } catch (Exception e) {
            Logger.error("PreferentialPresenter", "doAction  : " + e.getMessage());
            e.printStackTrace();
        }
    }


    public void fetchMessageInfo(int queryType, int pageSize, int pageNum) {
        // The query lists the parameters in a different order from the arguments: queryType 1,
        // pageSize 20, pageNum 2 gives type=1&pageNum=2&pageSize=20.
        String params = "type=" + queryType + "&pageNum=" + pageNum + "&pageSize=" + pageSize;
        Logger.info("PreferentialPresenter", "fetchMessageInfo");
        try {
            compositeDisposable.add(RxHttpUtils.getInstance().getRequest(params, "mall.msg.msg-list", new ResponseParser<Object>() {
                @Override
                public Object parseResponse(String res) throws Exception {
                    return toResponse(res);
                }

                public ApiResponse<UserMessageInfo> toResponse(String res) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(res, UserMessageInfo.class);
                }
            })
                    .compose(RxSchedulers.getIoMainFlowableTransformer())
                    .subscribeWith(new ErrorObserver() {
                        @Override
                        public void onNext(Object o) {
                            // The parser is declared with Object, so the value is cast back to
                            // ApiResponse here.
                            handleResponse((ApiResponse) o);
                        }

                        @Override
                        public void onRawError(Throwable e) {
                            if (isViewAttached()) {
                                getView().showNetWorkErrorView("\u7cfb\u7edf\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5");
                            }
                        }

                        @Override
                        public void onCodeError(String code, String msg) {
                            if (isViewAttached()) {
                                getView().showNetWorkErrorView("\u7cfb\u7edf\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5");
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                        public void handleResponse(ApiResponse<UserMessageInfo> value) {
                            if (isViewAttached()) {
                                if (value != null) {
                                    // Only status "0" counts as success; the data is handed to the
                                    // view without a null check.
                                    if ("0".equals(value.getStatus())) {
                                        getView().showMessageInfo(value.getData());
                                    } else {
                                        getView().showErrorView(value.getMsg());
                                    }
                                } else {
                                    // A null parsed reply is treated like a network failure and
                                    // shows the same fixed text as the error callbacks.
                                    getView().showNetWorkErrorView("\u7cfb\u7edf\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5");
                                }
                            }
                        }
                    })
            );

        } catch (Exception e) {
            // Catches exceptions thrown while the request is being set up and subscribed, and
            // shows the same fixed error text as the other failure paths.
            Logger.error("PreferentialPresenter", "fetchMessageInfo Exception:" + e.getMessage());
            if (isViewAttached()) {
                getView().showNetWorkErrorView("\u7cfb\u7edf\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5");
            }
        }


    }

}
