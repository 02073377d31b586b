// Stand-in for the Tencent QQ connect SDK (com.tencent.tauth.Tencent): QQ is never installed here,
// so sign-in and Qzone share answer "QQ is not installed, not signed in" through the listener's
// onError, and no activity result belongs to QQ.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    /** The error code the stand-in answers with: the QQ client is not installed. */
    private static final int ERROR_NOT_INSTALLED = -6;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError("QQ is not installed", "not signed in"));
        return ERROR_NOT_INSTALLED;
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError("QQ is not installed", "not shared"));
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
