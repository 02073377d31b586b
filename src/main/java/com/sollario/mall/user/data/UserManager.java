/*
 * Central user-side service. It starts and completes login, and sends the user-info, SMS-code,
 * captcha, balance and push-account requests to the mall API. Each request method builds an
 * RxHttpUtils call named by an API method string and parses the body into an ApiResponse of the
 * expected type. It then moves delivery to the main thread through RxSchedulers and adds the
 * subscription to the compositeDisposable kept from RxBase. Results reach callers only through
 * callbacks: transport or server-code errors arrive as empty status, null data or zero, never as
 * exceptions. onLoginResult ties login completion to reportPushAccount, which records in
 * preferences which account last reported successfully.
 */
package com.sollario.mall.user.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.encryption.MallEncryptor;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.callback.ResultCallback;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.commonAction.AppCommonAction;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.mvp.RxBase;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.base.utils.helpers.SharedPrefHelper;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.user.R;
import com.sollario.mall.user.activity.LoginActivity;
import com.sollario.mall.user.model.entity.request.ReqSmsCode;
import com.sollario.mall.user.model.entity.response.RespAddress;
import com.sollario.mall.user.model.entity.response.RespBalance;
import com.sollario.mall.user.model.entity.response.RespImgCode;
import com.sollario.mall.user.model.entity.response.RespUserInfo;
import com.sollario.mall.user.callback.BalanceCallback;
import com.sollario.mall.user.callback.SmsCodeCallback;
import com.sollario.mall.user.callback.UserInfoCallback;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;

public class UserManager extends RxBase {

