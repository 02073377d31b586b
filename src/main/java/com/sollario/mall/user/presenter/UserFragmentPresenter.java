package com.sollario.mall.user.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.actionentity.ReqSudaToken;
import com.sollario.mall.base.actionentity.RespSudaToken;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.StringUtils;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.base.utils.helpers.SharedPrefHelper;
import com.sollario.mall.user.callback.BalanceCallback;
import com.sollario.mall.user.callback.UserInfoCallback;
import com.sollario.mall.user.contract.UserContract;
import com.sollario.mall.user.data.UserManager;
import com.sollario.mall.user.model.entity.response.RespTodayOrder;
import com.sollario.mall.user.model.entity.response.RespUnReadMsgCount;
import com.sollario.mall.user.model.entity.response.RespUserInfo;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter for the user page. It counts finished loads so the action loading indicator closes
 * once three of them have reported back.
 */
public class UserFragmentPresenter extends BasePresenter<UserContract.UserView> {

    /**
     * Counts finished loads toward the three that close the indicator. It resets to 0 each time
     * the indicator is dismissed.
     */
    private int actionLoadingCount = 0;

    private UserManager userModel;

    private SharedPrefHelper helper;
    /**
     * 上下文
     */
    private Context context;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public UserFragmentPresenter(Context context) {
        // One UserManager is kept for the presenter's lifetime and shared by fetchUserInfo and
        // fetchBalance.
        userModel = new UserManager();
        this.context = context;

        compositeDisposable = new CompositeDisposable();
    }

    public void fetchUserInfo() {
        try {
            userModel.getUserInfo(new UserInfoCallback() {
                @Override
                public void onUserInfo(String status, RespUserInfo value, String msg) {
                    onUserInfoLoaded(status, value, msg);
                }
            });
        } catch (Exception e) {
            Logger.error("UserFragmentPresenter", e.getMessage());
            // If getUserInfo throws synchronously, the view still gets "-1" and the load is
            // counted, so the indicator does not wait for a callback that never comes.
            onUserInfoLoaded("-1", null, null);
        }

    }

    /**
     * 将用户信息交给界面，并计入加载完成数
     */
    private void onUserInfoLoaded(String status, RespUserInfo value, String msg) {

        if(isViewAttached()) {
            getView().okUserInfo(status, value, msg);
        }

        hideLoadingIfDone();
    }

    public void fetchBalance() {
        try {
            userModel.getBalance(new BalanceCallback() {
                @Override
                public void onBalance(int amount) {
                    if (isViewAttached()) {
                        getView().showBalance(amount);
                    }
                    hideLoadingIfDone();
                }
            });
        } catch (Exception e) {
            Logger.error("UserFragmentPresenter", "getBalaceValue  : " + e.getMessage());
            // On a synchronous failure the balance is not shown, but the load still counts toward
            // closing the indicator.
            hideLoadingIfDone();
        }

    }

    public void fetchTodayOrders() {
        compositeDisposable.add(RxHttpUtils.getInstance().getRequest("", "mall.ticket.order.user-today-orders", new ResponseParser<Object>() {
            @Override
            public Object parseResponse(String res) throws Exception {
                return toResponse(res);
            }

            public ApiResponse<RespTodayOrder> toResponse(String res) throws Exception {
                return HttpUtils.getInstance().getResponseOb(res, RespTodayOrder.class);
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
                        Logger.error("UserFragmentPresenter", e.getMessage());
                        if (isViewAttached()) {
                            // A raw error shows the empty state and counts toward the indicator,
                            // the same as onComplete does after a normal response.
                            getView().showEmpty();
                        }
                        hideLoadingIfDone();
                    }

                    @Override
                    public void onCodeError(String code, String msg) {

                    }

                    @Override
                    public void onComplete() {
                        Logger.info("UserFragmentPresenter", "onComplete:");
                        hideLoadingIfDone();
                    }

                    public void handleResponse(ApiResponse<RespTodayOrder> value) {
                        // Status "0" with a non-empty list shows the list. Null data, an empty
                        // list or any other status shows the empty state.
                        if ("0".equals(value.getStatus())) {
                            if (value.getData() != null && ListUtils.isNotEmpty(value.getData().getList())) {
                                if (isViewAttached()) {
                                    getView().showList(value.getData().getList());
                                }
                            } else {
                                if (isViewAttached()) {
                                    getView().showEmpty();
                                }
                            }
                        } else {
                            if (isViewAttached()) {
                                getView().showEmpty();
                            }
                        }
                    }
                })
        );
    }


