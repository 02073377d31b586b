// Stand-in for the Alibaba Cloud push SDK's receiver base (com.alibaba.sdk.android.push.MessageReceiver).
// The app declares its subclass in the manifest; a notification that the user taps reaches it as a
// NOTIFICATION_OPENED broadcast with the notification's title, summary and extraMap (the JSON of the
// push's extra parameters), and goes on to onNotificationOpened.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class MessageReceiver extends BroadcastReceiver {

    private static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            onNotificationOpened(context, intent.getStringExtra("title"), intent.getStringExtra("summary"),
                    intent.getStringExtra("extraMap"));
        }
    }

    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }
}
