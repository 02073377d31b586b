// Stand-in for the Alipay client SDK's payment call (com.alipay.sdk.app.PayTask). No payment is made
// here: every payment answers resultStatus 4000 (not paid, Alipay not installed), in the SDK's two
// result forms.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String NOT_PAID = "4000";
    private static final String MEMO = "未安装支付宝";

    public PayTask(Activity activity) {
    }

    /** The result as the old SDK gives it: resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo) {
        Map<String, String> result = payV2(orderInfo, true);
        return "resultStatus={" + result.get("resultStatus") + "};memo={" + result.get("memo")
                + "};result={" + result.get("result") + "}";
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", NOT_PAID);
        result.put("memo", MEMO);
        result.put("result", "");
        return result;
    }
}
