/*
 * Receives order data from page script through one @JavascriptInterface method and reports the
 * outcome to the app only by sending empty messages to the given Handler. The bridge method runs
 * on a WebView background thread, not the main thread, so the Handler carries the result back to
 * its own looper.
 */
package com.rensarix.maizuo.view.seat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方选座网页的 JS 桥（注册名 wangdaMethodObj）。网页选座下单后调用 passDataToApp，
 * type 为 "1"、订单状态为 "0" 且订单号、座位、张数齐全时，把它们存进 "Common" 偏好
 * （wdOrderId、wdseatId、wdcount）并给 handler 发 1 去锁座；否则发 2 报订座失败。
 */
public class SeatJsInterface {

    public static final int MSG_LOCK_SEAT = 1;
    public static final int MSG_ORDER_FAILED = 2;

    private final Context context;
    private final Handler handler;

    public SeatJsInterface(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * @param type        数据类型，"1" 为选座订单
     * @param dataJson    订单 JSON：wdOrderId、count、seatIds、odersStatus
     * @param handlerName 网页回调名，这里不用
     */
    @JavascriptInterface
    public void passDataToApp(String type, String dataJson, String handlerName) {
        // Any other type returns without sending a message, so the app hears nothing.
        if (!"1".equals(type)) {
            return;
        }
        if (dataJson != null) {
            try {
                JSONObject order = new JSONObject(dataJson);
                // optString returns empty text rather than null for absent keys, so the length
                // checks below catch missing fields without null checks.
                String orderId = order.optString("wdOrderId");
                String count = order.optString("count");
                String seatIds = order.optString("seatIds");
                String status = order.optString("odersStatus");
                // The status must be exactly the text "0"; any other value, or a missing field,
                // goes to the failure message.
                if ("0".equals(status) && orderId.length() > 0 && count.length() > 0 && seatIds.length() > 0) {
                    SharedPreferences preferences = context.getSharedPreferences("Common", Context.MODE_PRIVATE);
                    // commit writes synchronously, so the three values are stored before the
                    // lock-seat message is sent.
                    preferences.edit()
                            .putString("wdOrderId", orderId)
                            .putString("wdseatId", seatIds)
                            .putString("wdcount", count)
                            .commit();
                    handler.sendEmptyMessage(MSG_LOCK_SEAT);
                    return;
                }
            } catch (JSONException e) {
                // 数据不是 JSON，按失败处理
            }
        }
        // Reached for null data, unparseable JSON, any missing field or any other status.
        handler.sendEmptyMessage(MSG_ORDER_FAILED);
    }
}
