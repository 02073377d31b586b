// Stand-in for the UnionPay SDK's payment entry (com.unionpay.UPPayAssistEx). The UnionPay payment
// plugin is not installed here: startPay and startSEPay answer PLUGIN_NOT_FOUND and start nothing
// (not paid), and the phone-wallet query answers onError on the main thread.
package com.unionpay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UPPayAssistEx {

    private static final int PLUGIN_NOT_FOUND = -1;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }

    public static int startSEPay(Context context, String spId, String sysProvider, String orderInfo, String mode,
            String seType) {
        return PLUGIN_NOT_FOUND;
    }

    public static int getSEPayInfo(Context context, final UPQuerySEPayInfoCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(null, null, "01", "UnionPay plugin not installed");
            }
        });
        return PLUGIN_NOT_FOUND;
    }
}
