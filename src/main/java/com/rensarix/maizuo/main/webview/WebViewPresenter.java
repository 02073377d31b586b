/*
 * Acts as the JavaScript bridge for the web screen. ActionDataToApp receives an action code, JSON
 * and a callback handler name from the page, then either drives the view, queues app events or
 * hands unknown codes to AppCommonAction. Code 102 queues handler names that loginCallBack answers
 * with the session token once login finishes. Code 110 keeps a single handler name and replies
 * with a token that is cached in shared preferences or fetched from the network. All replies to
 * the page go through UrlUtils.sendJsCallback. The last action code, held in curType, decides
 * which path loginCallBack takes.
 */
package com.rensarix.maizuo.main.webview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.eventNotification.EventNotifier;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.sollario.mall.base.actionentity.ReqSudaToken;
import com.sollario.mall.base.actionentity.RespSudaToken;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.commonAction.AppCommonAction;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.share.ShareObject;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.StringUtils;
import com.sollario.mall.base.utils.UserAgentUtils;
import com.sollario.mall.base.utils.custom.CustomerServiceHelper;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.base.utils.helpers.SharedPrefHelper;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.base.utils.third.RespPay;
import com.sollario.mall.movie.model.entity.response.FilmAudience;
import com.sollario.mall.movie.model.entity.response.FilmAudienceIdentity;
import com.sollario.mall.movie.provider.MovieProviderUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class WebViewPresenter extends BasePresenter<WebContract.View2> {

    private static final String TAG = "WebViewPresenter";
    public static final String JSNAME = "MallBindJs";
    /**
     * 获取token
     */
    private static final String Type_GetTocken = "101";
    /**
     * js到登录
     */
    private static final String Type_ToLogin_102 = "102";
    /**
     * 跳转到订单确认
     */
    private static final String Type_ToOrderConfirm_103 = "103";
    /**
     * 关闭当前  webview
     */
    private static final String Type_CloseWeb_104 = "104";
    /**
     * 出兑换券成功
     */
    private static final String Type_getCoupon_Success_105 = "105";
    /**
     * Action 105 only raises the coupon event when businessId equals this value.
     */
    private static final String Type_getCoupon_Success_Type1 = "1";
    /**
     * 分享数据
     */
    private static final String Type_App_Share_Data_106 = "106";
    /**
     * 分享
     */
    private static final String Type_App_Share_107 = "107";
    /**
     * webview支付
     */
    private static final String H5_SudaPAY_108 = "108";
    /**
     * 隐藏分享按钮
     */
    private static final String Hide_Share_Btn_109 = "109";

    /**
     * 授权登录
     */
    private static final String Type_sdyxToLogin_110 = "110";

    /**
     * 选择观影人完成
     */
    private static final String Type_Select_Filmer_Complete = "113";

    /**
     * 登出
     */
    private static final String Type_LoginOut = "115";
    /**
     * 客服系统
     */
    private static final String Type_Custom = "116";

    /**
     * Incremented by every 110 action and never reset here. Once it passes 1, sudaToLogin ignores
     * the cached token and requests a fresh one.
     */
    private int sudaLoginCount;
    /**
     * suda登陆,扫二维码回调的 handlerName
     */
    private String sudaLoginHandlerName;
    /**
     * True when the token request follows a completed login, so a failed request does not reopen
     * login. It is false for requests started by a 110 action, whose failure does send the user to
     * login.
     */
    private boolean isJustLogin;
    /**
     * Overwritten by every action, not only login actions. If another code arrives after a 110 but
     * before login completes, loginCallBack takes the 102 path instead.
     */
    private String curType;


    private CustomerServiceHelper customUtils;

    private Context context;

    private SharedPrefHelper sputils;
    public static final int LoginRequestCode=10;
    /**
     * Collects the handler of every 102 action until loginCallBack answers them all. A handler
     * name added twice gets two callbacks.
     */
    private List<String> loginHandlerName=new ArrayList<>();

    public WebViewPresenter(Context context){
        this.context=context;
        // Must exist before requestSudaToken runs, because each token subscription is added to it.
        compositeDisposable = new CompositeDisposable();


    }

    /**
     * js 调用 app 的入口
     *
     * @param actionType           动作类型
     * @param actionJson           动作数据json
     * @param handlerName js回调方法名
     */
    @JavascriptInterface
    public void ActionDataToApp(String actionType, final String actionJson, final String handlerName) {
        try {
            curType=actionType;
            Logger.info(TAG, "ActionDataToApp  : " + "actionType: " + actionType + "\n actionJson:" + actionJson + "\n handlerName:" + handlerName);
            // A null actionType makes the String switch throw. The catch below only logs it, so
            // the page gets no reply.
            switch (actionType) {
                case Type_GetTocken:
                    tokenCallBack(handlerName);
                    break;
                case Type_ToLogin_102:
                    //跳转登录
                    loginHandlerName.add(handlerName);
                    getView().toLogin();
                    break;
                case Type_sdyxToLogin_110:
                    //110跳转登录
                    Logger.info("WebFragment", "回调110:");

                    // A later 110 replaces the stored handler, so only the most recent page
                    // request receives the token.
                    sudaLoginCount++;

                    this.sudaLoginHandlerName = handlerName;
                    isJustLogin = false;
                    sudaToLogin(false);
                    break;
                case Type_ToOrderConfirm_103:
                    //跳转到订单确认页
                    ActionObject confirmObject = GsonUtils.fromJson(actionJson, ActionObject.class);
                    // Navigation happens only when a non-empty businessId was parsed; otherwise
                    // the action is silently dropped.
                    if (confirmObject != null && !StringUtils.isEmpty(confirmObject.getBusinessId())) {
                        MovieProviderUtils.getInstance().toOrderConfirm(context, confirmObject.getBusinessId());
                    }
                    break;
                case Type_CloseWeb_104:
                    //关闭当前webview
                    getView().closeWeb();
                    break;
                case Type_getCoupon_Success_105:
                    ActionObject quanOb = GsonUtils.fromJson(actionJson, ActionObject.class);
                    if (quanOb != null && !StringUtils.isEmpty(quanOb.getBusinessId()) && Type_getCoupon_Success_Type1.equals(quanOb.getBusinessId())) {
                        EventNotifier.getInstance().queueEvent(EventType.EventType_getCoupon_Success);
                    }
                    break;

                case Type_App_Share_Data_106:
                    ShareObject shareData = GsonUtils.fromJson(actionJson, ShareObject.class);
                    if (isViewAttached() && shareData != null) {
                        getView().showShareData(shareData);
                    }
                    break;

                case Type_App_Share_107:
                    ShareObject shareMsgData = GsonUtils.fromJson(actionJson, ShareObject.class);
                    if (isViewAttached() && shareMsgData != null) {
                        getView().showShare(shareMsgData);
                    }
                    break;
                case H5_SudaPAY_108:
                    //H5支付
                    RespPay respPay = GsonUtils.fromJson(actionJson, RespPay.class);
                    if (respPay != null && isViewAttached()) {
                        getView().showPayResult(respPay);
                    }
                    break;

                case Hide_Share_Btn_109:
                    //显示分享按钮
                    ActionObject showOb = GsonUtils.fromJson(actionJson, ActionObject.class);
                    if (showOb != null && !StringUtils.isEmpty(showOb.getBusinessId())) {
                        if (isViewAttached()) {
                            // The button is shown only when businessId is "0"; any other non-empty
                            // value hides it.
                            getView().setShareBtnVisible("0".equals(showOb.getBusinessId()));
                        }
                    }
                    break;

                case Type_Select_Filmer_Complete:
                    List<FilmAudienceIdentity> audiences = null;
                    if (!StringUtils.isEmpty(actionJson)) {
                        FilmAudience audience = GsonUtils.fromJson(actionJson, FilmAudience.class);
                        if (audience != null) {
                            audiences = audience.getParam();
                        }
                    }
                    // The notification is queued even when the JSON is empty or yields no object,
                    // in which case listeners receive null. The page is then closed.
                    EventNotifier.getInstance().queueNotification(EventType.EventType_Select_FilmAudienceIdentity, audiences);
                    if (isViewAttached()) {
                        getView().closeWeb();
                    }

                    break;
                case Type_LoginOut:
                    UserSession.getInstance().forceLogout(context);
                    //退出登录
                    break;
                case Type_Custom:
                    if(customUtils==null){
                        customUtils=new CustomerServiceHelper(context,0,"",null);
                    }else{
                        customUtils.launch();
                    }
                    break;
                default:
                    // Codes not handled above are delegated with this presenter's TAG as the
                    // source label.
                    AppCommonAction.getInstance().doAction(context, actionType, actionJson, TAG);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures from parsing or view calls are only logged, and no callback is sent to the
            // page.
            Logger.error(TAG, "ActionDataToApp  : " + e.getMessage());
        }
    }

    /**
     * If the last action was 110, a token request starts with isJustLogin set, so a failure will
     * not loop back to login. Otherwise every queued 102 handler receives the current session
     * token, and the queue is cleared.
     */
    public void loginCallBack() {
        Logger.info(TAG, "LoginCallBack");
        if (Type_sdyxToLogin_110.equals(curType)) {
            //js到登录（suda登陆,扫二维码回调的）
            isJustLogin = true;
             requestSudaToken();
        }else {
            if(loginHandlerName!=null&&loginHandlerName.size()>0){
                for(String name :loginHandlerName){
                    tokenCallBack(name);
                }
                loginHandlerName.clear();
            }
        }
    }

    //-------------------------------suda相关方法------------------------------------

    public void requestSudaToken() {
        Logger.info(TAG, "requestSudaToken");
        try {
            final ReqSudaToken reqTask = new ReqSudaToken(1);

            // Posts ReqSudaToken(1) to "mzmovie.user.oauth-code" and parses the reply into
            // RespSudaToken. The IO-to-main transformer makes onNext run on the main thread.
            Disposable disposable = RxHttpUtils.getInstance().postObject(reqTask, "mzmovie.user.oauth-code", new ResponseParser<ApiResponse<RespSudaToken>>() {
                @Override
                public ApiResponse<RespSudaToken> parse(String json) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(json, RespSudaToken.class);
                }
            }).compose(RxSchedulers.<ApiResponse<RespSudaToken>>getIoMainFlowableTransformer()).subscribeWith(new ErrorObserver<ApiResponse<RespSudaToken>>() {
                @Override
                public void onNext(ApiResponse<RespSudaToken> t) {
                    // Success requires code "0" and a non-empty data code. The token is cached
                    // under "sudaToken" and sent to the page only while the view is attached.
                    if (t != null && "0".equals(t.getCode()) && StringUtils.isNotEmpty(t.getData().getCode())) {
                        if (isViewAttached()) {
                            getSPUtils(context).putString("sudaToken",t.getData().getCode());
                            getSPUtils(context).commit();
                            submitToken(t.getData().getCode());
                        }
                    } else {
                        // Clearing the cache makes getToken return null. sudaToLogin(true) always
                        // opens login, unless this request came right after a login.
                        getSPUtils(context).putString("sudaToken","");
                        getSPUtils(context).commit();
                        if(!isJustLogin){
                            sudaToLogin(true);
                        }
                        Logger.info(TAG, "SudaTokenTask fail");
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onRawError(Throwable e) {

                }

                @Override
                public void onCodeError(String code, String description) {

                }
            });
            compositeDisposable.add(disposable);
        } catch (Exception e) {
            Logger.error(TAG, "fetchMovieList exception:" + e);
        }
    }

    private void submitToken(String token){
        // The token is concatenated into the JSON as it is; escaping happens only later in
        // sendJsCallback.
        String json = ("{\"token\":\"" + token + "\"}");
        Logger.info("WebFragment", "submitToken:" + sudaLoginHandlerName);
        UrlUtils.getInstance().sendJsCallback(getView().getWebView(), sudaLoginHandlerName, json);
    }

    private void sudaToLogin(boolean isRequestFail) {

        // When logged in and not after a failure, the cached token is reused only on the first
        // 110. For example, count 1 with "abc" cached submits "abc", while count 2 requests a new
        // token. When not logged in, or after a failure, login opens.
        if (UserSession.getInstance().isLoggedIn(context) && !isRequestFail) {

            if (StringUtils.isNotEmpty(getToken()) &&sudaLoginCount<=1) {
                submitToken(getToken());
            }else {
                requestSudaToken();
            }
        } else {
            getView().toLogin();
        }
    }

    private SharedPrefHelper getSPUtils(Context context){
        // Created on first use and reused afterwards, so the context passed to later calls is
        // ignored.
        if(sputils==null){
            sputils=new SharedPrefHelper(context);
        }
        return sputils;
    }

    @Nullable
    private String getToken() {
        String token = getSPUtils(context).getString("sudaToken", null);
        // An empty stored value counts as no token, which covers the "" written when a request
        // fails.
        return StringUtils.isEmpty(token) ? null : token;
    }


    /**
     * token 回调
     */
    public void tokenCallBack(final String handlerName) {
        // When no user session token exists, the page receives {"token":""}.
        String token= StringUtils.isEmpty(UserSession.getInstance().getToken(context)) ?"":UserSession.getInstance().getToken(context);
        String json = ("{\"token\":\"" + token+ "\"}");
        UrlUtils.getInstance().sendJsCallback(getView().getWebView(), handlerName,json);
    }

    public void setUserAgentString(WebSettings settings) {
        if (settings != null) {
            try {
                //设置useragent
                String agent = settings.getUserAgentString();
                // The app version is appended to the WebView's existing user agent; on an
                // exception the old value stays in place.
                settings.setUserAgentString(UserAgentUtils.appendAppVersion(context, agent));
            } catch (Exception e) {
                Logger.info(TAG, "setUserAgentString  : " + e.getMessage());
            }
        }
    }

    /**
     * 订单id 回调
     */
    private void OrderConfirmCallBack(final String handlerName, String orderId) {
        // Replies to the given JavaScript handler with the order id wrapped as {"orderId":...}.
        String orderData = "{\"orderId\":\"" + orderId + "\"}";
        UrlUtils.getInstance().sendJsCallback(getView().getWebView(), handlerName, orderData);
    }
}
