// Stand-in for the UnionPay SDK's payment entry (com.unionpay.UPPayAssistEx). The UnionPay payment
// plugin is not installed here: startPay and startSEPay answer PLUGIN_NOT_FOUND and start nothing,
// and the phone-wallet query answers onError on the main thread. A test may set a pay result with
// setPayResultForTest (tests only): payments then answer PLUGIN_VALID and hand the result back to
// the paying activity's onActivityResult as the "pay_result" extra, as the plugin's screen would.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {

    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;
    private static final int REQUEST_CODE = 10;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static volatile String testPayResult;

    /** Tests only: "success", "fail" or "cancel" for every later payment; null = plugin missing. */
    public static void setPayResultForTest(String payResult) {
        testPayResult = payResult;
    }

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return start(context);
    }

    public static int startSEPay(Context context, String spId, String sysProvider, String orderInfo, String mode,
            String seType) {
        return start(context);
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

    private static int start(Context context) {
        final String payResult = testPayResult;
        if (payResult == null || !(context instanceof Activity)) {
            return PLUGIN_NOT_FOUND;
        }
        final Activity activity = (Activity) context;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
                            Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(activity, REQUEST_CODE, Activity.RESULT_OK,
                            new Intent().putExtra("pay_result", payResult));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return PLUGIN_VALID;
    }
}