    /**
     * Lazily creates a shared instance. The provider actions construct their own with new, so each
     * of those requests lives in a separate disposable set.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public static UserManager instance;

    public UserManager() {
        // Every request method adds its subscription here, so this container must exist before any
        // request is sent.
        compositeDisposable = new CompositeDisposable();
    }

    private static RespAddress defaultAddress = new RespAddress();

    //----------------------------------trigger----------------------------------------------------------------

    public void onLoginResult(final Activity activity, final String type, final String action, ActionObject actionObject) {
        // Completes a login: reports the push account, then closes the login activity in one of
        // three ways. A null activity does nothing at all, not even the report.
        if (activity == null) return;

        // Account type 1 with the push device id is sent on every login result, before the
        // activity closes.
        reportPushAccount(activity, 1, PushServiceFactory.getCloudPushService().getDeviceId());

        // "needResult" means the caller started login for a result, so RESULT_OK is returned.
        // Otherwise a non-empty action is run through AppCommonAction before finishing, so the
        // interrupted flow continues. An empty action just closes.
        if ("needResult".equals(type)) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            if (!StringUtils.isEmpty(action)) {
                AppCommonAction.getInstance().doAction(activity, action, actionObject, "UserUtils");
                activity.finish();
            } else {
                activity.finish();
            }
        }

    }

    public void toLoginPage(Activity context) {
        // Reports analytics event 43 with no extra arguments before the login screen opens.
        DataReporter.getInstance().reportEvent(context, 43, new String[0]);
        Intent toLogin = new Intent(context, LoginActivity.class);
        context.startActivity(toLogin);
        // Plays the enter animation for the login screen and none for the screen being left.
        context.overridePendingTransition(R.anim.anim_activity_enter, 0);
    }

    public void getUserInfo(final UserInfoCallback callback) {

        // The parameter string is empty; the method name alone selects the endpoint. parse
        // delegates to a typed helper so the body becomes ApiResponse<RespUserInfo>.
        compositeDisposable.add(RxHttpUtils.getInstance()
                .getRequest("", "mall.user.info.get", new ResponseParser<Object>() {
                    @Override
                    public Object parse(String s) throws Exception {
                        return parseResponse(s);
                    }

                    public ApiResponse<RespUserInfo> parseResponse(String s) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(s, RespUserInfo.class);
                    }
                })
                .compose(RxSchedulers.getIoMainFlowableTransformer())
                .subscribeWith(new ErrorObserver() {
                    @Override
                    public void onNext(Object o) {
                        // The parser already produced ApiResponse<RespUserInfo>; the raw cast only
                        // routes the value into the typed handler.
                        onResponse((ApiResponse) o);
                    }

                    public void onResponse(ApiResponse<RespUserInfo> response) {
                        // Any parsed response passes its status and data through, success or not,
                        // so callers must check the status. A null response is reported the same
                        // way as an error.
                        if (response != null) {
                            if (callback != null) {
                                callback.onUserInfo(response.getStatus(), response.getData(), null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onUserInfo("", null, null);
                            }
                        }
                    }

                    @Override
                    public void onRawError(Throwable t) {
                        // Transport or parse failure: the throwable is logged, and the caller gets
                        // an empty status with no message.
                        Logger.error("UserUtils", t.getMessage());

                        if (callback != null) {
                            callback.onUserInfo("", null, null);
                        }
                    }

                    @Override
                    public void onCodeError(String code, String message) {
                        // The server's error code is dropped; only its message reaches the caller.
                        if (callback != null) {
                            callback.onUserInfo("", null, message);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    //----------------------------------SMS----------------------------------------------------------------

    /**
     * 发送短信验证码
     *
     * @param type    短信类型
     * @param mobile  手机号
     * @param imgKey  图形验证码key
     * @param imgCode 验证码
     */
    public void sendSmsCode(String type, String mobile, String imgKey, String imgCode, final SmsCodeCallback callback) {

        // The four values are wrapped in ReqSmsCode and sent as a Gson-serialized JSON body to the
        // SMS send method.
        ReqSmsCode reqSmsCode = new ReqSmsCode();
        reqSmsCode.setType(type);
        reqSmsCode.setMobile(mobile);
        reqSmsCode.setImgKey(imgKey);
        reqSmsCode.setImgCode(imgCode);

        compositeDisposable.add(RxHttpUtils.getInstance()
                .postJson(GsonUtils.getGson().toJson(reqSmsCode), "mall.user.sms-code.send",
                        new ResponseParser<Object>() {
                            @Override
                            public Object parse(String s) throws Exception {
                                return parseResponse(s);
                            }

                            public ApiResponse<Object> parseResponse(String s) throws Exception {
                                return HttpUtils.getInstance().getResponseOb(s, Object.class);
                            }
                        })
                .compose(RxSchedulers.getIoMainFlowableTransformer())
                .subscribeWith(new ErrorObserver() {
                    @Override
                    public void onNext(Object o) {
                        onResponse((ApiResponse) o);
                    }

                    public void onResponse(ApiResponse<Object> response) {
                        // Any parsed response, success or not, passes its status and server
                        // message through, and the caller judges the status.
                        if (response != null) {
                            if (callback != null) {
                                callback.onSmsSent(response.getStatus(), response.getMsg());
                            }
                        } else {
                            if (callback != null) {
                                callback.onSmsSent("", null);
                            }
                        }
                    }

                    @Override
                    public void onRawError(Throwable t) {
                        // Transport failure gives an empty status and null message, which callers
                        // cannot distinguish from a null response.
                        if (callback != null) {
                            callback.onSmsSent("", null);
                        }
                    }

                    @Override
                    public void onCodeError(String code, String message) {
                        if (callback != null) {
                            callback.onSmsSent("", message);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * 获取图形验证码
     */
    public void getImgCode(final ResultCallback callback) {

        // Fetches a captcha image descriptor; on success the caller needs the key and code for
        // sendSmsCode.
        compositeDisposable.add(RxHttpUtils.getInstance()
                .getRequest("", "mall.user.captcha", new ResponseParser<Object>() {
                    @Override
                    public Object parse(String s) throws Exception {
                        return parseResponse(s);
                    }

                    public ApiResponse<RespImgCode> parseResponse(String s) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(s, RespImgCode.class);
                    }
                })
                .compose(RxSchedulers.getIoMainFlowableTransformer())
                .subscribeWith(new ErrorObserver() {
                    @Override
                    public void onNext(Object o) {
                        onResponse((ApiResponse) o);
                    }

                    public void onResponse(ApiResponse<RespImgCode> response) {
                        if (callback != null) {
                            if (response != null) {
                                // Status "0" is the success case, and its captcha key, image URL
                                // and code length are delivered through onFailureWithCode. Other
                                // outcomes go through onFailure. For example, status "1" with
                                // message "x" gives onFailure("1", "x"), and status "0" without
                                // data gives onFailure("", "").
                                if ("0".equals(response.getStatus())) {
                                    if (response.getData() != null) {
                                        callback.onFailureWithCode(response.getData().getImgKey(), response.getData().getImgUrl(), response.getData().getLength());
                                    } else {
                                        callback.onFailure("", "");
                                    }
                                } else {
                                    callback.onFailure(response.getStatus(), response.getMsg());
                                }
                            } else {
                                callback.onFailure("", "");
                            }
                        }
                    }

                    @Override
                    public void onRawError(Throwable t) {
                        if (callback != null) {
                            callback.onFailure("", "");
                        }
                    }

                    @Override
                    public void onCodeError(String code, String message) {
                        // Server code errors pass only the message, with an empty code.
                        if (callback != null) {
                            callback.onFailure("", message);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    public void getBalance(final BalanceCallback callback) {

        // Requests the asset balance and reduces the answer to a single int for the callback.
        compositeDisposable.add(RxHttpUtils.getInstance()
                .getRequest("", "mall.asset.balance.info", new ResponseParser<Object>() {
                    @Override
                    public Object parse(String s) throws Exception {
                        return parseResponse(s);
                    }

                    public ApiResponse<RespBalance> parseResponse(String s) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(s, RespBalance.class);
                    }
                })
                .compose(RxSchedulers.getIoMainFlowableTransformer())
                .subscribeWith(new ErrorObserver() {
                    @Override
                    public void onNext(Object o) {
                        onResponse((ApiResponse) o);
                    }

                    public void onResponse(ApiResponse<RespBalance> response) {
                        // A missing response or missing data is reported as balance 0, the same
                        // value the error paths send.
                        if (response == null || response.getData() == null) {
                            if (callback != null) {
                                callback.onBalance(0);
                            }
                        } else {
                            if (callback != null) {
                                // Passes the available amount straight through as the reported
                                // balance.
                                callback.onBalance(response.getData().getAvailableAmount());
                            }
                        }
                    }

                    @Override
                    public void onRawError(Throwable t) {
                        Logger.error("UserUtils", t.getMessage());
                        if (callback != null) {
                            callback.onBalance(0);
                        }
                    }

                    @Override
                    public void onCodeError(String code, String message) {
                        if (callback != null) {
                            callback.onBalance(0);
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.info("UserUtils","onComplete:");
                    }
                }));
    }

    //----------------------------------utils----------------------------------------------------------------

    public static void setInputFilter(EditText editText, int length) {
        // Rejects an insertion only when the inserted text is exactly one space; returning null
        // keeps input as typed. A paste such as "a b" contains a space but is not equal to " ", so
        // it is accepted.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) {// 过滤空格
                    return "";
                }
                return null;
            }
        };
        // Replaces any filters already on the field. The space filter runs first, then the cap of
        // length characters.
        editText.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(length)});
    }

    /**
     * 上报推送账号
     *
     * @param reportValue 推送账号
     */
    public void reportPushAccount(final Context context, int accountType, String reportValue) {
        // Any exception while encrypting or building the request is caught and printed, so callers
        // never see a failure.
        try {

            Logger.info("UserUtils", "content = " + reportValue);
            Map map = new HashMap();
            // The body is {accountType, content}, with content encrypted by MallEncryptor.
            // onLoginResult sends type 1 with the device id.
            map.put("accountType", accountType);
            map.put("content", MallEncryptor.encrypt(reportValue));

            String jsonParams = GsonUtils.toJson(map);
            Logger.info("UserUtils", "params = " + jsonParams);

            compositeDisposable.add(RxHttpUtils.getInstance()
                    .postJson(jsonParams, "mall.report.push-account", new ResponseParser<Object>() {
                        @Override
                        public Object parse(String s) throws Exception {
                            return parseResponse(s);
                        }

                        public ApiResponse<Object> parseResponse(String s) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(s, Object.class);
                        }
                    })
                    .compose(RxSchedulers.getIoMainFlowableTransformer())
                    .subscribeWith(new ErrorObserver() {
                        @Override
                        public void onNext(Object o) {
                            onResponse((ApiResponse) o);
                        }

                        public void onResponse(ApiResponse<Object> response) {
                            // Only a status "0" reply is recorded, and only when a context is
                            // available to open preferences.
                            if (response != null && "0".equals(response.getStatus())) {
                                if (context != null) {
                                    SharedPrefHelper prefs = new SharedPrefHelper(context);
                                    // Key "report_account_" stores the logged-in user's id. When
                                    // logged out, it stores the literal "report_value".
                                    if (UserSession.getInstance().isLoggedIn(context)) {
                                        prefs.putString("report_account_", UserSession.getInstance().getUserId(context));
                                    } else {
                                        prefs.putString("report_account_", "report_value");
                                    }
                                    prefs.commit();
                                }
                            }
                        }

                        // Failures change nothing, so the stored key keeps its previous value.
                        @Override
                        public void onRawError(Throwable t) {

                        }

                        @Override
                        public void onCodeError(String code, String message) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
