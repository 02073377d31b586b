/*
 * Handles push notification payloads by parsing the JSON, filling an ActionObject and dispatching
 * it through AppCommonAction. A message can be cached in shared preferences under "push_message"
 * and replayed later by handleCacheMessage. handlePushMessage clears that cache after every
 * attempt. togglePushChannel switches the cloud push channel and is called from
 * MsgSwitchUtils.setPushEnabled.
 */
package com.sollario.mall.base.utils;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.commonAction.AppCommonAction;
import com.sollario.mall.base.utils.helpers.SharedPrefHelper;

import org.json.JSONObject;

public class PushUtils {
    /**
     * 处理推送消息
     *
     * @param context 上下文对象
     * @param message 推送消息
     */
    public static void handlePushMessage(Context context, String message) {
        Logger.info("PushUtils", "handleMessage");
        try {
            JSONObject jsonObject = new JSONObject(message);
            // The "e" field holds the real payload as a JSON string, which is parsed a second
            // time. If "e" is missing, optString gives "" and the second parse throws into the
            // catch.
            String payloadJson = jsonObject.optString("e");
            jsonObject = new JSONObject(payloadJson);

            //根据跳转方式，做不同的跳转
            String pushAction = jsonObject.optString("a");

            //推送附带的跳转参数
            JSONObject adObject = jsonObject.optJSONObject("ad");
            ActionObject mAction = new ActionObject();
            // Without an "ad" object the action is dispatched with empty fields; missing keys
            // inside "ad" become "" through optString.
            if (adObject != null) {
                mAction.setBusinessId(adObject.optString("b"));
                mAction.setUrl(adObject.optString("u"));
                mAction.setChildId(adObject.optString("c"));
                mAction.setParam(adObject.optString("p"));
                mAction.setTxt(adObject.optString("t"));
            }
            // The payload's "a" value selects the kind of action, and "PushUtils" is passed as the
            // caller's label.
            AppCommonAction.getInstance().doAction(context, pushAction, mAction, "PushUtils");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("PushUtils", "onNotificationOpened error" + e.getMessage());
        } finally {
            // Runs on success and on failure, so a cached message is handled at most once, even
            // when it cannot be parsed.
            clearPushMessage(context);
        }
    }

    /**
     * 缓存推送消息
     *
     * @param context 上下文对象
     * @param message 推送消息
     */
    public static void cachePushMessage(Context context, String message) {
        Logger.info("PushUtils", "cachePushMessage");
        SharedPrefHelper sharedPrefHelper = new SharedPrefHelper(context);
        sharedPrefHelper.putString("push_message", message);
        sharedPrefHelper.commit();
    }

    /**
     * 清除推送消息
     *
     * @param context 上下文对象
     */
    public static void clearPushMessage(Context context) {
        Logger.info("PushUtils", "clearPushMessage");
        SharedPrefHelper sharedPrefHelper = new SharedPrefHelper(context);
        // Stores null under the key, which handleCacheMessage then reads as empty and skips.
        sharedPrefHelper.putString("push_message", null);
        sharedPrefHelper.commit();
    }

    /**
     * 处理缓存的推送消息
     * @param context 上下文对象
     */
    public static void handleCacheMessage(Context context) {
        Logger.info("PushUtils", "handleCacheMessage");
        SharedPrefHelper sharedPrefHelper = new SharedPrefHelper(context);
        String message = sharedPrefHelper.getString("push_message", null);

        //如果有缓存的推送消息，则进行跳转
        if (!StringUtils.isEmpty(message)) {
            // handlePushMessage clears the cache when it finishes, so repeated calls do not replay
            // the same message.
            PushUtils.handlePushMessage(context, message);
        }
    }

    /**
     * 切换推送开关
     * @param enabled  true为打开开关，false为关闭开关
     */
    public static void togglePushChannel(final boolean enabled) {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Both callbacks only log; enabled is captured as final so the log shows which direction
        // was requested.
        CommonCallback callback = new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Logger.info("PushUtils", "togglePushChannel onSuccess  : " + enabled);
            }

            @Override
            public void onFailed(String s, String s1) {
                Logger.info("PushUtils", "togglePushChannel onFailed  : " + enabled);
            }
        };
        if (enabled) {
            pushService.turnOnPushChannel(callback);
        } else {
            pushService.turnOffPushChannel(callback);
        }
    }
}
