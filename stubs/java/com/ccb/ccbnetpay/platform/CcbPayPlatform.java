// Stand-in for the China Construction Bank pay SDK's payment (CcbPayPlatform and its Builder). The
// bank's app is not installed here: pay() answers onFailed on the main thread. A test may make
// payments succeed with setPaidForTest (tests only); onSuccess then gets SUCCESS=Y and the
// key=value pairs of the order parameters.
package com.ccb.ccbnetpay.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class CcbPayPlatform extends Platform {

    private static volatile boolean paidForTest;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final CcbPayResultListener listener;
    private final String params;
    private final PayStyle payStyle;

    /** Tests only: whether later payments succeed. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    private CcbPayPlatform(Builder builder) {
        activity = builder.activity;
        listener = builder.listener;
        params = builder.params;
        payStyle = builder.payStyle;
    }

    @Override
    public void pay() {
        final boolean paid = paidForTest;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!paid) {
                    listener.onFailed("未安装建设银行客户端");
                    return;
                }
                Map<String, String> result = new LinkedHashMap<String, String>();
                result.put("SUCCESS", "Y");
                if (params != null) {
                    for (String pair : params.split("&")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            result.put(pair.substring(0, eq), pair.substring(eq + 1));
                        }
                    }
                }
                listener.onSuccess(result);
            }
        });
    }

    public static class Builder {
        private Activity activity;
        private CcbPayResultListener listener;
        private String params;
        private PayStyle payStyle = PayStyle.APP_PAY;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setListener(CcbPayResultListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setParams(String params) {
            this.params = params;
            return this;
        }

        public Builder setPayStyle(PayStyle payStyle) {
            this.payStyle = payStyle;
            return this;
        }

        public Platform build() {
            return new CcbPayPlatform(this);
        }
    }
}
