/*
 * Opens each WebView download URL through an ACTION_VIEW intent, usually in an external browser,
 * instead of downloading inside the app. It does nothing without an activity and only prints the
 * stack trace when no app can handle the URL.
 */
package com.rensarix.maizuo.main.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 *调用外部浏览器下载
 */
public class ViewDownloadListener implements DownloadListener {

    private Activity activity;

    public ViewDownloadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (activity != null) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
