/*
 * Shows a web page screen: its arguments give a title and a start URL, openUrl chooses how to load
 * that URL, and a WebViewClient tracks finished pages and routes each link. getWebView builds and
 * configures the view on first use. The current URL, the set of finished pages, first-image
 * thumbnails and presenter-supplied share data are all kept per page and feed the share button.
 * The presenter is exposed to pages as the MallBindJs bridge and calls back through the View2
 * methods for sharing, payment, login and closing. setHideBackButton only takes effect on the back
 * button if it is called before the view is first created.
 */
package com.rensarix.maizuo.main.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.eventNotification.EventNotifier;
import com.rensarix.baselibrary.utils.BrandUtils;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.maizuo.main.R;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.share.ShareController;
import com.sollario.mall.base.share.ShareObject;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.helpers.SharedPrefHelper;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.base.utils.third.RespPay;
import com.sollario.mall.orders.utils.SdkPayUtils;
import com.sollario.mall.user.activity.LoginActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WebFragment extends MvpMallBaseFragment implements WebContract.View2 {

    /**
     * Set in initView and cleared in onDestroy, so it points at the latest fragment whose view was
     * built, or is null after destroy.
     */
    public static WebFragment instance;

    private String title;

    private String fromTag;

    private String url;
    /**
     * Volatile because shouldInterceptRequest reads it on a WebView worker thread while
     * onPageLoaded and openUrl write it on the UI thread.
     */
    private volatile String currentUrl;

    private CustomWebView webView;
    private boolean hideBackButton = false;

    //是否始终显示分享按钮
    private boolean alwaysShowShare = false;

    private SharedPrefHelper helper;

    //监听到已经加载过的Url
    private Set<String> loadedPages = new HashSet<>();
    /**
     * Maps a page URL to the first image-like request seen while that page loaded; it is filled on
     * the interception thread and read by shareLocally.
     */
    private Map<String, String> thumbUrls = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Page URL, then channel key, to share data; filled by showShareData and preferred by
     * shareLocally over the fallback it builds from the page.
     */
    private Map<String, Map<String, ShareObject>> shareObjects = new HashMap<>();

    @Override
    public com.sollario.mall.base.mvp.BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * @param alwaysShowShare 自用 不 隐藏
     */
    public static WebFragment newInstance(String form, String title, String url, boolean alwaysShowShare) {
        Bundle args = new Bundle();
        args.putString("PathTAG", form);
        args.putString("TAG_Title", title);
        args.putString("TAG_URL", url);
        args.putBoolean("Key_isHideShare", alwaysShowShare);
        WebFragment webViewFragment = new WebFragment();
        webViewFragment.setArguments(args);

        return webViewFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained rootView is detached from its old parent before being returned, since a view
        // can have only one parent; setup runs only on the first inflation.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_webview, null);
            // Order matters: readArguments ends by loading the URL, so the toolbar and keyboard
            // handling from initView must already be in place, and click listeners are bound last.
            initView();
            readArguments();
            bindListeners();
        }
        return rootView;
    }

    @Override
    public void initView() {
        instance = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootView.findViewById(R.id.layout_toolbar).setPadding(0, com.rensarix.baselibrary.utils.statusbar.StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        // Registers a layout listener on the hosting activity's content view; see
        // KeyboardAdjuster.
        KeyboardAdjuster.assist(getBaseActivity());

        shareObjects = new HashMap<>();

        //设置顶部关闭按钮不可见
        View closeBtn = findChild(R.id.close_btn);
        closeBtn.setVisibility(View.INVISIBLE);
        // Each visibility change in this class is also reported to VdsAgent with the same value.
        VdsAgent.onSetViewVisibility(closeBtn, View.INVISIBLE);

        if (hideBackButton) {
            View backBtn = findChild(R.id.bt_back);
            backBtn.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(backBtn, View.GONE);
        }

    }

    private void readArguments() {
        subTag = "WebFragment";
        fromTag = getArguments().getString("PathTAG");
        title = getArguments().getString("TAG_Title");
        url = getArguments().getString("TAG_URL");
        //自用，不能隐藏分享的按钮
        alwaysShowShare = getArguments().getBoolean("Key_isHideShare");

        // With a false argument this hides the share button until the presenter asks for it again.
        setShareBtnVisible(alwaysShowShare);

        if (!StringUtils.isEmpty(title)) {
            setTitle(title);
        }
        if (!StringUtils.isEmpty(url)) {
            currentUrl = url;
            if (url.equals(ConfigUtils.getInstance().getConfig(getBaseActivity()).getMovieUrl())) {
            } else if (url.equals(ConfigUtils.getInstance().getConfig(getBaseActivity()).getSetPwdUrl())) {
            }
        }


        // Called even with an empty URL, in which case openUrl shows the "no request address"
        // error view.
        openUrl(url);
    }

    public void openUrl(String url) {
        Logger.info("WebFragment", "开场Url:" + url);
        if (StringUtils.isEmpty(url)) {
            showErrorView("无请求地址");
            return;
        }
        //需要本地化跳转的页面
        if (UrlUtils.getInstance().isInDomain(getBaseActivity(), url)) {
            if (UrlUtils.getInstance().isInWhiteList(getBaseActivity(), url)) {
                loadPlainUrl(url);
            } else {
                String req = UrlUtils.getInstance().getTransferUrl2(getBaseActivity());
                try {
                    // The target is percent-encoded so that its own '?', '&' and '/' travel as one
                    // "url" query value; the session token, when present, is appended as a second
                    // parameter.
                    url = req + "?url=" + URLEncoder.encode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    url = req + "url=" + URLEncoder.encode(url);
                }
                if (!StringUtils.isEmpty(UserSession.getInstance().getToken(getBaseActivity()))) {
                    url = url + "&token=" + UserSession.getInstance().getToken(getBaseActivity());
                }
                Logger.info("WebFragment", "加载url:" + url);
                CustomWebView myWebView = getWebView();
                myWebView.loadUrl(url);
                VdsAgent.loadUrl(myWebView, url);
            }
        } else if (UrlUtils.isSdyxMallUrl(url)) {
            // Same wrapping as the transfer route, but the token comes from getToken instead of
            // the user session.
            String reqUrl = UrlUtils.getInstance().getSdyxAuthUrl(getBaseActivity()) +"?url=";
            try {
                url = reqUrl + URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                url = reqUrl + URLEncoder.encode(url);
            }
            if (!StringUtils.isEmpty(getToken())) {
                url = url + "&token=" + getToken();
            }
            Logger.info("WebFragment", "加载url:" + url);
            CustomWebView myWebView = getWebView();
            myWebView.loadUrl(url);
            VdsAgent.loadUrl(myWebView, url);
        } else {
            Logger.info("WebFragment", "加载url:" + url);
            loadPlainUrl(url);
        }
    }

    @Nullable
    private String getToken() {
        String token = null;
        // Reads the stored "sudaToken" preference, and maps an empty value to null so that callers
        // only need a single emptiness check.
        token = getHelper(context).getString("sudaToken", null);
        return StringUtils.isEmpty(token) ? null : token;
    }

    private void loadPlainUrl(String url) {
        Logger.info("WebFragment", "loadOtherUrl :" + url);
        if (!UrlUtils.getInstance().isValidHttpUrl(url)) {
            // An address that isValidHttpUrl rejects gets the http scheme prefixed before loading.
            url = "http://" + url;
        }
        CustomWebView myWebView = getWebView();
        bindBridgeFor(myWebView, url);
        myWebView.loadUrl(url);
        VdsAgent.loadUrl(myWebView, url);
    }

    /** Only a page of the white list may use the app's JS bridge; any other page loads without it. */
    private void bindBridgeFor(WebView view, String url) {
        if (UrlUtils.getInstance().isInWhiteList(getBaseActivity(), url)) {
            view.addJavascriptInterface(getPresenter(), "MallBindJs");
        } else {
            view.removeJavascriptInterface("MallBindJs");
        }
    }

    private SharedPrefHelper getHelper(Context context) {
        if (helper == null)
            helper = new SharedPrefHelper(context);
        return helper;
    }

    private void bindListeners() {
        // Subscribes to login and logout events; onEvent only passes them to the base class.
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_Login, EventType.EventType_LoginOut}, this);

        findChild(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                closeWeb();
            }
        });

        findChild(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                handleBack();
            }
        });

        findChild(R.id.refresh_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                reloadPage();
            }
        });

        findChild(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                shareLocally();
            }
        });

        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Retrying from the error view reloads the argument URL, not currentUrl.
                openUrl(url);
            }
        });
    }

    @Override
    public void onEvent(int type, Object event) {
        super.onEvent(type, event);
    }


    /**
     * Single-Uri file chooser callback, completed in onActivityResult.
     */
    private ValueCallback<Uri> uploadMessage;

    /**
     * Multi-Uri file chooser callback, completed in handleFileChooserResult.
     */
    private ValueCallback<Uri[]> filePathCallback;

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            onPageLoaded(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Boolean handled = handleUrlLoading(view, url);
            // A null from handleUrlLoading means it failed or had no URL or view, so the default
            // WebViewClient decision applies.
            return handled != null ? handled : (super.shouldOverrideUrlLoading(view, url));
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            // Snapshot taken once so that the check and the put both use the same page key even if
            // currentUrl changes meanwhile.
            String pageUrl = currentUrl;
            // Locking the map makes the empty-check and the put one step, so only the first
            // matching image per page is kept.
            synchronized (thumbUrls) {
                if (StringUtils.isEmpty(thumbUrls.get(pageUrl)) && !StringUtils.isEmpty(url)) {
                    // A request counts as an image if it contains the host fragment checked here,
                    // or if it ends in .png, .jpg or .jpeg, ignoring case.
                    if (url.contains("mmbiz.qpic.cn") || url.toLowerCase().endsWith(".png")
                            || url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".jpeg")) {
                        thumbUrls.put(pageUrl, url);
                    }
                }
            }
            return super.shouldInterceptRequest(webView, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            Logger.info("WebFragment", "onReceivedError");
            // The message depends on the argument URL, not on failingUrl.
            if (StringUtils.isEmpty(url)) {
                showErrorView("无请求地址");
            } else {
                showErrorView(null);
            }
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // React to form re-submission by requesting the POST data again and then
            // sending it to its destination.
            resend.sendToTarget();

            Logger.info("WebFragment", "onFormResubmission");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so such pages never display.
            handler.cancel();
        }
    };

    /**
     * 单独处理页面完成后的逻辑；
     *
     * @param view
     * @param url  页面地址；
     */
    private void onPageLoaded(WebView view, String url) {
        Logger.info("WebFragment", "onPageFinished URL:" + url);
        // Network images were blocked in getWebView, so they load only after the page has
        // finished.
        view.getSettings().setBlockNetworkImage(false);

        if (!StringUtils.isEmpty(url)) {
            currentUrl = url;
        }

        // A set, so reloading a page does not grow the count that handleUrlLoading checks.
        loadedPages.add(url);
    }

    /**
     * 处理URL的跳转；
     *
     * @param view
     * @param url
     * @return true - 需要本地处理；null - 走默认逻辑；
     */
    @Nullable
    private Boolean handleUrlLoading(WebView view, String url) {
        Logger.info("WebFragment", "shouldOverrideUrlLoading:" + url);

        try {
            if (!StringUtils.isEmpty(url) && view != null) {
                if (url.startsWith("img://")) {
                    Logger.info("WebFragment", "img = " + url);
                    return false;
                }

                // With the back button hidden, once two distinct pages have finished (one if
                // isZuk), every further link opens in a new WebViewActivity and this view stays
                // put.
                if ((hideBackButton && loadedPages.size() >= 2)
                        || (hideBackButton && loadedPages.size() >= 1 && BrandUtils.isZuk())) {
                    Intent intent = new Intent();
                    intent.setClass(context, WebViewActivity.class);
                    intent.putExtra("PathTAG", "WebFragment");
                    intent.putExtra("TAG_URL", url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }

                // Any scheme other than http, https or file, such as tel:, goes to the system as
                // ACTION_VIEW; the link counts as handled even when no app can open it.
                if (!url.toLowerCase().startsWith("http") && !url.toLowerCase().startsWith("https") && !url.toLowerCase().startsWith("file")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Logger.error("WebFragment", "no app for url: " + url);
                    }
                    return true;
                }

                // The bridge is attached or removed again on each in-page navigation, following
                // the white list.
                bindBridgeFor(view, url);
                return false;
            }
        } catch (Exception e) {
            // do nothing;
        }

        // Reached when the URL is empty, the view is null, or any exception was swallowed above.
        return null;
    }

    private boolean handleBack() {
        // After the first back press the close button becomes available, unless the back button is
        // hidden.
        if (!hideBackButton) {
            View closeBtn = findChild(R.id.close_btn);
            closeBtn.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(closeBtn, View.VISIBLE);
        }

        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            if (!hideBackButton) {
                closeWeb();
            }
            // Returning false lets the key listener pass the back key on to the activity.
            return false;
        }
    }

    public void reloadPage() {
        getWebView().reload();
    }

    private void shareLocally() {
        Map<String, ShareObject> data = shareObjects.get(currentUrl);
        // Without presenter data for this page, one link share is built from the page title, the
        // captured thumbnail and the URL, with the URL also used as the description.
        if (data == null) {
            data = new HashMap<>();
            ShareObject local = new ShareObject();
            local.setUrl(currentUrl);
            local.setTitle(webView.getTitle());
            local.setThumbUrl(thumbUrls.get(currentUrl));
            local.setDescription(currentUrl);
            local.setType("url");
            data.put("wx:chat", local);
            data.put("wx:moment", local);
        }
        Logger.info("WebFragment", "localShare: " + data.get("wx:chat"));
        Logger.info("WebFragment", "localShare: " + data.get("wx:moment"));
        new ShareController(getActivity(), data, "App分享").showShareMenu(R.id.ll_webview);
    }

    @Override
    public void showShare(final ShareObject shareObject) {
        // Posted to the UI thread so that the presenter may call this from any thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, ShareObject> data = new HashMap<>();
                data.put("wx:chat", shareObject);
                data.put("wx:moment", shareObject);
                new ShareController(getActivity(), data, "App分享").showShareMenu(R.id.ll_webview);
            }
        });
    }

    @Override
    public void showPayResult(RespPay resp) {
        if (resp != null && !StringUtils.isEmpty(resp.getPayType())) {
            // payType must be a decimal number string; anything else throws here.
            int payType = Integer.parseInt(resp.getPayType());
            SdkPayUtils.getInstance().pay(getActivity(), payType, resp, new SdkPayUtils.SdkPayCallback() {
                @Override
                public void onSuccess() {
                    // The page receives type 402 with data "0" on success, "-1" on cancel and
                    // "999" on failure.
                    sendToJs("{\"type\":\"402\",\"data\":\"0\"}");
                }

                @Override
                public void onCancel() {
                    sendToJs("{\"type\":\"402\",\"data\":\"-1\"}");
                }

                @Override
                public void onFailure(String msg) {
                    sendToJs("{\"type\":\"402\",\"data\":\"999\"}");
                }
            });
        }
    }

    public void sendToJs(String jsInfo) {
        UrlUtils.getInstance().sendRequestToJs(getWebView(), jsInfo);
    }

    public WebViewPresenter newPresenter() {
        return new WebViewPresenter(getBaseActivity());
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        EventNotifier.getInstance().refreshSubscriber(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        EventNotifier.getInstance().removeSubscriber(this);
        if (webView != null) {
            // The view is detached and stripped of JavaScript and the bridge before destroy, so no
            // page script can reach the presenter while it is torn down.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) (parent)).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.removeJavascriptInterface("MallBindJs");
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            try {
                // Errors from destroy are swallowed, so teardown always finishes.
                webView.destroy();
            } catch (Throwable ex) {

            }
        }
    }

    public void setHideBackButton(boolean hideBackButton) {
        this.hideBackButton = hideBackButton;
    }

    /**
     * 清除cookie
     *
     * @param webView
     */
    private void clearCookies(WebView webView) {
        try {
            // CookieManager is process-wide, so this clears cookies for every WebView in the app,
            // not only this one.
            CookieSyncManager syncManager = CookieSyncManager.createInstance(webView.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();//移除
            cookieManager.removeAllCookie();
            syncManager.sync();
        } catch (Exception e) {
            Logger.error("WebFragment", "clearCookie  : " + e.getMessage());
        }
    }

    public void setTitle(String title) {
        TextView tvTitle = (TextView) findChild(R.id.tv_title);
        tvTitle.setText(title);
    }

    public String getTitle() {
        return title;
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public CustomWebView getWebView() {
        // Built on the first call only; later calls return the same configured view, so these
        // settings are applied once per fragment view.
        if (webView == null) {
            webView = (CustomWebView) findChild(R.id.ll_webview);
            webView.setActivity(getActivity());
            // These names are removed so that page scripts cannot reach those platform objects.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            WebSettings webSettings = webView.getSettings();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later, HTTPS pages may load some HTTP content under the
                // platform's compatibility rules.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            // Runs whenever the view is built, so each new web screen starts with no stored
            // cookies.
            clearCookies(webView);

            webSettings.setSupportZoom(false);//禁用放大缩小
            webSettings.setBuiltInZoomControls(false);//禁用放大缩小
            webSettings.setJavaScriptEnabled(true);
            // Used for pages that declare no charset.
            webSettings.setDefaultTextEncodingName("gbk");
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            // Images are held back until onPageLoaded unblocks them, so the page text appears
            // first.
            webSettings.setBlockNetworkImage(true);
            webSettings.setSavePassword(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setDomStorageEnabled(true);
            // 8 * 1024 * 1024 = 8,388,608 bytes of application cache.
            webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
            webSettings.setDatabasePath(getBaseActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
            webSettings.setAppCachePath(getBaseActivity().getApplicationContext().getCacheDir().getAbsolutePath());
            webSettings.setAllowFileAccess(true);
            webSettings.setAppCacheEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            }

            ((WebViewPresenter) getPresenter()).setUserAgentString(webSettings);
            // The bridge is present from the first load; bindBridgeFor later adds or removes it
            // per URL.
            webView.addJavascriptInterface(getPresenter(), "MallBindJs");

            webView.setDownloadListener(new ViewDownloadListener(getBaseActivity()));

            webView.requestFocus();
            webView.setFocusable(true);
            webView.setClickable(true);
            webView.setWebViewClient(webViewClient);
            webView.setCallBacklistener(new CustomWebView.WebViewCallback() {
                @Override
                public void onTitleChanged(String title) {
                    try {
                        // The page title is shown only when no title argument was given and the
                        // title is not part of the URL; a null getUrl is caught below.
                        if (StringUtils.isEmpty(WebFragment.this.title) && !StringUtils.isEmpty(title) && !webView.getUrl().contains(title)) {
                            setTitle(title);
                        }
                    } catch (Exception e) {
                        Logger.error("WebFragment", "getTitle  : " + e.getMessage());
                    }

                }

                @Override
                public void onFileChooser(ValueCallback<Uri> uploadMsg2, ValueCallback<Uri[]> filePathCallback2) {
                    // Both are kept because the platform supplies one or the other depending on
                    // the API level; onActivityResult decides which one to complete.
                    uploadMessage = uploadMsg2;
                    filePathCallback = filePathCallback2;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    // Request code 10000 ties this chooser to the branch in onActivityResult.
                    startActivityForResult(Intent.createChooser(i, "Image Chooser"), 10000);
                }
            });

            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only ACTION_DOWN is handled, so a single back press triggers one handleBack,
                    // not two.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return handleBack();
                        }

                    }
                    return false;
                }
            });
        }
        return webView;
    }

    @Override
    public void closeWeb() {
        getBaseActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The login started by toLogin returns here through WebViewActivity's forwarding.
        if (requestCode == WebViewPresenter.LoginRequestCode) {
            ((WebViewPresenter) getPresenter()).loginCallBack();
        }
        if (requestCode == 10000) {
            // No chooser pending, so the result is ignored.
            if (uploadMessage == null && filePathCallback == null)
                return;
            // A cancelled or empty result becomes null, which still completes the callback.
            Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null
                    : intent.getData();

            if (filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                // Cleared so that a later result cannot complete the same callback twice.
                uploadMessage = null;
            }
        }
    }

    @Override
    public void toLogin() {
        try {
            Intent loginIntent = new Intent(activity, LoginActivity.class);
            loginIntent.putExtra("fromtologin", "needResult");
            // Started from the host activity, so the result reaches its onActivityResult first.
            activity.startActivityForResult(loginIntent, WebViewPresenter.LoginRequestCode);
            activity.overridePendingTransition(R.anim.anim_activity_enter, 0);
        } catch (Exception e) {
            Logger.info("WebFragment", "ToUserLogin  : " + e.getMessage());
        }
    }

    @Override
    public void showShareData(ShareObject shareObject) {
        Map<String, ShareObject> data = new HashMap<>();
        data.put("wx:chat", shareObject);
        data.put("wx:moment", shareObject);
        // Stored under the page that is current now; shareLocally uses it only while that URL is
        // still current.
        this.shareObjects.put(currentUrl, data);
    }

    @Override
    public void setShareBtnVisible(final boolean visible) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View shareBtn = findChild(R.id.iv_share);
                int visibility = visible ? android.view.View.VISIBLE : android.view.View.GONE;
                shareBtn.setVisibility(visibility);
                VdsAgent.onSetViewVisibility(shareBtn, visibility);
                // When alwaysShowShare is true, the button ends up visible whatever visible asked
                // for.
                if (alwaysShowShare) {
                    View forcedShareBtn = findChild(R.id.iv_share);
                    forcedShareBtn.setVisibility(android.view.View.VISIBLE);
                    VdsAgent.onSetViewVisibility(forcedShareBtn, android.view.View.VISIBLE);
                }
            }
        });
    }


    @TargetApi(21)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 10000) {
            if (null == filePathCallback) return;

            Uri[] result = null;
            if (resultCode == Activity.RESULT_OK && null != intent) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multi-selection fills one Uri per clip item; for example, picking three images
                // gives an array of three.
                if (clipData != null) {
                    result = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        result[i] = item.getUri();
                    }
                }

                // A non-null data string replaces any clip list with that single Uri.
                if (dataString != null)
                    result = new Uri[]{Uri.parse(dataString)};
            }
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        }
    }
}
