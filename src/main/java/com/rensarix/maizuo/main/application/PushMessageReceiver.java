package com.rensarix.maizuo.main.application;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.rensarix.baselibrary.Logger;
import com.rensarix.maizuo.main.MainActivity;
import com.sollario.mall.base.utils.PushUtils;

/**
 * Receives the taps on pushed notifications (declared in the manifest). While the home screen runs
 * the push's action is handled at once; otherwise it is cached, the app is started from its
 * launcher, and MainActivity handles the cached message when it opens.
 */
public class PushMessageReceiver extends MessageReceiver {
    private static final String TAG = "PushMessageReceiver";

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Logger.info(TAG, "onNotificationOpened  : " + title + " " + extraMap);
        if (MainActivity.isStart) {
            PushUtils.handlePushMessage(context, extraMap);
        } else {
            PushUtils.cachePushMessage(context, extraMap);
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
