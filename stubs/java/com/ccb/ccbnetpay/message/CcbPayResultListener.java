// Stand-in for the China Construction Bank pay SDK's result listener (CcbPayResultListener).
package com.ccb.ccbnetpay.message;

import java.util.Map;

public interface CcbPayResultListener {
    void onSuccess(Map<String, String> result);

    void onFailed(String message);
}
