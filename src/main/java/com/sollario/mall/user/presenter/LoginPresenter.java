/*
 * Handles the login screen's requests: password login, SMS-code login, third-party login, sending
 * an SMS code and fetching an image captcha. Each method builds a request object and either
 * serializes it with Gson and sends it with postJson, or passes it to postObject. The reply is
 * parsed into an ApiResponse, delivered on the main thread through RxSchedulers, and handled by an
 * ErrorObserver. For the login calls, success means code "0" with non-null user info and leads to
 * okLogin. Every other outcome goes to failLogin or showLoginErrorToast with a code and message,
 * using "-1" for local failures. Third-party login also handles code "6814003" by sending the
 * returned bind key and the platform type to the view. It is the only method here whose completion
 * calls DisposableClear.
 */
package com.sollario.mall.user.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.user.contract.LoginContract;
import com.sollario.mall.user.model.entity.request.ReqLoginByCodeInfo;
import com.sollario.mall.user.model.entity.request.ReqLoginInfo;
import com.sollario.mall.user.model.entity.request.ReqSmsCode;
import com.sollario.mall.user.model.entity.request.ReqThirdLogin;
import com.sollario.mall.user.model.entity.response.RespImgCode;
import com.sollario.mall.user.model.entity.response.RespUserInfo;

import io.reactivex.disposables.CompositeDisposable;

public class LoginPresenter extends BasePresenter<LoginContract.LoginView> {

  private Context context = null;

  public LoginPresenter(Context context) {
    this.context = context;
    this.compositeDisposable = new CompositeDisposable();
  }

  public void login(String account, String psw, String imgKey, String imgCode) {
    ReqLoginInfo reqDto = new ReqLoginInfo();
    reqDto.setAccount(account);
    reqDto.setPassword(psw);
    reqDto.setImgKey(imgKey);
    reqDto.setImgCode(imgCode);
    // Password login is serialized to a JSON string first and sent with postJson, unlike
    // third-party login, which hands the request object to postObject.
    String reqJson = GsonUtils.getGson().toJson(reqDto);
    compositeDisposable.add(RxHttpUtils.getInstance().postJson(reqJson, "mall.user.login", new ResponseParser<ApiResponse<RespUserInfo>>() {
      @Override
      public ApiResponse<RespUserInfo> parse(String responseStr) throws Exception {
        return toResponse(responseStr);
      }

      public ApiResponse<RespUserInfo> toResponse(String responseStr) throws Exception {
        return HttpUtils.getInstance().getResponseOb(responseStr, RespUserInfo.class);
      }
    }).compose(RxSchedulers.<ApiResponse<RespUserInfo>>getIoMainFlowableTransformer())
      .subscribeWith(new ErrorObserver<ApiResponse<RespUserInfo>>() {

        @Override
        public void onNext(ApiResponse<RespUserInfo> o) {
          handleResponse(o);
        }

        public void handleResponse(ApiResponse<RespUserInfo> data) {
          if (isViewAttached()) {
            if (data != null) {
              // For example, code "0" with user info leads to okLogin, code "0" with null data
              // leads to failLogin("-1", null), and code "1001" with a message leads to
              // failLogin("1001", message).
              if ("0".equals(data.getCode())) {
                if (data.getData() != null) {
                  getView().okLogin(data.getData());
                }else {
                  getView().failLogin("-1",null);
                }
              } else {
                // A non-zero server code and its message go to the view unchanged.
                getView().failLogin(data.getCode(), data.getMessage());
              }
            } else {
              getView().failLogin("-1", null);
            }
          }
        }

        @Override
        public void onRawError(Throwable e) {
          Logger.error("LoginPresenter", e.getMessage());
          if (isViewAttached()) {
            // Thrown failures are logged and reported as "-1" with no message.
            getView().failLogin("-1", null);
          }
        }

        @Override
        public void onCodeError(String errCode, String errMsg) {
          if (isViewAttached()) {
            // Server error codes from onCodeError become "-1" with the text kept, while codes that
            // reach handleResponse keep their own value.
            getView().failLogin("-1", errMsg);
          }
        }

        // Completion clears nothing here, so the subscription stays in compositeDisposable.
        @Override
        public void onComplete() {

        }
      }));

  }

