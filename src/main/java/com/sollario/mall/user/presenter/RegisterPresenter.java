/*
 * Drives registration with an image captcha and an SMS code. fetchImgCode loads a captcha,
 * sendSmsCode requests an SMS code using a captcha key and typed value, and register submits the
 * mobile, SMS code, encrypted password and captcha. Each method builds its request, sends it
 * through RxHttpUtils under its own method name, parses the reply into an ApiResponse and adds the
 * subscription to the shared compositeDisposable. Results go back through view callbacks, which
 * receive status -1 whenever no reply was parsed or an error was raised.
 */
package com.sollario.mall.user.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.encryption.EncryptUtils;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.user.contract.RegisterContract;
import com.sollario.mall.user.model.entity.request.ReqRegister;
import com.sollario.mall.user.model.entity.request.ReqSmsCode;
import com.sollario.mall.user.model.entity.response.RespImgCode;
import com.sollario.mall.user.model.entity.response.RespUserID;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 注册
 */

public class RegisterPresenter extends BasePresenter<RegisterContract.RegisterView> {

    private Context context;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public RegisterPresenter(Context context) {
        this.context = context;

        // Shared by all three requests; it has to be set before any of them is called.
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * 注册
     *
     * @param registType 注册类型
     * @param mobile     手机号
     * @param smsCode    短信验证码
     * @param password   密码
     * @param imageKey   获取图像验证码
     * @param imageValue 图像验证码
     */
    public void register(final int registType, String mobile, String smsCode, String password,
                         String imageKey, String imageValue) {

        final ReqRegister params = new ReqRegister();
        params.setRegistType(registType);
        params.setMobile(mobile);
        params.setSmsCode(smsCode);
        // Only the password is encrypted before serialization; the mobile, SMS code and captcha
        // fields go out as given.
        params.setPassword(EncryptUtils.encrypt(password));
        params.setImgCode(imageValue);
        // imageKey and imageValue land in imgKey and imgCode, the same pairing that sendSmsCode
        // uses.
        params.setImgKey(imageKey);

        // Gson serializes the request after encryption, so the JSON holds the encrypted form of
        // the password.
        String json = GsonUtils.getGson().toJson(params);

        compositeDisposable.add(RxHttpUtils.getInstance()
                .postJson(json, "mall.user.regist", new ResponseParser<Object>() {
                    @Override
                    public Object parseResponse(String res) throws Exception {
                        return toResponse(res);
                    }

                    // Returns a raw ApiResponse whose data is parsed as RespUserID; because the
                    // parser is typed Object, onNext casts the value back.
                    public ApiResponse toResponse(String res) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(res, RespUserID.class);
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
                        Logger.error("RegisterPresenter", e.getMessage());
                        // A raw error logs its message and reports -1 with no message, so the view
                        // has no error text to show.
                        getView().failRegister("-1", null);
                    }

                    @Override
                    public void onCodeError(String code, String msg) {
                        // The server code is discarded; the view gets -1 together with the server
                        // message.
                        getView().failRegister("-1", msg);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResponse(ApiResponse<RespUserID> value) {
                        if (value != null) {
                            // Outcomes: a null reply gives failRegister(-1, null); status "0" with
                            // data gives okRegister(data); status "0" with null data gives
                            // failRegister(-1, null); any other status gives failRegister with the
                            // server status and message.
                            if ("0".equals(value.getStatus())) {
                                if (value.getData() == null) {
                                    getView().failRegister("-1", null);
                                } else {
                                    getView().okRegister(value.getData());
                                }
                            } else {
                                getView().failRegister(value.getStatus(), value.getMsg());
                            }
                        } else {
                            getView().failRegister("-1", null);
                        }
                    }
                })
        );
    }

    /**
     * 获取短信验证码
     *
     * @param codeType   验证码类型
     * @param mobile     手机号
     * @param imageKey   获取图像验证码
     * @param imageValue 图像验证码
     */
    public void sendSmsCode(String codeType, String mobile, String imageKey, String imageValue) {

        final ReqSmsCode params = new ReqSmsCode();
        // codeType is copied into the request type field as given; its values are not checked
        // here.
        params.setType(codeType);
        params.setMobile(mobile);
        params.setImgKey(imageKey);
        params.setImgCode(imageValue);

        String json = GsonUtils.getGson().toJson(params);

        compositeDisposable.add(RxHttpUtils.getInstance()
                .postJson(json, "mall.user.sms-code.send", new ResponseParser<Object>() {
                    @Override
                    public Object parseResponse(String res) throws Exception {
                        return toResponse(res);
                    }

                    public ApiResponse toResponse(String res) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(res, ApiResponse.class);
                    }
                })
                .compose(RxSchedulers.getIoMainFlowableTransformer())
                .subscribeWith(new ErrorObserver() {

                    @Override
                    public void onNext(Object o) {
                        // Same cast as in register: the parser makes the stream carry Object.
                        handleResponse((ApiResponse) o);
                    }

                    @Override
                    public void onRawError(Throwable e) {
                        Logger.error("RegisterPresenter", e.getMessage());
                        getView().okSmsCode("-1", null);
                    }

                    @Override
                    public void onCodeError(String code, String msg) {
                        getView().okSmsCode("-1", msg);
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Only the status and message of the reply are read, not its data.
                    public void handleResponse(ApiResponse value) {
                        if (value != null) {
                            // Unlike register, every parsed status, success or not, is forwarded
                            // to okSmsCode, so the view must decide success from the status
                            // itself.
                            getView().okSmsCode(value.getStatus(), value.getMsg());
                        } else {
                            getView().okSmsCode("-1", null);
                        }
                    }
                })
        );
    }

    public void fetchImgCode() {

        // Sends a GET under mall.user.captcha with an empty parameter string and parses the reply
        // data as RespImgCode.
        compositeDisposable.add(RxHttpUtils.getInstance().getRequest("", "mall.user.captcha", new ResponseParser<Object>() {
            @Override
            public Object parseResponse(String res) throws Exception {
                return toResponse(res);
            }

            public ApiResponse<RespImgCode> toResponse(String res) throws Exception {
                return HttpUtils.getInstance().getResponseOb(res, RespImgCode.class);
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
                        Logger.error("RegisterPresenter", e.getMessage());
                        getView().okImgCode("-1", null, null);
                    }

                    @Override
                    public void onCodeError(String code, String msg) {
                        // The third okImgCode argument carries a message and is filled only here;
                        // the parsed path and raw errors pass null.
                        getView().okImgCode("-1", null, msg);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResponse(ApiResponse<RespImgCode> value) {
                        if (value != null) {
                            // Status and data are passed through even when the status is not
                            // success, so the view has to check the status before using the data.
                            getView().okImgCode(value.getStatus(), value.getData(), null);
                        } else {
                            getView().okImgCode("-1", null, null);
                        }
                    }
                })
        );


    }


}
