// Stand-in for the Tencent XG push SDK's entry (com.tencent.android.tpush.XGPushManager). No push
// server is reached: register, unregister, setTag and deleteTag succeed at once (register with a
// token made for this process) and report through a broadcast to the app's XGPushBaseReceiver
// receivers.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class XGPushManager {

    static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    static final String EXTRA_FEEDBACK_TYPE = "feedback_type";
    static final String EXTRA_ERROR_CODE = "error_code";
    static final String EXTRA_TOKEN = "token";
    static final String EXTRA_TAG = "tag";
    static final String EXTRA_MSG_ID = "msg_id";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_CONTENT = "content";
    static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    static final String EXTRA_ACTIVITY = "activity";
    static final String EXTRA_ACTION_TYPE = "action_type";
    static final String TYPE_REGISTER = "register";
    static final String TYPE_UNREGISTER = "unregister";
    static final String TYPE_SET_TAG = "set_tag";
    static final String TYPE_DELETE_TAG = "delete_tag";
    static final String TYPE_SHOWED = "showed";
    static final String TYPE_CLICKED = "clicked";

    /**
     * Unlike the XG SDK, where the push server assigns the token, this one is made locally: two
     * UUIDs without dashes give 64 hex characters, cut to the first 40, fixed for the process.
     */
    private static final String token = (UUID.randomUUID().toString() + UUID.randomUUID().toString())
            .replace("-", "").substring(0, 40);
    public static void registerPush(Context context, String account) {
        send(context, feedback(TYPE_REGISTER).putExtra(EXTRA_TOKEN, token));
    }

    public static void unregisterPush(Context context) {
        send(context, feedback(TYPE_UNREGISTER));
    }

    public static void setTag(Context context, String tagName) {
        send(context, feedback(TYPE_SET_TAG).putExtra(EXTRA_TAG, tagName));
    }

    public static void deleteTag(Context context, String tagName) {
        send(context, feedback(TYPE_DELETE_TAG).putExtra(EXTRA_TAG, tagName));
    }

    private static Intent feedback(String type) {
        return new Intent(ACTION_FEEDBACK).putExtra(EXTRA_FEEDBACK_TYPE, type).putExtra(EXTRA_ERROR_CODE, 0);
    }

    private static void send(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
