// Stand-in for the GrowingIO SDK's instrumentation agent (com.growingio.android.sdk.agent.VdsAgent).
// The code hands this agent the call it wraps (show a toast, a dialog, a popup, set a chrome
// client), so those calls do that work; the click and view hooks only log the event, as nothing is
// kept or sent anywhere.
package com.growingio.android.sdk.agent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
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

    // ---- pass-throughs: the wrapped call is made here ----

    public static void showToast(Toast toast) {
        toast.show();
        record("toast");
    }

    public static void showDialog(Dialog dialog) {
        dialog.show();
        record("dialog " + name(dialog));
    }

    public static AlertDialog showAlertDialogBuilder(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.show();
        record("alertDialog");
        return dialog;
    }

    public static void showAtLocation(PopupWindow popup, View parent, int gravity, int x, int y) {
        popup.showAtLocation(parent, gravity, x, y);
        record("popupWindow " + name(popup));
    }

    public static void setWebChromeClient(WebView webView, WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    // ---- hooks: the code has already done the work ----

    public static void onClick(Object listener, View view) {
        record("click " + name(listener) + " view=" + (view == null ? -1 : view.getId()));
    }

    public static void onClick(Object listener, android.content.DialogInterface dialog, int which) {
        record("dialogClick " + name(listener) + " which=" + which);
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
        record("itemClick " + name(listener) + " position=" + position);
    }

    public static void onGroupClick(Object listener, ExpandableListView parent, View view, int groupPosition, long id) {
        record("groupClick " + name(listener) + " group=" + groupPosition);
    }

    public static void handleClickResult(Boolean handled) {
    }

    public static void onCheckedChanged(Object listener, CompoundButton button, boolean checked) {
        record("checked " + name(listener) + " " + checked);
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
}
