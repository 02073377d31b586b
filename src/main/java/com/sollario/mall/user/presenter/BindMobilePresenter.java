/*
 * Drives the phone-binding screen: it requests an SMS code through UserManager, fetches an image
 * captcha and submits the phone number with SMS code, captcha and bind key to the third-party bind
 * endpoint. The two network calls follow one path: RxHttpUtils sends the request, a ResponseParser
 * turns the body into an ApiResponse, RxSchedulers moves delivery to the main thread, and an
 * ErrorObserver gets the result. In ErrorObserver, onRawError receives thrown failures and
 * onCodeError receives server error codes. Results reach the view only while it is attached, and
 * local failures are reported with code "-1". Subscriptions are kept in compositeDisposable, and
 * the captcha request calls DisposableClear when it completes.
 */
package com.sollario.mall.user.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.user.callback.SmsCodeCallback;
import com.sollario.mall.user.contract.BindTelContract;
import com.sollario.mall.user.data.UserManager;
import com.sollario.mall.user.model.entity.request.ReqBindMobile;
import com.sollario.mall.user.model.entity.response.RespImgCode;
import com.sollario.mall.user.model.entity.response.RespUserInfo;

import io.reactivex.disposables.CompositeDisposable;

public class BindMobilePresenter extends BasePresenter<BindTelContract.BindTelView> {

  private Context context = null;

  public BindMobilePresenter(Context context) {
    this.context = context;
    this.compositeDisposable = new CompositeDisposable();
  }

  public void sendSmsCode(final String type, String phone, String imgKey, String imgCode) {
    try {
      // A new UserManager is made for each call and is not kept, so the presenter holds no
      // reference to it after this method returns.
      UserManager userManager = new UserManager();
      userManager.sendSmsCode(type, phone, imgKey, imgCode, new SmsCodeCallback() {
        @Override
        public void onSmsSent(String code, String message) {
          if (isViewAttached()) {
            getView().okSmsCode(code, message);
          }
        }
      });
    } catch (Exception e) {
      // An exception while starting is only logged; the view gets no okSmsCode call in that case.
      Logger.error("BaseRxUtils", "getSmsCode  : " + e.getMessage());
    }
  }

  public void loadImgCode() {
    // Captcha is fetched with a GET and an empty request body.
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
            // Passes the server code and captcha data through unchanged, with no error text; the
            // view decides from the code whether the captcha is usable.
            getView().okImgCode(data.getCode(), data.getData(), null);
          } else {
            getView().okImgCode("-1", null, null);
          }
        }
      }

      @Override
      public void onRawError(Throwable e) {
        Logger.error("BaseRxUtils", e.getMessage());
        if (isViewAttached()) {
          getView().okImgCode("-1", null, null);
        }
      }

      @Override
      public void onCodeError(String errCode, String errMsg) {
        if (isViewAttached()) {
          // The server's error text is forwarded, but the code is replaced by "-1".
          getView().okImgCode("-1", null, errMsg);
        }
      }

      @Override
      public void onComplete() {
        // Calls DisposableClear once the captcha stream completes.
        DisposableClear();
      }
    }));
  }


  /**
   * oldSource picks the platform type sent with the bind request: "wechat_mzmovie_app" is sent as
   * "wechat_mzmovie_android", "qq_mzmovie_android" is sent as is, and any other value leaves the
   * platform type unset.
   */
  public void bindMobile(String tel, String smsCode, String bindKey, String imgKey, String imgCode, String oldSource) {
    //请求绑定手机号
    ReqBindMobile reqBindMobile = new ReqBindMobile();
    reqBindMobile.setPhone(tel);
    reqBindMobile.setSmsCode(smsCode);
    reqBindMobile.setKey(bindKey);
    reqBindMobile.setImgCode(imgCode);
    reqBindMobile.setImgKey(imgKey);
    // The WeChat source value differs from the platform type the bind endpoint gets, so it is
    // mapped rather than copied.
    if ("wechat_mzmovie_app".equals(oldSource)){
      reqBindMobile.setPlatformType("wechat_mzmovie_android");
    }else if ("qq_mzmovie_android".equals(oldSource)){
      reqBindMobile.setPlatformType("qq_mzmovie_android");
    }

    compositeDisposable.add(RxHttpUtils.getInstance().postObject(reqBindMobile, "mall.third-user.bind-mobile", new ResponseParser<ApiResponse<RespUserInfo>>() {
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
              // Code, user info and message are all passed on, so the view decides success from
              // the code and can show the server's message.
              getView().okBindTel(data.getCode(), data.getData(), data.getMessage());
            } else {
              getView().okBindTel("-1", null, null);
            }
          }
        }

        @Override
        public void onRawError(Throwable e) {
          Logger.error("BaseRxUtils", e.getMessage());
          if (isViewAttached()) {
            // A thrown failure gives the view "-1" with no user info and no message.
            getView().okBindTel("-1", null, null);
          }
        }

        @Override
        public void onCodeError(String errCode, String errMsg) {
          if (isViewAttached()) {
            // Server error codes reach the view as "-1" with only the error text kept.
            getView().okBindTel("-1", null, errMsg);
          }
        }

        // Nothing is cleared on completion, so this subscription stays in compositeDisposable.
        @Override
        public void onComplete() {

        }
      }));
  }
}
