// Stand-in for the GrowingIO SDK's auto-tracking hooks (com.growingio.android.sdk.autoburry.VdsAgent).
// The code calls each hook after it has done the work itself (shown the toast, replaced the fragment,
// loaded the URL, passed the transaction it built as an argument), so the hooks only log the event;
// nothing is kept or sent anywhere.
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.Toast;

public class VdsAgent {

    private static final String TAG = "VdsAgent-stub";

    private static void record(String event) {
        Log.d(TAG, event);
    }

    private static String name(Object o) {
        return o == null ? "null" : o.getClass().getName();
    }

    public static void onClick(Object listener, View view) {
        record("click " + name(listener) + " view=" + (view == null ? -1 : view.getId()));
    }

    public static void onClick(Object listener, DialogInterface dialog, int which) {
        record("dialogClick " + name(listener) + " which=" + which);
    }

    public static void onCheckedChanged(Object listener, CompoundButton button, boolean checked) {
        record("checked " + name(listener) + " " + checked);
    }

    public static void onFocusChange(Object listener, View view, boolean hasFocus) {
        record("focus " + name(listener) + " " + hasFocus);
    }

    public static void onSetViewVisibility(View view, int visibility) {
    }

    public static void showToast(Toast toast) {
        record("toast");
    }

    public static void showDialog(Dialog dialog) {
        record("dialog " + name(dialog));
    }

    public static void showAtLocation(PopupWindow popup, View parent, int gravity, int x, int y) {
        record("popupWindow " + name(popup));
    }

    public static void loadUrl(View webView, String url) {
        record("loadUrl " + url);
    }

    public static void loadDataWithBaseURL(View webView, String baseUrl, String data, String mimeType,
                                           String encoding, String historyUrl) {
        record("loadData " + baseUrl);
    }

    public static void setWebChromeClient(WebView webView, WebChromeClient client) {
    }

    public static void onProgressChangedStart(View webView, int progress) {
    }

    public static void onProgressChangedEnd(View webView, int progress) {
    }

    public static void onNewIntent(Object activity, Intent intent) {
        record("newIntent " + name(activity));
    }

    public static void onFragmentResume(Object fragment) {
        record("fragmentResume " + name(fragment));
    }

    public static void onFragmentPause(Object fragment) {
        record("fragmentPause " + name(fragment));
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
        record("fragmentHidden " + name(fragment) + " " + hidden);
    }

    public static void setFragmentUserVisibleHint(Object fragment, boolean visible) {
        record("fragmentVisibleHint " + name(fragment) + " " + visible);
    }

    public static FragmentTransaction onFragmentTransactionAdd(FragmentTransaction transaction, int containerId,
                                                               Fragment fragment, String tag, FragmentTransaction result) {
        record("fragmentAdd " + name(fragment));
        return result;
    }

    public static FragmentTransaction onFragmentTransactionReplace(FragmentTransaction transaction, int containerId,
                                                                   Fragment fragment, FragmentTransaction result) {
        record("fragmentReplace " + name(fragment));
        return result;
    }

    public static FragmentTransaction onFragmentTransactionReplace(FragmentTransaction transaction, int containerId,
                                                                   Fragment fragment, String tag, FragmentTransaction result) {
        return onFragmentTransactionReplace(transaction, containerId, fragment, result);
    }

    public static FragmentTransaction onFragmentShow(FragmentTransaction transaction, Fragment fragment,
                                                     FragmentTransaction result) {
        record("fragmentShow " + name(fragment));
        return result;
    }
}