  /**
   * platformType selects the credentials. WeChat sends weChatCode only, and QQ sends qqOpenId and
   * qqToken. Any other non-empty source is sent without auth data.
   */
  public void loginByThirdParty(String weChatCode, String qqOpenId, String qqToken, final String platformType) {

    // An empty platform type is reported as "-1" at once, and no request is sent.
    if (StringUtils.isEmpty(platformType)) {
      getView().showLoginErrorToast("-1", null);
    } else {
      try {
        ReqThirdLogin reqThirdLogin = new ReqThirdLogin();
        reqThirdLogin.setPlatformType(platformType);
        // Action is always 1 for this call; credentials are chosen below as the method comment
        // describes.
        reqThirdLogin.setAction(1);
        if ("wechat_mzmovie_app".equals(platformType)) {
          reqThirdLogin.setAuthData(reqThirdLogin.new AuthData(weChatCode));
        } else if ("qq_mzmovie_android".equals(platformType)) {
          reqThirdLogin.setAuthData(reqThirdLogin.new AuthData(qqOpenId, qqToken));
        }
        // Exceptions while building or subscribing are caught below and only logged, and the view
        // gets no callback for them.
        compositeDisposable.add(
          RxHttpUtils.getInstance().postObject(reqThirdLogin, "mall.third.auth", new ResponseParser<ApiResponse<RespUserInfo>>() {
            @Override
            public ApiResponse<RespUserInfo> parse(String responseStr) throws Exception {
              return toResponse(responseStr);
            }

            public ApiResponse<RespUserInfo> toResponse(String responseStr) throws Exception {
              // Unlike the other parsers in this class, this one passes an extra true argument to
              // getResponseOb.
              return HttpUtils.getInstance().getResponseOb(responseStr, RespUserInfo.class, true);
            }
          }).compose(RxSchedulers.<ApiResponse<RespUserInfo>>getIoMainFlowableTransformer())
            .subscribeWith(new ErrorObserver<ApiResponse<RespUserInfo>>() {

              @Override
              public void onNext(ApiResponse<RespUserInfo> o) {
                handleResponse(o);
              }

              public void handleResponse(ApiResponse<RespUserInfo> data) {
                if (isViewAttached()) {
                  if (data != null) {
                    // Code "0" needs non-null user info to count as a login; with null data a "-1"
                    // toast is shown.
                    if ("0".equals(data.getCode())) {
                      if (data.getData() != null) {
                        getView().okLogin(data.getData());
                      } else {
                        getView().showLoginErrorToast("-1", null);
                      }
                    } else if ("6814003".equals(data.getCode())) {
                      // account not yet bound to a mobile number
                      if (!StringUtils.isEmpty(data.getData().getKey())) {
                        // platformType is final so this observer can read it; the view gets the
                        // same value that was sent in the login request.
                        getView().toBindMobile(data.getData().getKey(), platformType);
                      } else {
                        getView().showLoginErrorToast("-1", null);
                      }
                    } else {
                      // Any other server code is shown with its own code and message.
                      getView().showLoginErrorToast(data.getCode(), data.getMessage());
                    }
                  } else {
                    getView().showLoginErrorToast("-1", null);
                  }
                }
              }

              @Override
              public void onRawError(Throwable e) {
                if (isViewAttached()) {
                  // Thrown failures show the "-1" toast, and no log line is written.
                  getView().showLoginErrorToast("-1", null);
                }
              }

              @Override
              public void onCodeError(String errCode, String errMsg) {
                if (isViewAttached()) {
                  // Server error codes are reported as "-10001", so the view gets a different code
                  // from the "-1" used for local failures.
                  getView().showLoginErrorToast("-10001", errMsg);
                }
              }

              @Override
              public void onComplete() {
                // Only this login path calls DisposableClear when its stream completes.
                DisposableClear();
              }
            }));
      } catch (Exception e) {
        Logger.error("LoginPresenter", "ThirdLogin  : " + e.getMessage());
      }
    }

  }

  /**
   * Works like login, but sends the mobile number and SMS code to the SMS-code login endpoint and
   * maps results the same way.
   */
  public void loginByCode(String tel, String smsCode, String imgKey, String imgCode) {
    ReqLoginByCodeInfo reqDto = new ReqLoginByCodeInfo();
    reqDto.setMobile(tel);
    reqDto.setSmsCode(smsCode);
    reqDto.setImgKey(imgKey);
    reqDto.setImgCode(imgCode);
    String reqJson = GsonUtils.getGson().toJson(reqDto);
    compositeDisposable.add(RxHttpUtils.getInstance().postJson(reqJson, "mall.user.sms-code-login", new ResponseParser<ApiResponse<RespUserInfo>>() {
      @Override
      public ApiResponse<RespUserInfo> parse(String responseStr) throws Exception {
        return toResponse(responseStr);
      }

      public ApiResponse<RespUserInfo> toResponse(String responseStr) throws Exception {
        return HttpUtils.getInstance().getResponseOb(responseStr, RespUserInfo.class);
      }
    }).compose(RxSchedulers.<ApiResponse<RespUserInfo>>getIoMainFlowableTransformer())
      .subscribeWith(new ErrorObserver<ApiResponse<RespUserInfo>>() {

        @Override
        public void onNext(ApiResponse<RespUserInfo> o) {
          handleResponse(o);
        }

        public void handleResponse(ApiResponse<RespUserInfo> data) {
          if (isViewAttached()) {
            if (data != null) {
              if ("0".equals(data.getCode())) {
                // Code "0" without user info is treated as a failed login, as in password login.
                if (data.getData() != null) {
                  getView().okLogin(data.getData());
                }else {
                  getView().failLogin("-1",null);
                }
              } else {
                getView().failLogin(data.getCode(), data.getMessage());
              }
            } else {
              getView().failLogin("-1", null);
            }
          }
        }

        @Override
        public void onRawError(Throwable e) {
          Logger.error("LoginPresenter", e.getMessage());
          if (isViewAttached()) {
            getView().failLogin("-1", null);
          }
        }

        @Override
        public void onCodeError(String errCode, String errMsg) {
          if (isViewAttached()) {
            // Server error codes become "-1", and the error text is passed to the view.
            getView().failLogin("-1", errMsg);
          }
        }

        @Override
        public void onComplete() {

        }
      }));
  }