    /***
     *  获取未读消息
     */
    public void fetchUnReadMsgCount()//获取未读消息 数
    {
        // The unread count never touches the loading counter. Failures are only logged, and the
        // badge is updated only on status "0" with non-null data.
        try {
            compositeDisposable.add(RxHttpUtils.getInstance().getRequest("", "mall.msg.unread-count", new ResponseParser<Object>() {
                @Override
                public Object parseResponse(String res) throws Exception {
                    return toResponse(res);
                }

                public ApiResponse<RespUnReadMsgCount> toResponse(String res) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(res, RespUnReadMsgCount.class);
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
                            Logger.error("UserFragmentPresenter", "fetchUnReadMsgCount error:" + e.getMessage());
                        }

                        @Override
                        public void onCodeError(String code, String msg) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        public void handleResponse(ApiResponse<RespUnReadMsgCount> value) {
                            if (value != null) {
                                if ("0".equals(value.getStatus()) && value.getData() != null) {
                                    if (isViewAttached()) {
                                        getView().showUnReadMsgCount(value.getData().getCount());
                                    }
                                }
                            }
                        }
                    })
            );
        } catch (Exception e) {
            Logger.error("UserFragmentPresenter", "fetchUnReadMsgCount Exception:" + e.getMessage());
        }

    }

    /**
     * Called once by each finished load from fetchUserInfo, fetchBalance and fetchTodayOrders. For
     * example, user info, balance and today's orders finishing in any order dismiss the indicator
     * on the third call and set the counter back to 0.
     */
    private void hideLoadingIfDone() {
        actionLoadingCount += 1;
        // Checks for at least 3 and then resets, so each round of three calls produces exactly one
        // dismiss.
        if (actionLoadingCount >= 3) {
            actionLoadingCount = 0;

            if (isViewAttached()) {
                getView().dismissActionLoading();
            }
        }
    }

    public void requestSudaToken() {
        Logger.info("UserFragmentPresenter", "requestSudaToken");
        try {
            // Request for an oauth code. The result is stored locally and is not passed to the
            // view.
            ReqSudaToken reqSudaToken = new ReqSudaToken(1);
            compositeDisposable.add(RxHttpUtils.getInstance().postObject(reqSudaToken, "mzmovie.user.oauth-code", new ResponseParser<Object>() {
                @Override
                public Object parseResponse(String res) throws Exception {
                    return toResponse(res);
                }

                public ApiResponse<RespSudaToken> toResponse(String res) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(res, RespSudaToken.class);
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
                        }

                        @Override
                        public void onCodeError(String code, String msg) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        public void handleResponse(ApiResponse<RespSudaToken> value) {
                            if (value != null) {
                                // The code is stored only for status "0" with a non-empty code,
                                // and only while the view is attached. It is saved under the key
                                // "sudaToken".
                                if ("0".equals(value.getStatus()) && StringUtils.isNotEmpty(value.getData().getCode())) {
                                    if (isViewAttached()) {
                                        // 存储到SharedPrefHelper
                                        getStore(context).putString("sudaToken", value.getData().getCode());
                                        // Nothing is persisted until commit is called.
                                        getStore(context).commit();
                                    }
                                }
                            }
                        }
                    })
            );
        } catch (Exception e) {
            Logger.error("UserFragmentPresenter", "fetchMovieList exception:" + e);
        }
    }

    /**
     * The helper is created once, from the first context passed in, and reused for every later
     * call.
     */
    private SharedPrefHelper getStore(Context actContext) {
        if (helper == null) {
            helper = new SharedPrefHelper(actContext);
        }
        return helper;
    }
}
