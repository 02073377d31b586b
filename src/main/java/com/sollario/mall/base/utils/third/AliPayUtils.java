/*
 * Runs an Alipay payment on a background thread and hands the result map back through a Handler;
 * it can also read the resultStatus entry from such a map. pay returns at once. The caller's
 * Handler then receives a Message with what set to 1 and obj holding the map, which can be passed
 * to parseResultStatus.
 */
package com.sollario.mall.base.utils.third;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.rensarix.baselibrary.Logger;

import java.util.Map;

public class AliPayUtils {
    private static final AliPayUtils instance = new AliPayUtils();
    private final String logTag = "AliUtils";

    private AliPayUtils() {
    }

    public static AliPayUtils getInstance() {
        return instance;
    }

    public void pay(final Activity activity,
            final String orderInfo, final Handler handler) {
        try {
            // payV2 is a blocking call, so it runs on its own new thread instead of the caller's
            // thread.
            final Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    // The Handler delivers the message on its own looper's thread, so the result
                    // is handled there and not on the payment thread.
                    handler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();

        } catch (Exception e) {
            Logger.info(logTag, "pay  : " + e.getMessage());
        }
    }

    /**
     * Returns the value stored under resultStatus, or null when the map is null or has no such
     * key.
     */
    public String parseResultStatus(Map<String, String> result) {
        String resultStatus = null;
        try {
            if (result != null) {
                for (String key : result.keySet()) {
                    if (TextUtils.equals(key, "resultStatus")) {
                        resultStatus = result.get(key);
                    }
                }
            }
        } catch (Exception e) {
            Logger.info(logTag, "getesultStatus  : " + e.getMessage());
        }
        return resultStatus;
    }
}
