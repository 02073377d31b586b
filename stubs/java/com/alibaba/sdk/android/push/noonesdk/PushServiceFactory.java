// Stand-in for the Alibaba Cloud push SDK's entry (com.alibaba.sdk.android.push.noonesdk.PushServiceFactory).
// No push server is reached: the one service registers at once with a device id made for this
// process, keeps the push channel's on/off state, and answers every call with onSuccess on the
// main thread ("on"/"off" for the channel status).
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {

    private static final PushService SERVICE = new PushService();

    public static void init(Context context) {
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    private static final class PushService implements CloudPushService {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final String deviceId = UUID.randomUUID().toString().replace("-", "");
        private volatile boolean channelOn = true;

        @Override
        public void register(Context context, CommonCallback callback) {
            answer(callback, "success");
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }

        @Override
        public void setNotificationLargeIcon(Bitmap icon) {
        }

        @Override
        public void setNotificationSmallIcon(int iconId) {
        }

        @Override
        public void checkPushChannelStatus(CommonCallback callback) {
            answer(callback, channelOn ? "on" : "off");
        }

        @Override
        public void turnOnPushChannel(CommonCallback callback) {
            channelOn = true;
            answer(callback, "success");
        }

        @Override
        public void turnOffPushChannel(CommonCallback callback) {
            channelOn = false;
            answer(callback, "success");
        }

        private void answer(final CommonCallback callback, final String response) {
            if (callback == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(response);
                }
            });
        }
    }
}
