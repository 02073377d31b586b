// Stand-in for the China Construction Bank pay SDK's payment (CcbPayPlatform and its Builder). The
// bank's app is not installed here: pay() answers onFailed on the main thread (not paid).
package com.ccb.ccbnetpay.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

public class CcbPayPlatform extends Platform {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final CcbPayResultListener listener;

    private CcbPayPlatform(Builder builder) {
        listener = builder.listener;
    }

    @Override
    public void pay() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed("未安装建设银行客户端");
                }
            }
        });
    }

    public static class Builder {
        private CcbPayResultListener listener;

        public Builder setActivity(Activity activity) {
            return this;
        }

        public Builder setListener(CcbPayResultListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setParams(String params) {
            return this;
        }

        public Builder setPayStyle(PayStyle payStyle) {
            return this;
        }

        public Platform build() {
            return new CcbPayPlatform(this);
        }
    }
}
