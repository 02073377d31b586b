/*
 * Loads, saves and uploads data for the user detail view. fetchUserDetail delegates to UserManager
 * and forwards its callback values unchanged. saveUserDetail posts the serialized ReqSaveDetail
 * under mall.user.update. uploadPic sends a FormFile under mall.img.upload and parses the returned
 * data as RespUserPicPath. The two request methods share compositeDisposable, reach the view only
 * while it is attached, and report status -1 when no reply was parsed or an error occurred.
 */
package com.sollario.mall.user.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.okHttp.FormFile;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.user.callback.UserInfoCallback;
import com.sollario.mall.user.contract.SaveInfoContract;
import com.sollario.mall.user.data.UserManager;
import com.sollario.mall.user.model.entity.request.ReqSaveDetail;
import com.sollario.mall.user.model.entity.response.RespUserInfo;
import com.sollario.mall.user.model.entity.response.RespUserPicPath;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 用户详细信息
 */

public class UserDetailPresenter extends BasePresenter<SaveInfoContract.SaveInfoView> {

    /**
     * Log tag used by both raw-error handlers below.
     */
    private final String tag = "UserDetailPresenter";
    private Context context;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public UserDetailPresenter(Context context) {
        this.context = context;

        // Holds the save and upload subscriptions; fetchUserDetail adds nothing to it.
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * 获取用户详细
     */
    public void fetchUserDetail() {
        // A new UserManager is created on every call; status, value and message pass straight
        // through, and the result is dropped if the view has detached.
        new UserManager().getUserInfo(new UserInfoCallback() {
            @Override
            public void onUserInfo(String status, RespUserInfo value, String msg) {
                if (isViewAttached()) {
                    getView().okUserDetail(status, value, msg);
                }
            }
        });
    }

    /**
     * 保存用户详细信息
     *
     * @param param 请求参数
     */
    public void saveUserDetail(ReqSaveDetail param) {
        // The caller builds the whole ReqSaveDetail; nothing is validated or changed before
        // serialization.
        String json = GsonUtils.getGson().toJson(param);
        compositeDisposable.add(RxHttpUtils.getInstance()
                .postJson(json, "mall.user.update", new ResponseParser<Object>() {
                    @Override
                    public Object parseResponse(String res) throws Exception {
                        return toResponse(res);
                    }

                    public ApiResponse<Object> toResponse(String res) throws Exception {
                        // The reply data is parsed as plain Object; only the status and message
                        // are used afterwards.
                        return HttpUtils.getInstance().getResponseOb(res, Object.class);
                    }
                })
                .compose(RxSchedulers.getIoMainFlowableTransformer())
                .subscribeWith(new ErrorObserver() {

                    @Override
                    public void onNext(Object o) {
                        // The parser is declared with Object, so the value is cast back to
                        // ApiResponse.
                        handleResponse((ApiResponse) o);
                    }

                    public void handleResponse(ApiResponse<Object> value) {
                        if (isViewAttached()) {
                            if (value != null) {
                                // Only status "0" is success and calls okSaveInfo with no
                                // arguments; any other status forwards the server status and
                                // message, and a null reply reports -1.
                                if ("0".equals(value.getStatus())) {
                                    getView().okSaveInfo();
                                } else {
                                    getView().failSaveInfo(value.getStatus(), value.getMsg());
                                }
                            } else {
                                getView().failSaveInfo("-1", null);
                            }
                        }

                    }

                    @Override
                    public void onRawError(Throwable e) {
                        Logger.error(tag, e.getMessage());
                        if (isViewAttached()) {
                            getView().failSaveInfo("-1", null);
                        }
                    }

                    @Override
                    public void onCodeError(String code, String msg) {
                        if (isViewAttached()) {
                            // The server code is dropped and replaced by -1; only the message is
                            // kept.
                            getView().failSaveInfo("-1", msg);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                })
        );
    }

    /**
     * 提交图片
     *
     * @param file 文件
     */
    public void uploadPic(FormFile file) {
        // No JSON body here: the FormFile goes directly to uploadFile, and the reply data is
        // parsed as RespUserPicPath.
        compositeDisposable.add(RxHttpUtils.getInstance().uploadFile(file, "mall.img.upload", new ResponseParser<Object>() {
            @Override
            public Object parseResponse(String res) throws Exception {
                return toResponse(res);
            }

            public ApiResponse<RespUserPicPath> toResponse(String res) throws Exception {
                return HttpUtils.getInstance().getResponseOb(res, RespUserPicPath.class);
            }
        })
                .compose(RxSchedulers.getIoMainFlowableTransformer())
                .subscribeWith(new ErrorObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((ApiResponse) o);
                    }

                    public void handleResponse(ApiResponse<RespUserPicPath> value) {
                        if (isViewAttached()) {
                            if (value != null) {
                                // Every parsed status is forwarded with its data and a null
                                // message, so the view must check the status before using the path
                                // data.
                                getView().okUploadPic(value.getStatus(), value.getData(), null);
                            } else {
                                getView().okUploadPic("-1", null, null);
                            }
                        }
                    }

                    @Override
                    public void onRawError(Throwable e) {
                        Logger.error(tag, e.getMessage());
                        if (isViewAttached()) {
                            // A raw error and a null reply report the same -1 with no data and no
                            // message; only onCodeError fills in the message.
                            getView().okUploadPic("-1", null, null);
                        }
                    }

                    @Override
                    public void onCodeError(String code, String msg) {
                        if (isViewAttached()) {
                            getView().okUploadPic("-1", null, msg);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }
}
