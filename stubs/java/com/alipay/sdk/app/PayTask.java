// Stand-in for the Alipay client SDK's payment call (com.alipay.sdk.app.PayTask). No payment is made
// here: every payment answers resultStatus 4000 (not paid, Alipay not installed), in the SDK's two
// result forms. A test may set another status with setResultStatusForTest (tests only).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static final String NOT_PAID = "4000";
    private static final String MEMO = "未安装支付宝";

    private static volatile String resultStatus = NOT_PAID;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Tests only: the status every later payment answers ("9000" = paid); null restores 4000. */
    public static void setResultStatusForTest(String status) {
        resultStatus = status != null ? status : NOT_PAID;
    }

    /** The result as the old SDK gives it: resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo) {
        Map<String, String> result = payV2(orderInfo, true);
        return "resultStatus={" + result.get("resultStatus") + "};memo={" + result.get("memo")
                + "};result={" + result.get("result") + "}";
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = resultStatus;
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("memo", NOT_PAID.equals(status) ? MEMO : "");
        result.put("result", "9000".equals(status) && orderInfo != null ? orderInfo : "");
        return result;
    }
}
