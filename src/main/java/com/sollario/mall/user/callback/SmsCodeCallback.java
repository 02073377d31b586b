/*
 * Receives the send-SMS status and message; failed requests deliver an empty status.
 */
package com.sollario.mall.user.callback;

public interface SmsCodeCallback {

    void onSmsSent(String code, String msg);
}
