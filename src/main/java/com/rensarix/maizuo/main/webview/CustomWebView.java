/*
 * A WebView that draws a thin progress bar over its content, forwards page titles and file-chooser
 * requests to a host callback, and answers geolocation prompts. The constructor adds the bar as a
 * child view and installs the inner ChromeClient, which shows, advances and hides the bar as
 * loading progresses. onScrollChanged keeps the bar at the top of the visible area. Location
 * permission is requested using the activity given to setActivity, and title and file events go to
 * the listener given to setCallBacklistener. Each chrome hook also notifies the GrowingIO
 * VdsAgent.
 */
package com.rensarix.maizuo.main.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.rensarix.maizuo.main.R;
import com.sollario.mall.base.utils.PermissionUtils;

public class CustomWebView extends WebView {
    /**
     * Uses AbsoluteLayout params so its x and y can follow the scroll offset. It stays null in
     * edit mode.
     */
    private ProgressBar progressBar;
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化进度条
        if (!isInEditMode()) {
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            // The bar is full width, 3 pixels high, and placed at the top-left of the content.
            progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 3, 0, 0));
            Drawable drawable = context.getResources().getDrawable(R.drawable.progress_bar_states);
            progressBar.setProgressDrawable(drawable);
            addView(progressBar);
            // 初始化进度变化
            ChromeClient cc = new ChromeClient();
            setWebChromeClient(cc);
            // The same client is registered with VdsAgent so its tracking observes the events this
            // client handles.
            VdsAgent.setWebChromeClient(this,cc);
            // 开启支持缩放
            getSettings().setSupportZoom(true);
            getSettings().setBuiltInZoomControls(true);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Moving the bar to the current scroll offset keeps it pinned to the visible top. For
        // example, after scrolling to y=400, the bar is placed at y=400.
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        layoutParams.x = l;
        layoutParams.y = t;
        progressBar.setLayoutParams(layoutParams);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            VdsAgent.onProgressChangedStart(view, newProgress);
            // At 100 the bar is hidden. Any lower value shows it again if it was hidden, so a new
            // load after a finished one brings the bar back.
            if (newProgress == 100) {
                // 当进度加载完成时让ProgressBar消失
                progressBar.setVisibility(GONE);
                VdsAgent.onSetViewVisibility((View) progressBar, GONE);
            } else {
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                    VdsAgent.onSetViewVisibility((View) progressBar, VISIBLE);
                }
                // 设置ProgressBar的进度
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
            VdsAgent.onProgressChangedEnd(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles are forwarded only when a listener has been set; otherwise they are dropped.
            if (listener != null) {
                listener.onTitleChanged(title);
            }
        }

        // 配置定位权限
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // 设置允许获取地理位置数据
            callback.invoke(origin, true, false);
            // The page's origin is granted location access without retaining the grant. The
            // app-level location permission is then requested from the host activity.
            requestLocationPermission();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView the chooser is handled here, so the stored callback
            // must later receive the chosen files, or null if the user cancels. The single-Uri
            // argument is always null.
            fileCallback = filePathCallback;
            if (listener != null) listener.onFileChooser(null, fileCallback);
            return true;
        }
    }

    /**
     * Holds the latest file-chooser callback; each new request replaces it.
     */
    private ValueCallback<Uri[]> fileCallback;

    private void requestLocationPermission() {
        // Request code 103 and the true flag are passed straight to PermissionUtils. Both the
        // granted and denied outcomes are ignored.
        PermissionUtils.getInstance().requestPermission(activity, 103, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean isGranted) {
            }

            @Override
            public void onDenied() {
            }
        }, true);
    }

    /**
     * When this is null, title and file-chooser events are dropped.
     */
    private WebViewCallback listener;

    public void setCallBacklistener(WebViewCallback listener) {
        this.listener = listener;
    }

    /**
     * This view only ever supplies the multi-Uri callback to onFileChooser and passes null for
     * uploadMsg.
     */
    public interface WebViewCallback {
        /**
         * 标题更改
         * @param title
         */
        void onTitleChanged(String title);

        /**
         * 文件选择
         * @param uploadMsg
         * @param fileCallback
         */
        void onFileChooser(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> fileCallback);
    }
}
