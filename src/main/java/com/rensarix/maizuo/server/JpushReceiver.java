/*
 * Receives JPush broadcasts and branches on the intent action. Registration, custom-message,
 * rich-push and connection-change actions are only logged. Notification arrivals and notification
 * taps both pull the "msgJson" entry out of the extras JSON. On arrival, that entry and the alert
 * text go to PushUtils.recordPushStart. On a tap, they go to recordPushEnd, a red-dot consume call
 * is made with the stored user id, session key and device id, and the entry is mapped to a MsgJson
 * that openHomeActivity uses to start a screen. Any exception escaping the branches is caught and
 * dropped, so a bad payload ends handling of that one broadcast.
 */
package com.rensarix.maizuo.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.main.EnterActivity;
import com.rensarix.maizuo.main.MainActivity;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.responseOb.MsgJson;
import com.rensarix.maizuo.utils.JsonUtil;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.PushUtils;
import com.rensarix.maizuo.utils.RedDotManager;
import com.rensarix.maizuo.utils.StringUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The whole dispatch sits in one try block, so an exception from any step ends handling of
        // this broadcast quietly.
        try {
            Bundle bundle = intent.getExtras();
            // Runs before the action dispatch, so an exception thrown while walking the bundle
            // skips every branch below.
            bundleToString(bundle);

            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                LogUtil.info("JpushReceiver", "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                LogUtil.info("JpushReceiver", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                // For custom messages the payload and its extras are only read and logged; no
                // other action follows.
                String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
                LogUtil.info("JpushReceiver", "[MyReceiver] 接收message : " + msg);
                LogUtil.info("JpushReceiver", "[MyReceiver] 接收extras : " + extra);

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                // Only a non-empty extras string is parsed; without one, no push-start record is
                // written.
                if (!StringUtil.isEmpty(extras)) {
                    JSONObject extraJson = new JSONObject(extras);
                    // Scans the keys for the first one equal to "msgJson". If none is found,
                    // msgJson stays the empty string, and that empty value is still passed to
                    // recordPushStart.
                    Iterator<String> iterator = extraJson.keys();
                    String msgJson = "";
                    if (iterator != null) {
                        while (iterator.hasNext()) {
                            String key = iterator.next().toString();
                            if ("msgJson".equals(key)) {
                                msgJson = extraJson.optString(key);
                                break;
                            }
                        }
                    }
                    PrefsHelper.getString(context.getSharedPreferences("Common", Context.MODE_PRIVATE), "userId", null);
                    PrefsHelper.getEncryptedString(context.getSharedPreferences("Common", Context.MODE_PRIVATE), "sessionKey", null);
                    String content = bundle.getString(JPushInterface.EXTRA_ALERT);
                    bundle.getString(JPushInterface.EXTRA_PUSH_ID);
                    PushUtils.getInstance().recordPushStart(context, msgJson, content);
                }
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                LogUtil.info("JpushReceiver", "[MyReceiver] 用户点击打开了通知");
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                if (!StringUtil.isEmpty(extras)) {
                    JSONObject extraJson = new JSONObject(extras);
                    Iterator<String> iterator = extraJson.keys();
                    String msgJson = "";
                    if (iterator != null) {
                        while (iterator.hasNext()) {
                            String key = iterator.next().toString();
                            if ("msgJson".equals(key)) {
                                msgJson = extraJson.optString(key);
                                break;
                            }
                        }
                    }
                    String content = bundle.getString(JPushInterface.EXTRA_ALERT);
                    LogUtil.info("JpushReceiver", "msgJson = " + msgJson);
                    // Unlike the arrival branch, a tap without a "msgJson" entry stops after
                    // logging: no end record, no red-dot call and no activity start.
                    if (!StringUtil.isEmpty(msgJson)) {
                        // The inner try logs a failure from recording, the red-dot call or JSON
                        // mapping instead of passing it to the outer catch. Steps after the
                        // failing one are skipped, so openHomeActivity runs only when every
                        // earlier call succeeded.
                        try {
                            PushUtils.getInstance().recordPushEnd(context, msgJson, content);
                            String pushId = bundle.getString(JPushInterface.EXTRA_PUSH_ID);
                            String userId = PrefsHelper.getString(context.getSharedPreferences("Common", Context.MODE_PRIVATE), "userId", null);
                            String sessionKey = PrefsHelper.getEncryptedString(context.getSharedPreferences("Common", Context.MODE_PRIVATE), "sessionKey", null);
                            String mobileUniqSession = DeviceInfo.getInstance().getDeviceId(context);
                            RedDotManager.getInstance().consumeRedDot(userId, sessionKey, mobileUniqSession, pushId, "1");
                            MsgJson msgJsonResp = JsonUtil.fromJson(msgJson, MsgJson.class);
                            openHomeActivity(context, msgJsonResp);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.info("JpushReceiver", "Error = " + e.getLocalizedMessage());
                        }
                    }
                }
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                LogUtil.info("JpushReceiver", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // Read from the intent rather than the bundle, defaulting to false when the extra
                // is absent.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                LogUtil.info("JpushReceiver", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                LogUtil.info("JpushReceiver", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns early when either argument is null. The message is handed over through AppDataStore,
     * not as an intent extra. A live MainActivity instance gets its isDelMsg flag cleared and is
     * the launch target; otherwise EnterActivity is started.
     */
    public void openHomeActivity(Context context, MsgJson msgJson) {
        if (context == null || msgJson == null) {
            return;
        }
        Intent intent = null;
        AppDataStore.getInstance().setMsgJson(msgJson);
        if (MainActivity.instance != null) {
            MainActivity.instance.isDelMsg = false;
            intent = new Intent(context, MainActivity.class);
        } else {
            intent = new Intent(context, EnterActivity.class);
        }
        // A receiver's Context is not an Activity, and starting an activity from a non-Activity
        // context requires NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds a multi-line key/value dump of the bundle. The notification id is read as an int and
     * the connection flag as a boolean, matching how those extras are typed; every other key is
     * read as a string.
     */
    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extras string is logged and skipped rather than parsed.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    LogUtil.info("JpushReceiver", "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    // Each top-level key of the extras JSON becomes its own line, tagged with the
                    // outer bundle key. A parse error is logged, and the dump goes on with the
                    // next bundle key.
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    LogUtil.info("JpushReceiver", "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