  /**
   * Sends an SMS code request as JSON. Unlike BindMobilePresenter, it does not go through
   * UserManager.
   */
  public void sendSmsCode(String type, String mobile,String imgKey,String imgCode){
    ReqSmsCode reqSmsCode = new ReqSmsCode();
    reqSmsCode.setType(type);
    reqSmsCode.setMobile(mobile);
    reqSmsCode.setImgKey(imgKey);
    reqSmsCode.setImgCode(imgCode);
    String reqJson = GsonUtils.getGson().toJson(reqSmsCode);
    compositeDisposable.add(RxHttpUtils.getInstance().postJson(reqJson, "mall.user.sms-code.send", new ResponseParser<ApiResponse<Object>>() {
      @Override
      public ApiResponse<Object> parse(String responseStr) throws Exception {
        return toResponse(responseStr);
      }

      public ApiResponse<Object> toResponse(String responseStr) throws Exception {
        // The reply body is parsed as a plain Object because only the code and message are used.
        return HttpUtils.getInstance().getResponseOb(responseStr, Object.class);
      }
    }).compose(RxSchedulers.<ApiResponse<Object>>getIoMainFlowableTransformer())
      .subscribeWith(new ErrorObserver<ApiResponse<Object>>() {

        @Override
        public void onNext(ApiResponse<Object> o) {
          handleResponse(o);
        }

        public void handleResponse(ApiResponse<Object> data) {
          if (isViewAttached()) {
            if (data != null) {
                // The view gets the server code and message as they are and decides from the code
                // whether the SMS code was sent.
                getView().okSmsCode(data.getCode(), data.getMessage());
            } else {
              getView().okSmsCode("-1", null);
            }
          }
        }

        @Override
        public void onRawError(Throwable e) {
          Logger.error("LoginPresenter", e.getMessage());
          if (isViewAttached()) {
            getView().okSmsCode("-1", null);
          }
        }

        @Override
        public void onCodeError(String errCode, String errMsg) {
          if (isViewAttached()) {
            // A server error reaches the view as "-1" with the server's text.
            getView().okSmsCode("-1", errMsg);
          }
        }

        @Override
        public void onComplete() {

        }
      }));
  }

  /**
   * Same captcha request and result mapping as in BindMobilePresenter, except that completion here
   * does not call DisposableClear.
   */
  public void loadImgCode() {
    compositeDisposable.add(RxHttpUtils.getInstance().getRequest("", "mall.user.captcha", new ResponseParser<ApiResponse<RespImgCode>>() {
      @Override
      public ApiResponse<RespImgCode> parse(String responseStr) throws Exception {
        return toResponse(responseStr);
      }

      public ApiResponse<RespImgCode> toResponse(String responseStr) throws Exception {
        return HttpUtils.getInstance().getResponseOb(responseStr, RespImgCode.class);
      }
    }).compose(RxSchedulers.<ApiResponse<RespImgCode>>getIoMainFlowableTransformer()).subscribeWith(new ErrorObserver<ApiResponse<RespImgCode>>() {

      @Override
      public void onNext(ApiResponse<RespImgCode> o) {
        handleResponse(o);
      }

      public void handleResponse(ApiResponse<RespImgCode> data) {
        if (isViewAttached()) {
          if (data != null) {
            // Server code and captcha data are passed on with no error text; the view checks the
            // code.
            getView().okImgCode(data.getCode(), data.getData(), null);
          } else {
            getView().okImgCode("-1", null, null);
          }
        }
      }

      @Override
      public void onRawError(Throwable e) {
        Logger.error("LoginPresenter", e.getMessage());
        if (isViewAttached()) {
          getView().okImgCode("-1", null, null);
        }
      }

      @Override
      public void onCodeError(String errCode, String errMsg) {
        if (isViewAttached()) {
          getView().okImgCode("-1", null, errMsg);
        }
      }

      @Override
      public void onComplete() {

      }
    }));
  }

}
