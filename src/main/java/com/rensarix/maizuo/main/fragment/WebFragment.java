/*
 * Hosts a web page in a WebView. Plain addresses load directly. For site addresses that DateUtils
 * recognises, the target address is posted as a form body to a configured endpoint, together with
 * client, channel, version and an optional encrypted sign. Page scripts reach the fragment through
 * JavaScript interfaces built with the handler field, which dispatches payments, share-data
 * updates, share popups and in-app navigation; answers go back to the page through
 * AndroidBridge.callHandler calls built in callJs. A share map keyed by page address, in insertion
 * order, holds share objects for each visited page; it is filled on page finish and trimmed on
 * back navigation. Sign fetches and login checks run in AsyncTasks whose results come back on the
 * main thread.
 */
package com.rensarix.maizuo.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.growingio.android.sdk.agent.VdsAgent;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.main.CouponcardActivity;
import com.rensarix.maizuo.main.LoginActivity;
import com.rensarix.maizuo.main.MaiZuoCardActivity;
import com.rensarix.maizuo.main.MainActivity;
import com.rensarix.maizuo.main.OrderListActivity;
import com.rensarix.maizuo.main.PublishCommentActivity;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.SettingActivity;
import com.rensarix.maizuo.main.WebActivity;
import com.rensarix.maizuo.main.WebViewToJs;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.sollario.mall.base.utils.third.WXUtils;
import com.rensarix.maizuo.ob.responseOb.MsgJson;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.ShareObject;
import com.rensarix.maizuo.ob.responseOb.User;
import com.rensarix.maizuo.server.AppPageRouter;
import com.rensarix.maizuo.server.WebDownloadListener;
import com.rensarix.maizuo.server.api.ApiRequests;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.api2.UserApi;
import com.rensarix.maizuo.server.config.ServerConfig;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.ShareDialogHelper;
import com.rensarix.maizuo.utils.ShareMenuPopup;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.utils.alipay.AlipayResult;
import com.rensarix.maizuo.utils.social.WXUtil;
import com.rensarix.maizuo.view.loading.LoadingDialog;
import com.rensarix.maizuo.view.pulltorefresh.PtrFrameLayout;
import com.rensarix.maizuo.view.pulltorefresh.PtrHandler;
import com.rensarix.maizuo.view.pulltorefresh.PtrRefreshHandler;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class WebFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static reference set in initViews each time the view is built and set to null in onDestroy,
     * so readers must expect null after destruction.
     */
    public static WebFragment instance;// 当前实例

    // 请求参数
    private String from;
    private String url;
    private String title;
    /**
     * Last address seen by shouldOverrideUrlLoading; JsSourceBridge.showSource reads it later to
     * find the anchor that led to that address.
     */
    private String currentUrl;// 当前地址
    /**
     * Value fetched by SessionTask from ServerDbImpl.getTimestamp; getSign only produces an
     * encrypted token while this, the user id and the session key are all non-empty.
     */
    private String sign;
    private String userId;
    private String sessionKey;
    /**
     * Address taken from the last payment request in handlePayment; it is loaded through loadUrl2
     * once a payment result message reports completion.
     */
    private String returnUrl;
    /**
     * Latest load progress from the chrome client, 0 to 100; shouldOverrideUrlLoading only asks
     * for the page source when it is exactly 100.
     */
    private int progress = 0;
    /**
     * Sent as the version parameter in signed query strings and in the login JSON given back to
     * page scripts.
     */
    public final String version = "1.0";
    /**
     * Counts SessionTask runs since the last successful signed load: fetchSession increments it
     * and onSessionResult resets it to 0 on success. A failed first run gives 1 and is retried at
     * 2, 3 and 4; at 4 the check "3 or less" fails and the error view shows, so there are three
     * retries in all.
     */
    public int loadRetryCount;
    public ImageView backButton;

    // 控件
    private ImageView refreshButton;
    private ImageView shareButton;
    private WebView webView;
    private ProgressBar progressBar;
    private PtrFrameLayout refreshLayout;

    private Activity activity2;
    private Context appContext;
    private LoadingDialog loadingDialog2;
    private AlphaAnimation fadeInAnimation2;
    private RotateAnimation rotateAnimation;
    /**
     * Router for activity messages, created lazily by getRequestHelper; onResume and onPause
     * switch whether it may jump to other screens.
     */
    private AppPageRouter msgHandler;

    // 标志位
    private boolean backPressed = false;// 返回键是否按下过
    /**
     * Set when a payment result message arrives; the next history update clears the WebView
     * history and resets it, so back navigation cannot return to pages visited before the return
     * page.
     */
    private boolean paymentDone = false;
    /**
     * When true, the next SessionTask result answers the page's login callback through
     * callLoginResult instead of loading the page.
     */
    private boolean loginPending = false;
    /**
     * Cleared on every http, https or file navigation and set by addShareObjects; the share button
     * only opens the menu while it is true.
     */
    private boolean shareReady = false;// 网页分享信息是否已准备好
    private boolean inlay = false;//是否是内嵌的h5页面
    private boolean hideShare = false;// 是否隐藏分享按钮
    private boolean needHeader = false;//是否需要头部信息

    // 分享数据对象
    private ShareMenuPopup sharePopup;
    /** 分享弹窗当前要分享的内容，每次弹出时更新 */
    private ShareObject popupShareObject;
    private ShareDialogHelper shareHelper;
    /**
     * Maps page address to share objects keyed by target. Its insertion order lets back navigation
     * treat the last key as the page now shown. The close button sets it to null, so most readers
     * check for null first.
     */
    private Map<String, Map<String, ShareObject>> shareMap;

    /** 处理页面js、支付和分享发来的消息 */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String handlerName = data.getString("handlerName");
            switch (msg.what) {
                case 1:// 支付宝支付结果
                    try {
                        // AlipayResult parses the raw result string posted by the payment thread;
                        // any parse failure is swallowed, so a malformed result leaves the page
                        // unchanged.
                        String resultStatus = new AlipayResult((String) msg.obj).resultStatus;
                        LogUtil.info("WebFragment", "AlipayStatus:" + resultStatus);
                        // Only the status string 9000 leads on. Clearing the share map drops
                        // entries for pages that the coming history clear makes unreachable, and
                        // paymentDone triggers that clear in doUpdateVisitedHistory.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            paymentDone = true;
                            if (shareMap != null) {
                                shareMap.clear();
                            }
                            loadUrl2(returnUrl);
                        }
                    } catch (Exception e) {
                        // 结果解析失败时忽略
                    }
                    break;
                case WebViewToJs.H5_PAY:
                    handlePayment(data);
                    break;
                case WebViewToJs.JS_SHARE_INFO:
                    updateShareObject(data);
                    break;
                case WebViewToJs.H5_TO_APP:
                    handleActiveMessage(handlerName, data);
                    break;
                case WebViewToJs.SHOW_SHARE_BAR:
                    showShareDialog(data);
                    break;
                case WebViewToJs.ShareCallHandler:
                    // type selects the channel wording in callShareStatus, and code is passed
                    // through as the status field of the JSON sent to the page.
                    int type = data.getInt("type");
                    int code = data.getInt("code");
                    callShareStatus(type, code, handlerName);
                    break;
                case WebViewToJs.JS_FILTER_THUMB:
                    updateShareThumb(data);
                    break;
                case 10:// 微信支付结果
                    // Hides the progress dialog and registers this handler with WXUtils again
                    // before checking arg1; only ERR_OK marks the payment done and loads the
                    // return address.
                    hideProgressDialog();
                    WXUtils.handler = WebFragment.this.handler;
                    LogUtil.info("WebFragment", "====msg===WX");
                    LogUtil.info("WebFragment", "====msg===:" + msg.arg1);
                    if (msg.arg1 == BaseResp.ErrCode.ERR_OK) {
                        paymentDone = true;
                        if (shareMap != null) {
                            shareMap.clear();
                        }
                        loadUrl2(returnUrl);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 工厂方法
     */
    public static WebFragment newInstance(String from, String title, String url, boolean isHideShare, boolean isInlay, boolean isNeedHeader) {
        // The arguments stored here are read back in initData on every view creation, so the
        // bundle keys must match those reads.
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putBoolean("isHideShare", isHideShare);
        bundle.putBoolean("isInlay", isInlay);
        bundle.putBoolean("isNeedHeader", isNeedHeader);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object across activity recreation, so fields such as webView and
        // shareMap outlive the view hierarchy that onCreateView rebuilds.
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (webView != null) {// 保留的实例重建视图时，释放旧布局的WebView，改用新布局中的
            webView.destroy();
            webView = null;
        }
        // Inflated without a parent, so the container's layout parameters are not applied to the
        // root view.
        rootView = inflater.inflate(R.layout.layout_web, null);
        // Order matters: initData reads activity2 and the views that initViews finds, and
        // bindListeners uses shareButton and refreshLayout from initViews.
        initViews();
        initData();
        bindListeners();
        return rootView;
    }

    private void initViews() {
        instance = this;
        activity2 = getActivity();
        // The application context outlives the activity and is used for toasts, the loading
        // drawable and main-looper handlers.
        appContext = activity2.getApplicationContext();

        fadeInAnimation2 = new AlphaAnimation(0, 1);
        // 150 ms fade-in that reloadPage starts on each reload.
        fadeInAnimation2.setDuration(150);

        // The close button stays hidden until a back press is followed by a page finish.
        findView(R.id.close_btn).setVisibility(View.INVISIBLE);
        backButton = (ImageView) findView(R.id.back_btn);
        shareButton = (ImageView) findView(R.id.iv_share);
        refreshButton = (ImageView) findView(R.id.iv_refresh);
        refreshLayout = (PtrFrameLayout) findView(R.id.ptrFrameLayout);
    }

    private void initData() {
        MobclickAgent.onEvent(activity2, "v4_activity");
        // getArguments must be the bundle set by newInstance; without it these reads would throw.
        from = getArguments().getString("from");
        title = getArguments().getString("title");
        url = getArguments().getString("url");
        hideShare = getArguments().getBoolean("isHideShare");
        needHeader = getArguments().getBoolean("isNeedHeader");
        inlay = getArguments().getBoolean("isInlay");
        // Both default to an empty string when absent, which later counts as not logged in.
        userId = PrefsHelper.getString(getPreferences(), "userId", "");
        sessionKey = PrefsHelper.getEncryptedString(getPreferences(), "sessionKey", "");

        if (!inlay) {// 非嵌入式页面禁用下拉刷新
            refreshLayout.setEnabled(false);
        }

        // LinkedHashMap keeps insertion order, which the back handling relies on to find the
        // previous page's entry.
        shareMap = new LinkedHashMap<String, Map<String, ShareObject>>();

        if (inlay && "MaiZuoCardFragment".equals(from)) {
            // Only for the embedded card page: the stored Html preference is emptied and committed
            // before anything loads.
            getPreferenceHelper().putString("Html", "");// 清空缓存的页面
            getPreferenceHelper().commit();
        }

        applyViewState();

        if (inlay) {
            // 10秒之后移除loading（页面已离开时不再处理）
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        hideLoading2();
                    }
                }
            }, 10000);
        }

        // Runs after applyViewState, which already reads url, so the error view only replaces the
        // page body.
        if (StringUtil.isEmpty(url)) {// 地址为空就显示地址错误
            showUrlError();
        } else {
            loadPage();
        }
    }

    /**
     * For recognised site addresses with isLoggedIn true, a SessionTask fetches the sign first
     * with an empty handler name, and its result calls loadUrl2. Otherwise the address loads at
     * once without a sign.
     */
    public void loadPage() {
        if (DateUtils.isMaizuoUrl(url)) {
            if (isLoggedIn()) {
                showLoadingDialog();
                new SessionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } else {// 没有登录
                loadUrl2(url);
            }
        } else {
            loadUrl2(url);
        }
    }

    /**
     * The parameter string always starts with an ampersand: version, client id, channel id and,
     * when getSign gives one, sign. For example version 1.0, client c1 and channel ch give
     * &version=1.0&clientId=c1&channelId=ch, with &sign=... added only when logged in and signed.
     */
    public void loadUrl2(String url) {
        LogUtil.info("WebFragment", "====================================================================");
        LogUtil.info("WebFragment", "初始Url:" + url);
        if (StringUtil.isEmpty(url)) {
            showUrlError();
        } else {
            if (DateUtils.isMaizuoUrl(url)) {
                String postUrl;
                String sign = "&version=" + version;
                sign += "&clientId=" + DeviceInfo.getInstance().getClientId(getActivity());
                sign += "&channelId=" + DeviceInfo.getInstance().getChannelId(getActivity());
                String we = getSign();
                if (!StringUtil.isEmpty(we)) {
                    sign += "&sign=" + we;
                }

                // This one fixed address gets the parameters as its own query through
                // loadUrlWithParams. Every other recognised address is posted to the active
                // endpoint, with city id and encoded city name in the endpoint's query.
                if ("http://open.ticketapp.example/wifi/free".equals(url)) {
                    loadUrlWithParams(url, sign);
                } else {
                    String cityId = PrefsHelper.getString(getPreferences(), "cityId", "");
                    String cityName = PrefsHelper.getString(getPreferences(), "cityName", "");
                    postUrl = ServerConfig.getActiveUrl2() + "?cityId=" + cityId + "&cityName=" + MaizuoUtils.urlEncode(cityName);
                    LogUtil.info("WebFragment", "postUrl:" + postUrl);
                    String postData;
                    try {
                        LogUtil.info("WebFragment", "postData:url=" + url + sign);
                        // The target address is percent-encoded so that its own & and ? characters
                        // stay inside the url field, and the unencoded parameters follow, giving
                        // url=<encoded address>&version=1.0&clientId=...
                        postData = "url=" + URLEncoder.encode(url, "UTF-8") + sign;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        // The fallback uses the platform default encoding.
                        postData = "url=" + URLEncoder.encode(url) + sign;
                    }
                    getWebView().postUrl(postUrl, EncodingUtils.getBytes(postData, "BASE64"));
                }
            } else {
                LogUtil.info("WebFragment", "非ticketapp域名 ");
                if (!DateUtils.isHttpUrl(url)) {
                    url = "http://" + url;
                }
                getWebView().loadUrl(url);
            }
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        findView(R.id.close_btn).setOnClickListener(this);
        // The share button stays disabled until the first onPageFinished enables it.
        shareButton.setEnabled(false);
        shareButton.setOnClickListener(this);

        // 下拉刷新
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Completes the pull at once, so the header closes while the page reloads in the
                // background.
                refreshLayout.refreshComplete();
                reloadPage();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Only pages opened from the card or mall screens can be pulled, and only when
                // PtrRefreshHandler agrees; initData already disables the layout for pages that
                // are not embedded.
                return ("MaiZuoCardFragment".equals(WebFragment.this.from) || "MallFragment"
                        .equals(WebFragment.this.from))
                        && PtrRefreshHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back_btn:
                backPressed = true;
                // The current address's share entry is removed before going back, and the helper
                // then gets the entry of the last remaining key, taken to be the page now shown.
                if (webView != null && webView.canGoBack()) {
                    shareMap.remove(webView.getUrl());
                    webView.goBack();
                    List<String> list = new ArrayList<>(shareMap.keySet());
                    if (list.size() > 0) {
                        getShareHelper().setShareObjects(shareMap.get(list.get(list.size() - 1)));
                    }
                } else {
                    // With no history left, pages opened from the ad, entry or city screens start
                    // MainActivity first; the activity is finished in every case.
                    if (from != null) {
                        if ("AdActivity".equals(from) || "EnterActivity".equals(from)
                                || "maizuo_SelectCityActivity".equals(from)) {
                            intent = new Intent(activity2, MainActivity.class);
                            startActivity(intent);
                        } else {
                            activity2.finish();
                        }
                    }
                    activity2.finish();
                }
                break;
            case R.id.close_btn:
                // Whatever the history, this finishes the activity and drops the share map; later
                // readers find shareMap null and skip their share work.
                if ("AdActivity".equals(from) || "EnterActivity".equals(from)
                        || "maizuo_SelectCityActivity".equals(from)) {
                    intent = new Intent(activity2, MainActivity.class);
                    startActivity(intent);
                }
                activity2.finish();
                shareMap.clear();
                shareMap = null;
                break;
            case R.id.iv_refresh:// 刷新
                reloadPage();
                break;
            case R.id.iv_share:// 分享
                MobclickAgent.onEvent(activity2, "shareActive");
                // The wx:chat entry of the current address decides. If it still has the default
                // description, fetchDescription searches the page source and then shows the menu;
                // otherwise the menu opens at once.
                if (shareReady) {
                    if (shareMap.get(webView.getUrl()).get("wx:chat").getDescription()
                            .equals(activity2.getResources().getString(R.string.default_description))) {// 如果描述还是默认的,再到网页源码查找一下
                        fetchDescription();
                    } else {// 不需要再查找源码
                        getShareHelper().showSharePopup(R.id.ll_web);
                    }
                } else {// 没有准备好分享数据
                    // When the data is not ready, a toast is shown and default share objects are
                    // built, which sets shareReady, so a second tap can open the menu.
                    Toast.makeText(appContext, "分享数据还未准备好，请稍后重试！", Toast.LENGTH_SHORT).show();
                    addShareObjects();
                }
                break;
        }
    }

    /** 重新加载当前地址 */
    public void reloadPage() {
        // Does nothing before the WebView exists; the rotate animation is built on the first call
        // and kept for later ones.
        if (webView != null) {
            if (rotateAnimation == null) {
                rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                        0.5f);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setDuration(800);
            }
            webView.reload();
            fadeInAnimation2.start();
        }
    }

    /** 消息处理 */
    public void handleActiveMessage(String handlerName, Bundle data) {
        MsgJson msgJson = (MsgJson) data.getSerializable("msg");

        // A missing msg object ends handling quietly.
        if (msgJson == null)
            return;

        String messageType = msgJson.getActiveType();
        String APPtype = msgJson.getActiveAPP();

        // Numbered APPtype values are handled below. Any other APPtype, or an empty APPtype with a
        // non-empty activity type, goes to AppPageRouter.dispatchActive with the launch origin.
        if (!StringUtil.isEmpty(APPtype) || !StringUtil.isEmpty(messageType)) {
            if ("9".equals(APPtype)) {
                // Types 9 to 13 store the message for the main screen and open it. Type 10 passes
                // -1, and because openMainPage adds topage only for a positive tag, MainActivity
                // gets no page extra.
                recordActiveMessage(msgJson);
                openMainPage(5);
            } else if ("10".equals(APPtype)) {//首页
                recordActiveMessage(msgJson);
                openMainPage(-1);
            } else if ("11".equals(APPtype)) {
                recordActiveMessage(msgJson);
                openMainPage(1);
            } else if ("12".equals(APPtype)) {
                recordActiveMessage(msgJson);
                openMainPage(2);
            } else if ("13".equals(APPtype)) {
                recordActiveMessage(msgJson);
                openMainPage(3);
            } else if ("14".equals(APPtype)) {//打开应用商店
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + activity2.getPackageName()));
                startActivity(intent);
            } else if ("15".equals(APPtype)) {//检查是否登录
                // Types 15 and 19 both go through checkLogin; the answer reaches the page later
                // through LoginVerifyTask or onActivityResult.
                checkLogin(handlerName, APPtype);
            } else if ("16".equals(APPtype)) {//优惠卡详情
                // Types 16, 17 and 18 store null in place of any stored message.
                recordActiveMessage(null);
                startActivity(new Intent(appContext, CouponcardActivity.class));
            } else if ("17".equals(APPtype)) {
                recordActiveMessage(null);
                Intent intent = new Intent(appContext, MaiZuoCardActivity.class);
                // The origin is written both to preferences and to the intent extra.
                getPreferenceHelper().putString("fromtoScanNote", "MineFragment");
                getPreferenceHelper().commit();
                intent.putExtra("from", "MineFragment");
                startActivity(intent);
            } else if ("18".equals(APPtype)) {
                recordActiveMessage(null);
                //去电影点评页
                if (!StringUtil.isEmpty(msgJson.getMovieID())) {
                    Intent intent = new Intent(appContext, PublishCommentActivity.class);
                    intent.putExtra("filmId", msgJson.getMovieID());
                    startActivity(intent);
                }
            } else if ("19".equals(APPtype)) {// 绑定手机
                checkLogin(handlerName, APPtype);
            } else if ("20".equals(APPtype)) {// 打开设置页面
                Intent intent = new Intent(appContext, SettingActivity.class);
                intent.putExtra("from", "WebFragment");
                startActivity(intent);
            } else {
                // The router is fetched through getRequestHelper so that it exists before
                // dispatch.
                msgHandler = this.getRequestHelper();
                msgHandler.dispatchActive(msgJson, from);
            }
        }
    }

    /** get WebView 并添加一系列辅助功能 */
    @SuppressLint("JavascriptInterface")
    public WebView getWebView() {
        // Finds and configures the WebView on the first call. Later calls return the same object
        // until onCreateView or onDestroy clears the field, after which the next call sets up the
        // WebView of the current layout.
        if (webView == null) {
            webView = (WebView) findView(R.id.wap_pb_wv);

            WebSettings webSettings = webView.getSettings();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);

            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("gbk");
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

            // Network images stay blocked during loading; onPageFinished unblocks them.
            webSettings.setBlockNetworkImage(true);
            webSettings.setSavePassword(false);// 禁用密码保存

            // 让WebView可以一次装下整个页面
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            webSettings.setDomStorageEnabled(true);
            // 开启 Application Caches 功能
            webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
            webSettings.setDatabaseEnabled(true);
            String databasePath = activity2.getApplicationContext()
                    .getDir("database", Context.MODE_PRIVATE).getPath();
            webSettings.setDatabasePath(databasePath);
            String appCachePath = activity2.getApplicationContext().getCacheDir()
                    .getAbsolutePath();
            webSettings.setAppCachePath(appCachePath);
            webSettings.setAllowFileAccess(true);
            webSettings.setAppCacheEnabled(true);

            // 处理js方法
            webView.addJavascriptInterface(new WebViewToJs(activity2, getPreferences(), handler, webView, from, inlay), "appBindJs");
            if (inlay && "MaiZuoCardFragment".equals(from)) {// 只有内嵌页面才注入local_obj接口
                webView.addJavascriptInterface(new JsSourceBridge(), "local_obj");
            }

            webView.setDownloadListener(new WebDownloadListener(activity2));// 下载监听
            // webView is already assigned above, so this nested call returns the same object
            // instead of configuring it again.
            WebView webview = getWebView();

            webview.requestFocus();
            webview.setFocusable(true);
            webview.setClickable(true);
            webview.setWebViewClient(webViewClient);
            webview.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // 用webview中的h5的title自动替换title
                    if (StringUtil.isEmpty(WebFragment.this.title) && !StringUtil.isEmpty(title)
                            && !"http://m.ticketapp.example/feedback".equals(url)) {
                        TextView titleTv = (TextView) findView(R.id.tv_title);
                        titleTv.setText(title);
                    }
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Stored only for the check in shouldOverrideUrlLoading; the progress bar
                    // itself is driven by setLoading.
                    progress = newProgress;
                }

            });
            getWebView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // A back key press inside the WebView on a page that is not embedded, while
                    // history exists, gets the same share-map trimming as the back button and is
                    // consumed. Otherwise false lets the activity handle back.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        if (!inlay && shareMap != null && webView.canGoBack()) {
                            shareMap.remove(webView.getUrl());
                            webView.goBack(); // goBack()表示返回WebView的上一页面
                            List<String> list = new ArrayList<>(shareMap.keySet());
                            if (list.size() > 0) {
                                getShareHelper().setShareObjects(shareMap.get(list.get(list.size() - 1)));
                            }
                            logUrlMap();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        return webView;
    }

    /** 根据类型跳转到主页的不同页面 */
    private void openMainPage(int tag) {
        Intent intent = new Intent(activity2, MainActivity.class);
        // A positive tag becomes the topage extra; zero or a negative tag opens MainActivity with
        // no extra. Either way the current activity is finished.
        if (tag > 0) {
            LogUtil.info("WebFragment", "topage:" + tag);
            intent.putExtra("topage", tag);
        }
        startActivity(intent);
        activity2.finish();
    }

    /** 获取自定义progressBar控件 */
    private ProgressBar getProgressBar() {
        if (progressBar == null) {
            progressBar = (ProgressBar) findView(R.id.wap_pb);
        }
        return progressBar;
    }

    /** 显示有进度控件 */
    private void setLoading(boolean display) {
        // Skipped only when the origin is OrderListActivity and the host really is one, matching
        // applyViewState, which hides the bar in that case.
        if (!"OrderListActivity".equals(from) || !(activity2 instanceof OrderListActivity)) {// 订单列表
            if (display) {
                getProgressBar().setIndeterminateDrawable(getLoadingDialog());
                getLoadingDialog().start();
            } else {
                getProgressBar().setIndeterminateDrawable(null);
                getLoadingDialog().stop();
            }
        }
    }

    /** 获取分享数据帮助类 */
    private ShareDialogHelper getShareHelper() {
        if (shareHelper == null) {
            // Built once with the activity and reused, so the share objects it holds persist
            // between menu openings.
            shareHelper = new ShareDialogHelper(activity2, null, "分享活动");
        }
        return shareHelper;
    }

    /** 保存活动消息 */
    private void recordActiveMessage(MsgJson msgJson) {
        // Stores only when getApplicationLike is non-null; AppDataStore is a shared instance read
        // by the main screen.
        if (getApplicationLike() != null) {
            AppDataStore.getInstance().setMsgJson(msgJson);
        }
    }

    /** 获取 AppPageRouter 实例 */
    @Override
    public AppPageRouter getRequestHelper() {
        // Created once; its callback shows the progress dialog through showLoadingDialog, which
        // shows nothing for embedded pages, and hides it through hideProgressDialog.
        if (msgHandler == null) {
            msgHandler = new AppPageRouter(activity2, activity2.getApplicationContext(),
                    getApplicationLike(), getPreferences(), new AppPageRouter.ActiveMessageCallback() {

                @Override
                public void showProgress() {
                    WebFragment.this.showLoadingDialog();
                }

                @Override
                public void hideProgress() {
                    WebFragment.this.hideProgressDialog();
                }
            });
        }
        return msgHandler;
    }

    @Override
    public void onResume() {
        // The WebView is resumed before the router is allowed to jump again.
        getWebView().onResume();
        getRequestHelper().setCanJump(true);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Jumps are blocked before the WebView pauses, so no router jump starts while the fragment
        // is in the background.
        getRequestHelper().setCanJump(false);
        getWebView().onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Dialogs are dismissed before the WebView is destroyed; clearing webView and instance
        // lets a new view start over through getWebView.
        hideLoading();
        hideProgressDialog();
        getWebView().destroy();
        webView = null;
        instance = null;
        super.onDestroy();
    }

    /** 调用js脚本 */
    private void evaluateJs(String js) {
        // A javascript: address runs the script in the current page instead of navigating.
        getWebView().loadUrl("javascript:" + js);
    }

    private void applyViewState() {
        // Each flag comes from initData, so this must run after those reads.
        if (!needHeader) {
            View lay_header = findView(R.id.ll_header);
            lay_header.setVisibility(View.GONE);//不需要header就去掉
        }

        if (hideShare) {
            shareButton.setVisibility(View.GONE);
        }

        // With no title argument the header is left empty, to be filled by onReceivedTitle, except
        // for the feedback address, which gets a fixed title.
        if (!StringUtil.isEmpty(title)) {
            TextView titleTV = (TextView) findView(R.id.tv_title);
            titleTV.setText(title);
        } else {
            if ("http://m.ticketapp.example/feedback".equals(url)) {// 反馈页面的标题不是h5里面的标题
                TextView titleTV = (TextView) findView(R.id.tv_title);
                titleTV.setText("问题反馈");
            } else {
                TextView titleTV = (TextView) findView(R.id.tv_title);
                titleTV.setText("");
            }
        }

        if ("OrderListActivity".equals(from) && activity2 instanceof OrderListActivity) {// 订单列表不需要加载控件
            getProgressBar().setVisibility(View.GONE);
        } else {
            getProgressBar().setIndeterminateDrawable(getLoadingDialog());
        }
        // The refresh button's final state is set by the ticket-domain check at the end, which
        // runs after this smart-bar rule and after the feedback rule.
        if (!MaizuoUtils.hasSmartBar()) {
            refreshButton.setVisibility(View.VISIBLE);
        } else {
            refreshButton.setVisibility(View.GONE);
        }

        if ("http://m.ticketapp.example/feedback".equals(url)) {
            refreshButton.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.INVISIBLE);
        }

        // Needs a non-null url; the page loads below only after this check.
        if (url.contains("ticket.ticketapp.example")) {
            refreshButton.setVisibility(View.GONE);
        } else {
            refreshButton.setVisibility(View.VISIBLE);
        }
    }

    private void showUrlError() {
        // Hides refresh and stops the loading drawable before showErrorView shows the message.
        refreshButton.setVisibility(View.GONE);
        setLoading(false);
        showErrorView("网址错误");
    }

    /** 添加参数，加载页面 */
    private void loadUrlWithParams(String url, String params) {
        // replaceFirst turns the leading & into ?, so <address> plus &version=1.0&clientId=c1
        // becomes <address>?version=1.0&clientId=c1. The activity intent's autoLogin extra is then
        // appended, with 1 used when it is empty.
        String fullUrl = url + params.replaceFirst("&", "?");
        String autoLogin = activity2.getIntent().getStringExtra("autoLogin");
        if (StringUtil.isEmpty(autoLogin)) {
            fullUrl += "&autoLogin=1";
        } else {
            fullUrl += "&autoLogin=" + autoLogin;
        }
        LogUtil.info("WebFragment", fullUrl);
        getWebView().loadUrl(fullUrl);
    }

    /** get sign */
    @Nullable
    private String getSign() {
        // Credentials are read again each time, so a login made elsewhere is picked up.
        userId = PrefsHelper.getString(getPreferences(), "userId", "");
        sessionKey = PrefsHelper.getEncryptedString(getPreferences(), "sessionKey", "");

        String sign = null;
        // The three parts are joined as userId|sessionKey|sign, encrypted and URL-encoded. null is
        // returned when any part is empty, for example before SessionTask has set sign, and
        // loadUrl2 then omits the parameter.
        if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(sessionKey) && !StringUtil.isEmpty(this.sign)) {
            sign = userId + "|" + sessionKey + "|" + this.sign;
            sign = MaizuoUtils.urlEncode(MaizuoUtils.encryptText(sign));
        }
        return sign;
    }

    /** 打印shareMap中的url */
    private void logUrlMap() {
        try {
            // Prints the newest address first: with keys a, b, c the lines are 1:c, 2:b, 3:a. The
            // empty catch covers a share map that is already null.
            List<String> list = new ArrayList<>(shareMap.keySet());
            LogUtil.info("WebFragment", "map中的网址:" + list.size());
            for (int i = list.size() - 1; i >= 0; i--) {
                LogUtil.info("WebFragment", (list.size() - i) + ":" + list.get(i));
            }
        } catch (Exception e) {
        }
    }

    /** get loading dialog */
    private LoadingDialog getLoadingDialog() {
        if (loadingDialog2 == null) {
            // Built once with the application context; the same drawable serves as the progress
            // bar's indeterminate drawable.
            loadingDialog2 = new LoadingDialog.LoadingDialogBuilder(appContext)
                    .setInterpolator(new AccelerateInterpolator()).build();
        }
        return loadingDialog2;
    }

    /** 首次进页面保存分享对象信息 */
    protected void addShareObjects() {
        // Builds entries only when the map exists and has none for the current address; shareReady
        // is set to true even when nothing was built.
        if (null != shareMap && shareMap.get(webView.getUrl()) == null) {
            Map<String, ShareObject> shareObjects = new HashMap<>();
            // Four passes give four objects with the same title, address, default text and logo
            // thumbnail, differing only in target and key: wx:chat, wx:moment, qzone and weibo.
            for (int i = 0; i < 4; i++) {
                ShareObject shareObject = new ShareObject();
                // The title is read from the header view, so it is whatever applyViewState or
                // onReceivedTitle put there at this moment.
                shareObject.setTitle(((TextView) findView(R.id.tv_title)).getText().toString());
                shareObject.setUrl(webView.getUrl());
                shareObject.setType("url");
                shareObject.setText(activity2.getResources().getString(R.string.default_description));
                shareObject.setDescription(activity2.getResources().getString(R.string.default_description));// 默认
                shareObject.setThumbUrl("http://www.ticketapp.example/images/home/logo1.jpg");
                switch (i) {
                    case 0:
                        shareObject.setTarget("wx:chat");
                        shareObjects.put("wx:chat", shareObject);
                        break;
                    case 1:
                        shareObject.setTarget("wx:moment");
                        shareObjects.put("wx:moment", shareObject);
                        break;
                    case 2:
                        shareObject.setTarget("qzone");
                        shareObjects.put("qzone", shareObject);
                        break;
                    case 3:
                        shareObject.setTarget("weibo");
                        shareObjects.put("weibo", shareObject);
                        break;
                }
            }
            // Stored under the current address and also handed to the helper so the menu uses it
            // straight away.
            shareMap.put(webView.getUrl(), shareObjects);
            getShareHelper().setShareObjects(shareObjects);
        }
        shareReady = true;
    }

    /**
     * Fetches the thumbnail script off the main thread, saves it Base64-encoded under
     * getShareThumb_js so that loadThumbFilter can reuse it, and runs it in the page.
     */
    private class ShareThumbTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            return loadThumbJs(params);
        }

        @Override
        protected void onPostExecute(String js) {
            applyThumbJs(js);
        }

        protected String loadThumbJs(Void[] params) {
            // A detached fragment gives null, which applyThumbJs ignores.
            if (getActivity() == null) {
                return null;
            }
            return new ApiRequests().getShareThumbnailJs();
        }

        protected void applyThumbJs(String js) {
            // Whitespace-only scripts are ignored as well as empty ones.
            if (getActivity() != null && StringUtil.isNotEmpty(js) && StringUtil.isNotEmpty(js.trim())) {
                LogUtil.info("WebFragment", "请求的js:" + js);
                String encodedJs = null;
                try {
                    // If encoding throws, null is saved under the key.
                    encodedJs = StringUtil.encodeBase64(js.getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                getPreferenceHelper().putString("getShareThumb_js", encodedJs);
                getPreferenceHelper().commit();
                evaluateJs(js);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // LoginActivity gets handlerName and APPtype as extras and is expected to return them in
        // data, so the answer reaches the right script callback.
        String mobile;
        String handlerName;
        String APPtype;
        if (data != null) {
            userId = PrefsHelper.getString(getPreferences(), "userId", "");
            sessionKey = PrefsHelper.getEncryptedString(getPreferences(), "sessionKey", "");
            APPtype = data.getStringExtra("APPtype");
            handlerName = data.getStringExtra("handlerName");
            // Type 15 sets loginPending, so the SessionTask started by checkUserLogin answers the
            // page instead of loading it.
            if ("15".equals(APPtype)) {
                loginPending = true;
                checkUserLogin(handlerName);
            } else if ("19".equals(APPtype)) {// 绑定手机
                mobile = data.getStringExtra("mobile");
                if (!StringUtil.isEmpty(mobile)) {
                    // Type 19 sends the returned mobile, or 0 when none came back.
                    loginWithPhone(mobile, handlerName);
                } else {
                    loginWithPhone("0", handlerName);
                }
            }
        } else {// 未登录
            // With no data, the user id 0 is reported with an empty handler name, which callJs
            // does not send. If credentials exist, checkUserLogin then starts a SessionTask with
            // loginPending unset, so its result loads the page.
            loginWithPhone("0", "");
            handlerName = "";
            checkUserLogin(handlerName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** 已登录则获取sign, 否则直接回调页面 */
    private void checkUserLogin(String handlerName) {
        userId = PrefsHelper.getString(getPreferences(), "userId", "");
        sessionKey = PrefsHelper.getEncryptedString(getPreferences(), "sessionKey", "");
        // With stored credentials, a fresh sign is fetched first and the answer is sent from
        // onSessionResult.
        if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(sessionKey)) {
            showLoadingDialog();
            new SessionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handlerName);
        } else {// 未登录
            // Not logged in: the page gets client, channel and version at once, with sign null.
            callLoginResult(handlerName);
            loginPending = false;
        }
    }

    private void updateShareObject(Bundle data) {
        // The msg extra holds a ShareObject; a null object ends handling.
        ShareObject shareObject = (ShareObject) data.getSerializable("msg");
        if (shareObject != null) {
            if (webView != null && shareMap != null) {
                // With no entry for the current address, defaults are built and the received
                // object is not stored. Otherwise it replaces its target's entry only when it has
                // a description, and the current entry goes to the helper either way.
                if (shareMap.get(webView.getUrl()) == null) {// 没有设置数据
                    addShareObjects();
                } else {// 已经设置了分享数据
                    if (!StringUtil.isEmpty(shareObject.getDescription())) {// 有描述
                        shareMap.get(webView.getUrl()).put(shareObject.getTarget(), shareObject);
                    }
                }
                getShareHelper().setShareObjects(shareMap.get(webView.getUrl()));
            }
        }
    }

    private void handlePayment(Bundle data) {
        // msg is a JSON string carrying payType, params and returnUrl; returnUrl is saved before
        // dispatch so the result handlers can load it.
        String paymentObject = (String) data.getSerializable("msg");
        String payType;
        final String paymentString;

        try {
            JSONObject payObj = new JSONObject(paymentObject);
            payType = payObj.optString("payType");
            paymentString = payObj.optString("params");
            returnUrl = payObj.optString("returnUrl");

            // optString gives an empty string for a missing payType, which falls to the default
            // branch and does nothing.
            switch (payType) {
                case "1":// 支付宝支付
                    // The payment call runs on its own thread, and its raw result string is posted
                    // back to the handler as what 1.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(activity2);
                            String result = alipay.pay(paymentString);

                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                    break;
                case "6":// 微信支付
                    WXUtil.pay(activity2, handler, 1, paymentString);
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            // Malformed JSON is only printed; no payment starts.
            e.printStackTrace();
        }
    }

    private void updateShareThumb(Bundle data) {
        // The thumbnail address arrives as a string in msg; nothing happens without a WebView
        // address.
        String thumbImg = data.getString("msg");
        if (!StringUtil.isEmpty(thumbImg) && webView != null && webView.getUrl() != null) {
            if (shareMap != null && shareMap.get(webView.getUrl()) == null) {//没有设置数据
                addShareObjects();
            } else {
                // An existing entry's thumbnails change only when wx:chat's thumbnail already
                // differs from the default logo address. Entries just built by addShareObjects
                // carry that default, so they keep it here.
                if (shareMap != null && !shareMap.get(webView.getUrl()).get("wx:chat").getThumbUrl()
                        .equals("http://www.ticketapp.example/images/home/logo1.jpg")) {
                    shareMap.get(webView.getUrl()).get("wx:chat").setThumbUrl(thumbImg);
                    shareMap.get(webView.getUrl()).get("wx:moment").setThumbUrl(thumbImg);
                    shareMap.get(webView.getUrl()).get("weibo").setThumbUrl(thumbImg);
                    shareMap.get(webView.getUrl()).get("qzone").setThumbUrl(thumbImg);
                    getShareHelper().setShareObjects(shareMap.get(webView.getUrl()));
                }
            }
        }
    }

    private void showShareDialog(Bundle data) {
        ShareObject shareObject = (ShareObject) data.getSerializable("msg");
        // The msg object is expected to be non-null; it is logged and kept for the listener.
        Log.i("share", shareObject.toString());
        popupShareObject = shareObject;
        if (sharePopup == null) {
            // Built once; the listener reads popupShareObject at click time, so every show shares
            // the latest object. Buttons map to share codes 1 to 4.
            View.OnClickListener itemsOnClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 隐藏弹出窗口
                    sharePopup.dismiss();
                    switch (v.getId()) {
                        case R.id.btn_share_session:// 微信
                            getShareHelper().share(1, popupShareObject);
                            break;
                        case R.id.btn_share_timeline:
                            getShareHelper().share(2, popupShareObject);
                            break;
                        case R.id.btn_share_sina:
                            getShareHelper().share(3, popupShareObject);
                            break;
                        case R.id.btn_share_qzone:
                            getShareHelper().share(4, popupShareObject);
                            break;
                    }

                }
            };
            ShareMenuPopup popupWindow = new ShareMenuPopup(activity2, itemsOnClick, "分享活动");
            sharePopup = popupWindow;
        }
        ShareMenuPopup popupWindow = sharePopup;
        View parent = activity2.findViewById(R.id.ll_web);
        // When the popup is a PopupWindow it is shown through VdsAgent.showAtLocation; otherwise
        // its own showAtLocation is used.
        if (!(popupWindow instanceof PopupWindow)) {
            // 显示窗口
            popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
        } else {
            VdsAgent.showAtLocation((PopupWindow) popupWindow, parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
        }
    }

    /** 把手机号回传给页面 */
    private void loginWithPhone(String mobile, String handlerName) {
        userId = PrefsHelper.getString(getPreferences(), "userId", "");
        String jsonStr;
        // For mobile 0 the user id is also 0, giving {"userId":"0","phoneNumber":"0"}; otherwise
        // the stored user id is used.
        if ("0".equals(mobile)) {
            jsonStr = "{\"userId\":\"0\",\"phoneNumber\":\"" + mobile + "\"}";
        } else {
            jsonStr = "{\"userId\":\"" + userId + "\",\"phoneNumber\":\"" + mobile + "\"}";
        }
        callJs(jsonStr, handlerName);
    }

    private void callLoginResult(String handlerName) {
        String clientId = DeviceInfo.getInstance().getClientId(getActivity());
        String channelId = DeviceInfo.getInstance().getChannelId(getActivity());
        String sign = getSign();
        // A missing sign is concatenated as the word null, giving "sign":"null".
        String jsonStr = "{\"sign\":\"" + sign + "\",\"channelId\":\"" + channelId + "\",\"clientId\":\"" + clientId
                + "\",\"version\":\"" + version + "\"}";

        LogUtil.info("WebFragment", "dealLogin:" + jsonStr);
        callJs(jsonStr, handlerName);
    }

    private void callJs(String jsonStr, String handlerName) {
        if (StringUtil.isEmpty(jsonStr)) {
            // An empty payload becomes the text null so that the script call still gets an
            // argument.
            jsonStr = "null";// jsonStr为"" 是js无法接收,"null"是有效的参数
        }
        // The JSON is placed inside single quotes in a javascript: address; an empty handler name
        // sends nothing.
        if (!StringUtil.isEmpty(handlerName)) {
            LogUtil.info("WebFragment", "callBack:javascript:AndroidBridge.callHandler('" + handlerName + "', '" + jsonStr + "')");
            getWebView().loadUrl("javascript:AndroidBridge.callHandler('" + handlerName + "', '" + jsonStr + "');");
        }
    }

    /** 根据type , statuscode 设置回调 */
    public void callShareStatus(int type, int statuscode, String handlerName) {
        LogUtil.info("WebFragment", "type: " + type + "  statuscode: " + statuscode + "  handlerName:" + handlerName);
        String shareStatus = null;
        // Type 1 uses the helper's shareType: 0 gives chat and 1 gives moment. Type 2 with code 0
        // gives {"status":"0","target":"sina"}. Other combinations leave shareStatus null before
        // callJs.
        if (type == 1) { // 微信
            if (0 == getShareHelper().shareType) {
                shareStatus = "{\"status\":\"" + statuscode + "\",\"target\":\"chat\"}";
            } else if (1 == getShareHelper().shareType) {
                shareStatus = "{\"status\":\"" + statuscode + "\",\"target\":\"moment\"}";
            }
        } else if (type == 2) {// 微博
            shareStatus = "{\"status\":\"" + statuscode + "\",\"target\":\"sina\"}";
        } else if (type == 3) {// qq空间
            shareStatus = "{\"status\":\"" + statuscode + "\",\"target\":\"QQzone\"}";
        }
        LogUtil.info("WebFragment", "handlerName:" + handlerName + "   callBack Share:" + shareStatus);
        callJs(shareStatus, handlerName);
    }

    /** 获取base64的js */
    private void loadThumbFilter() {
        String filterThumbJs;
        // Decodes the cached script. A failed or empty decode starts ShareThumbTask, which fetches
        // the script and stores it for next time; otherwise the cached script runs straight away.
        String base64Js = PrefsHelper.getString(getPreferences(), "getShareThumb_js", "");
        try {
            filterThumbJs = new String(StringUtil.decodeBase64(base64Js));
        } catch (Exception e) {
            filterThumbJs = null;
            e.printStackTrace();
        }
        if (StringUtil.isEmpty(filterThumbJs)) {
            new ShareThumbTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);// 获取活动图片js
        } else {
            LogUtil.info("WebFragment", "load filterThumbJs:");
            evaluateJs(filterThumbJs);
        }
        LogUtil.info("WebFragment", "================onPageFinished end==================");
    }

    private WebViewClient webViewClient = new WebViewClient() {
        // 页面刚开始加载时调用
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // setLoading starts the loading drawable unless the page sits in the order list.
            setLoading(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.info("WebFragment", "onPageFinished URL:" + url);

            refreshButton.clearAnimation();
            // The first finish enables the share button that bindListeners disabled.
            shareButton.setEnabled(true);

            // Images blocked in getWebView are allowed now that the page structure has loaded.
            view.getSettings().setBlockNetworkImage(false);// 加载图片
            setLoading(false);
            hideLoading2();
            if (backPressed) {// 返回按钮按下后显示关闭按钮
                findView(R.id.close_btn).setVisibility(View.VISIBLE);
            }

            // 自动填充shareObjects和 map数据
            if (shareReady && shareMap != null && shareMap.keySet().contains(webView.getUrl())) {
                // map中存在当前地址

            } else {
                addShareObjects();
            }

            logUrlMap();// 打印map中地址
            // Runs on every page finish, using the cached script when one exists.
            loadThumbFilter();
        }

        /*更新历史记录的时候回调*/
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (paymentDone) {// 支付完成后清空历史
                view.clearHistory();
                paymentDone = false;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil.info("WebFragment", "onReceivedError");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load; no certificate is accepted.
            handler.cancel();
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // Pages loaded by POST, such as the signed loads, reload without a prompt and resend
            // their form data.
            resend.sendToTarget();
            LogUtil.info("WebFragment", "onFormResubmission");
        }

        @RequiresApi(api = 19)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            currentUrl = url;
            LogUtil.info("WebFragment", "shouldOverrideUrlLoading:" + url);

            try {
                if (!StringUtil.isEmpty(url) && view != null) {
                    // The scheme check is lowercased; the http prefix also matches https. Other
                    // schemes go to an external app, and true is returned even when none is found,
                    // so the WebView never tries them.
                    if (url.toLowerCase().startsWith("http") || url.toLowerCase().startsWith("https")
                            || url.toLowerCase().startsWith("file")) {
                        boolean override = false;
                        // On the embedded card page after a full load, and for addresses without
                        // sessionKey, the page's html is sent to local_obj.showSource to check the
                        // clicked anchor. Any address other than the starting one is then kept
                        // from loading here.
                        if (inlay && "MaiZuoCardFragment".equals(from) && progress == 100 && !url.contains("sessionKey")) {
                            view.loadUrl("javascript:window.local_obj.showSource('<head>'+ document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                            if (!WebFragment.this.url.equals(url)) {// 内嵌页面首次地址不拦截
                                override = true;
                            }
                        }
                        shareReady = false;// 重新加载的时候需要重新设置分享数据
                        return override;
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            LogUtil.info("WebFragment", "no app for url: " + url);
                        }
                        return true;
                    }
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            } catch (Exception e) {
                // Any exception falls back to the default WebViewClient decision.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    };

    /**
     * 显示页面请求的加载框
     */
    private void showLoadingDialog() {
        // Embedded pages get no dialog; hideLoading2 covers them through their host screen.
        if (!inlay) {
            showProgressDialog(null);
        }
    }

    /** 查找描述 */
    private void fetchDescription() {
        // WebView may only be used on the UI thread, so the page address is read before the thread starts.
        final String pageUrl = webView.getUrl();
        new Thread(new Runnable() {

            @Override
            public void run() {
                Connection connect = Jsoup.connect(pageUrl);
                // The request sends a desktop-style User-Agent header.
                connect.header("User-Agent",
                        "Mozilla/5.0 (X11; Linux x86_64; rv:32.0) Gecko/    20100101 Firefox/32.0");
                try {
                    Document document = connect.get();
                    if (document != null && document.select("meta[name=description]").size() > 0) {
                        Element element = document.select("meta[name=description]").get(0);
                        final String description = element.attr("content");
                        // The share map is used on the UI thread, so it is changed there too,
                        // before the share menu below shows.
                        new Handler(appContext.getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {
                                // A page closed meanwhile has dropped its share map.
                                if (!StringUtil.isEmpty(description) && shareMap != null) {
                                    shareMap.get(pageUrl).get("wx:chat").setDescription(description);
                                    shareMap.get(pageUrl).get("wx:moment").setDescription(description);
                                    shareMap.get(pageUrl).get("weibo").setDescription(description);
                                    shareMap.get(pageUrl).get("qzone").setDescription(description);
                                    shareMap.get(pageUrl).get("wx:chat").setText(description);
                                    shareMap.get(pageUrl).get("wx:moment").setText(description);
                                    shareMap.get(pageUrl).get("weibo").setText(description);
                                    shareMap.get(pageUrl).get("qzone").setText(description);

                                    getShareHelper().setShareObjects(shareMap.get(pageUrl));
                                }
                            }
                        });
                        LogUtil.info("WebFragment", "jsoup description:" + description);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // 显示分享菜单
                new Handler(appContext.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        // isAdded stops the menu from showing once the fragment has been detached.
                        if (isAdded()) {
                            getShareHelper().showSharePopup(R.id.ll_web);
                        }
                    }
                });
            }
        }).start();
    }

    private void checkLogin(String handlerName, String APPtype) {
        userId = PrefsHelper.getString(getPreferences(), "userId", "");
        sessionKey = PrefsHelper.getEncryptedString(getPreferences(), "sessionKey", "");
        // Cleared first so that a stale pending login cannot capture the next SessionTask result.
        loginPending = false;
        if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(sessionKey)) {
            showProgressDialog("用户数据校验中");
            // The params are positional: userId, sessionKey, handlerName and APPtype at indexes 0
            // to 3; LoginVerifyTask reads indexes 2 and 3.
            new LoginVerifyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId, sessionKey,
                    handlerName, APPtype);// 做用户校验
        } else {// 未登录
            getPreferenceHelper().putString("fromtologin", "WebFragment");
            getPreferenceHelper().commit();
            Intent intent = new Intent(activity2, LoginActivity.class);
            intent.putExtra("handlerName", handlerName);
            intent.putExtra("APPtype", APPtype);
            // Request code 2; onActivityResult does not check it and uses the returned APPtype
            // instead.
            startActivityForResult(intent, 2);
        }
    }

    /** 获取sign后回调页面或加载页面 */
    private class SessionTask extends AsyncTask<Object, Object, String> {
        /**
         * Set from params[0] in the background; an empty string is passed for page loads and a
         * callback name for login checks.
         */
        String handlerName = null;

        @Override
        protected String doInBackground(Object... params) {
            return fetchSession(params);
        }

        @Override
        protected void onPostExecute(String sign) {
            onSessionResult(sign);
        }

        protected String fetchSession(Object... params) {
            String sign = null;
            if (getActivity() == null) {
                return null;
            }

            // Grows on every run, login-triggered ones included.
            loadRetryCount++;
            handlerName = (String) params[0];
            ServerDbImpl serverDb = new ServerDbImpl();
            // The result of ServerDbImpl.getTimestamp becomes the sign; null or empty counts as a
            // failure below.
            sign = serverDb.getTimestamp();
            return sign;
        }

        protected void onSessionResult(String sign) {
            // Detached fragments drop the result; otherwise the dialog is hidden and the new sign
            // stored before either branch runs.
            if (getActivity() != null) {
                hideProgressDialog();
                WebFragment.this.sign = sign;
                if (loginPending) {// 登录待返回
                    callLoginResult(handlerName);
                    loginPending = false;
                } else {
                    if (StringUtil.isEmpty(url)) {// 内置网址为空
                        showUrlError();
                    } else if (DateUtils.isMaizuoUrl(url) && StringUtil.isEmpty(WebFragment.this.sign)) {// 请求失败
                        if (loadRetryCount <= 3) {// 最多重试3次
                            showLoadingDialog();
                            new SessionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");// retry get sign
                        } else {
                            showErrorView(null);
                        }
                    } else {// get session success
                        loadRetryCount = 0;
                        loadUrl2(url);
                    }
                }
            }
        }
    }

    /** 检验用户登录态 */
    private class LoginVerifyTask extends AsyncTask<String, Void, ResponseEntity<User>> {
        private String handlerName;
        private String APPtype;

        @Override
        protected ResponseEntity<User> doInBackground(String... params) {
            return doVerify(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<User> responseEntity) {
            onVerifyResult(responseEntity);
        }

        /**
         * userId and sessionKey are read from preferences again with null defaults instead of
         * being taken from params 0 and 1.
         */
        protected ResponseEntity<User> doVerify(String... params) {
            ResponseEntity<User> result = null;
            if (getActivity() != null) {
                handlerName = params[2];
                APPtype = params[3];
                UserApi userApi = new UserApi(appContext);
                userId = PrefsHelper.getString(getPreferences(), "userId", (String) null);
                sessionKey = PrefsHelper.getEncryptedString(getPreferences(), "sessionKey", null);
                String deviceId = DeviceInfo.getInstance().getDeviceId(appContext);
                result = userApi.loginByOpenId(userId, sessionKey, deviceId, false);
            }
            return result;
        }

        protected void onVerifyResult(ResponseEntity<User> responseEntity) {
            if (getActivity() != null) {
                if (responseEntity == null) {
                    hideProgressDialog();
                    Toast.makeText(activity2, "校验失败", Toast.LENGTH_SHORT).show();
                } else {// 请求成功
                    // Any status other than 0 is a failure. An expired session sends the user to
                    // LoginActivity with the callback details; other failures show the server
                    // message or the fallback text.
                    if (!"0".equals(responseEntity.getStatus())) {
                        hideProgressDialog();
                        if (isSessionExpired(responseEntity)) {// 登录过期
                            getPreferenceHelper().putString("fromtologin", "WebFragment");
                            getPreferenceHelper().commit();
                            Intent intent = new Intent(activity2, LoginActivity.class);
                            intent.putExtra("handlerName", handlerName);
                            intent.putExtra("APPtype", APPtype);
                            startActivityForResult(intent, 2);
                        } else {
                            String message = "校验失败";
                            if (!StringUtil.isEmpty(responseEntity.getErrmsg())) {
                                message = responseEntity.getErrmsg();
                            }
                            Toast.makeText(activity2, message, Toast.LENGTH_SHORT).show();
                        }
                    } else {// 验证成功
                        User user = responseEntity.getObject();
                        if (user == null) {// 返回错误
                            hideProgressDialog();
                            Toast.makeText(activity2, "校验失败", Toast.LENGTH_SHORT).show();
                        } else {
                            // Type 19 sends the bound mobile when there is one; the text null
                            // counts as none. An unbound user is sent to LoginActivity with the
                            // account mobile.
                            if ("19".equals(APPtype)) {// 校验成功之后 绑定手机
                                hideProgressDialog();
                                if (!StringUtil.isEmpty(user.getBindMobile()) && !"null".equals(user.getBindMobile())) {
                                    loginWithPhone(user.getBindMobile(), handlerName);
                                } else {// 未绑定手机
                                    getPreferenceHelper().putString("fromtologin", "WebFragment");
                                    getPreferenceHelper().commit();
                                    Intent intent = new Intent(activity2, LoginActivity.class);
                                    intent.putExtra("handlerName", handlerName);
                                    intent.putExtra("APPtype", APPtype);
                                    intent.putExtra("mobile", user.getMobile());
                                    startActivityForResult(intent, 2);
                                }
                            } else if ("15".equals(APPtype)) {
                                loginPending = true;
                                new SessionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        handlerName);
                            }
                        }
                    }
                }
            }
        }
    }

    /** js 接口 */
    public class JsSourceBridge {
        @JavascriptInterface
        public void showSource(String html) {
            checkAnchorTarget(currentUrl, html);
        }
    }

    /** 检查页面中该地址对应的a标签是否要求打开新页面 */
    private void checkAnchorTarget(String currentUrl, String html2) {
        // The selector matches anchors whose href equals the address exactly; an address written
        // differently in the html finds nothing.
        String selector = "a[href=" + currentUrl + "]";
        Document document = Jsoup.parse(html2);
        if (document != null && document.select(selector).size() > 0) {
            LogUtil.info("WebFragment", "有对应的a标签");
            Element element = document.select(selector).get(0);
            String target = element.attr("target");
            // Only the target _active_page opens the address in a new WebActivity; other targets
            // are only logged.
            if (StringUtil.isNotEmpty(target) && "_active_page".equals(target)) {
                Intent intent = new Intent(activity2, WebActivity.class);
                intent.putExtra("url", currentUrl);
                startActivity(intent);
                LogUtil.info("WebFragment", "target为跳新页面");
            } else {
                LogUtil.info("WebFragment", "target为" + target);
            }
        } else {
            LogUtil.info("WebFragment", "没有对应的a标签");
        }
    }

    private void hideLoading2() {
        // Only embedded pages act. The order list host is cast directly, and the card and mall
        // hosts are found by using the origin name as the fragment tag.
        if (inlay) {
            if ("OrderListActivity".equals(from)) {
                ((OrderListActivity) activity2).hideLoadingPage();
            }

            if ("MaiZuoCardFragment".equals(from)) {
                ((BaseFragment) getFragmentManager().findFragmentByTag(from)).hideLoading();
            }

            if ("MallFragment".equals(from)) {
                ((BaseFragment) getFragmentManager().findFragmentByTag(from)).hideLoading();
            }
        }
    }
}
