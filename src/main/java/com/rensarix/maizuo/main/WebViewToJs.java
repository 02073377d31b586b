/*
 * Carries messages between an H5 page in a WebView and native code. passDataToApp dispatches on a
 * type string. Most types parse dataJson and post a Message with one of the what constants below
 * to the owner's Handler. Type "6" instead looks up a named value from preferences, device info or
 * Build, and answers the page by loading a javascript: URL that calls AndroidBridge.callHandler.
 * onJavascriptReturn posts thumbnail keys the same way, and the constructor appends the app
 * version to the WebView's user agent.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.rensarix.baselibrary.utils.CodecUtils;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.ob.responseOb.MsgJson;
import com.rensarix.maizuo.ob.responseOb.ShareObject;
import com.rensarix.maizuo.ob.responseOb.WanDaMessage;
import com.rensarix.maizuo.utils.JsonUtil;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.PassDateH5;
import com.rensarix.maizuo.utils.PrefsHelper;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class WebViewToJs {
    /**
     * Message.what codes for the Handler, which differ from the type strings the page sends. Type
     * "1" leads to WANDA_SUCCESS or WANDA_FAIL, "3" to SHOW_SHARE_BAR, "5" to H5_TO_APP, "7" to
     * JS_SHARE_INFO and "8" to H5_PAY.
     */
    public static final int WANDA_SUCCESS = 1;// 万达订单成功
    public static final int WANDA_FAIL = 2;// 万达订单失败
    public static final int JS_SHARE_INFO= 4;
    public static final int H5_PAY = 3;// 调支付
    public static final int H5_TO_APP = 5;// h5跳转到APP界面
    public static final int SHOW_SHARE_BAR= 6;// 展示分享按钮
    public static final int ShareCallHandler= 7;
    public static final int JS_FILTER_THUMB= 8;// js处理缩略图后通知原生更改

    public static final String TAG = "WebViewToJS";
    private String from; // 来源

    private Context context;
    /**
     * A separate helper used only by dealWdOrder to write order data. bridgeDataToJs reads from
     * sharedPreferences instead.
     */
    private PrefsHelper sputil;
    private Handler handler;
    private WebView webView;
    private boolean isInlay;
    private SharedPreferences sharedPreferences;

    public WebViewToJs(Activity context, SharedPreferences sharedPreferences, Handler handler, WebView webView, String from, boolean isInlay) {
        this.context = context;
        this.sharedPreferences = sharedPreferences;
        this.handler = handler;
        this.webView = webView;
        this.from = from;
        this.isInlay = isInlay;
        sputil = new PrefsHelper(this.context);
        init();
    }

    /**
     * Types with no branch here, including "4", are only logged. The outer catch turns any parse
     * or Handler failure into a log line, so the page gets no error reply.
     */
    public void passDataToApp(String type, String dataJson, String handlerName) {
        log(type, dataJson);
        try {
            if ("1".equals(type)) {// 万达订座
                WanDaMessage wanDaMessage = JsonUtil.fromJson(dataJson, WanDaMessage.class);
                dealWdOrder(wanDaMessage);
            } else if ("3".equals(type)) {
                ShareObject shareObject = JsonUtil.fromJson(dataJson, ShareObject.class);
                dealShare(shareObject, handlerName, SHOW_SHARE_BAR);
            } else if ("5".equals(type)) {// h5跳转到他另外的界面
                MsgJson msgJson = JsonUtil.fromJson(dataJson, MsgJson.class);
                // The Handler receives the parsed MsgJson under "msg" and the callback name under
                // "handlerName". A payload that parses to null sends nothing.
                if (msgJson != null) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    msg.what = H5_TO_APP;
                    data.putSerializable("msg", msgJson);
                    data.putString("handlerName", handlerName);
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            } else if ("6".equals(type)) {// 原生添值
                // The inner try logs a malformed type-6 payload under its own prefix. A missing
                // "name" key gives "", and bridgeDataToJs then does nothing.
                try {
                    JSONObject jsonObject = new JSONObject(dataJson);
                    bridgeDataToJs(jsonObject.optString("name"), handlerName);
                } catch (Exception e) {
                    LogUtil.error(TAG, "passDataToApp-6:" + e.getMessage());
                }
            } else if ("7".equals(type)) {// js分享信息
                ShareObject shareObject = JsonUtil.fromJson(dataJson, ShareObject.class);
                // dealShare drops share objects that have no type, so type 7 defaults a missing
                // type to "url". A type-3 payload without a type is dropped.
                if(shareObject!=null&&CodecUtils.isEmpty(shareObject.getType())){//兼容H5未传type的情况
                    shareObject.setType("url");
                }
                dealShare(shareObject, handlerName, JS_SHARE_INFO);
            }else if("8".equals(type)) {
                //js通知安卓处理
                Message msg = new Message();
                Bundle data = new Bundle();
                msg.what = H5_PAY;
                // The raw JSON string goes to the Handler unparsed under "msg", with no
                // handlerName.
                data.putSerializable("msg", dataJson);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "passDataToApp:"+e.getMessage());
        }
    }

    public void onJavascriptReturn(String type,String dataKey) {
        // type must be non-null. Only "default_thumbnail" with a non-empty key reaches the
        // Handler, as JS_FILTER_THUMB.
        if(type.equals("default_thumbnail") && !CodecUtils.isEmpty(dataKey)){
            LogUtil.debug(TAG, "js筛选缩略图:"+dataKey);
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("msg", dataKey);
            msg.what = JS_FILTER_THUMB;
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    /**
     * Accepts a Wanda seat order only when count, order status, seat ids and order id are all
     * non-null and non-empty and the status is "0". In that case the count, order id and seat ids
     * are saved along with seltickettype "2", and committed before WANDA_SUCCESS is posted. Every
     * other case posts WANDA_FAIL with no data.
     */
    private void dealWdOrder(WanDaMessage wanDaMessage) {
        Message msg = new Message();
        if (wanDaMessage == null) {
            msg.what = WANDA_FAIL;
            handler.sendMessage(msg);
            return;
        }
        if (!(wanDaMessage.getCount() != null && wanDaMessage.getOdersStatus() != null && wanDaMessage.getSeatIds() != null && wanDaMessage.getWdOrderId() != null)) {
            msg.what = WANDA_FAIL;
            handler.sendMessage(msg);
            return;
        }
        if (CodecUtils.isEmpty(wanDaMessage.getCount()) || CodecUtils.isEmpty(wanDaMessage.getOdersStatus()) || CodecUtils.isEmpty(wanDaMessage.getSeatIds()) || CodecUtils.isEmpty(wanDaMessage.getWdOrderId())) {
            msg.what = WANDA_FAIL;
            handler.sendMessage(msg);
            return;
        }
        LogUtil.debug(TAG, "wdOrderId:" + wanDaMessage.getWdOrderId());
        LogUtil.debug(TAG, "count:" + wanDaMessage.getCount());
        LogUtil.debug(TAG, "seatIds:" + wanDaMessage.getSeatIds());
        LogUtil.debug(TAG, "odersStatus:" + wanDaMessage.getOdersStatus());
        if ("0".equals(wanDaMessage.getOdersStatus())) {
            sputil.putString("wdcount", wanDaMessage.getCount());
            sputil.putString("wdOrderId", wanDaMessage.getWdOrderId());
            sputil.putString("wdseatId", wanDaMessage.getSeatIds());
            sputil.putString("seltickettype", "2");
            sputil.commit();
            msg.what = WANDA_SUCCESS;
            handler.sendMessage(msg);
        } else {
            msg.what = WANDA_FAIL;
            handler.sendMessage(msg);
        }
    }

    /**
     * 承载h5传来的分享对象
     *
     * @param shareObject
     * @param handlerName 分享回调
     * @param what
     */
    private void dealShare(ShareObject shareObject, String handlerName, int what) {
        // Does nothing if the object or Handler is null or the type is empty. The callback name is
        // stored both in the object and in the bundle.
        if (shareObject != null && handler != null && !CodecUtils.isEmpty(shareObject.getType())) {
            shareObject.setHandlerName(handlerName);
            Message message = new Message();
            message.what = what;
            Bundle bundle = new Bundle();
            bundle.putSerializable("msg", shareObject);
            bundle.putString("handlerName", handlerName);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * 桥接数据给到h5
     *
     * @param name        需要桥接的数据key
     * @param handlerName 标识需要调用哪一个h5回调
     */
    private void bridgeDataToJs(String name, String handlerName) {
        if (!CodecUtils.isEmpty(name)) {
            String tempValue = "";
            try {
                // valueOf needs the exact, case-sensitive enum name. An unknown name throws
                // IllegalArgumentException, which the catch below turns into the reply
                // {"value":""}.
                PassDateH5 key = PassDateH5.valueOf(name);
                switch (key) {
                    case uniqueKey:
                        // Some keys are read only when sharedPreferences or context is non-null;
                        // otherwise the value stays "". Names with no case here also reply "".
                        if (sharedPreferences != null)
                            tempValue = DeviceInfo.getInstance().getDeviceId(context);
                        break;
                    case version:
                        if (context != null)
                            tempValue = "" + DeviceInfo.getInstance().getVersionName(context);
                        break;
                    case cityId:
                        if (sharedPreferences != null)
                            tempValue = PrefsHelper.getString(sharedPreferences, "cityId", "");
                        break;
                    case channelId://渠道id
                        tempValue = DeviceInfo.getInstance().getChannelId(context);
                        break;
                    case clientId:
                        tempValue = DeviceInfo.getInstance().getClientId(context);
                        break;
                    case os:
                        tempValue = Build.VERSION.RELEASE;
                        break;
                    case rom:
                        tempValue = Build.DISPLAY;
                        break;
                    case userId:
                        if (sharedPreferences != null)
                            tempValue = PrefsHelper.getString(sharedPreferences, "userId", "");
                        break;
                    case thirdChannelId:
                        if (sharedPreferences != null)
                            tempValue = PrefsHelper.getString(sharedPreferences, "thirdChanneID", "");
                        break;
                    case thirdUserId:
                        if (sharedPreferences != null)
                            tempValue = PrefsHelper.getString(sharedPreferences, "thirdUserID", "");
                        break;
                    case phoneModel:
                        tempValue = Build.MODEL;
                        break;
                    case appMarket:
                        if (context != null)
                            tempValue = DeviceInfo.getInstance().getChannel(context);
                        break;
                    case thirdChannelType:
                        tempValue = "3";
                        break;
                    case recentCinemaIds:
                        // The stored value is a JSON array of strings, which is joined with
                        // commas, so ["12","34"] gives "12,34". Unparseable JSON gives "".
                        String str = "";
                        str = sharedPreferences != null ? PrefsHelper.getString(sharedPreferences, "recentCinemaIds", "") : "";
                        if (!CodecUtils.isEmpty(str)) {
                            try {
                                List<String> rc = (List<String>) JsonUtil
                                        .fromJson(str, new TypeToken< List< String >>() {}
                                                .getType());
                                if (rc != null && rc.size() > 0) {
                                    for (String temp : rc) {
                                        if (!CodecUtils.isEmpty(tempValue))
                                            tempValue = tempValue + ",";
                                        tempValue = tempValue + temp;
                                    }
                                }
                            } catch (Exception e) {
                                tempValue = "";
                            }
                        }
                        break;
                    case newTabRedirect://是否嵌入式webview
                        tempValue = isInlay ? "1" : "0";
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                tempValue = "";
            }
            // JSONObject.quote makes any value a valid JSON string, so a version of 5.1 becomes
            // {"value":"5.1"}.
            tempValue = "{\"value\":" + JSONObject.quote(tempValue) + "}";
            // Without a callback name the page cannot be answered, so nothing is loaded.
            if (!CodecUtils.isEmpty(handlerName)) {
                LogUtil.debug(TAG, "bridgeDataToJs：handlerName=" + handlerName + ",json：" + tempValue);
                webView.loadUrl("javascript:AndroidBridge.callHandler('" + escapeJsString(handlerName) + "', '" + escapeJsString(tempValue) + "');");
            }
        }
    }

    /**
     * 将文本转换为可放入js单引号字符串中的形式
     */
    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '.' || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public void init() {
        if (webView != null) {
            String oldUA = webView.getSettings().getUserAgentString();
            // "Maizuo/" and the version name are appended directly to the existing user agent with
            // no separator. The constructor calls init once, and each further call appends again.
            // A null webView leaves everything unchanged.
            String newUA = oldUA + "Maizuo/" + DeviceInfo.getInstance().getVersionName(context);
            webView.getSettings().setUserAgentString(newUA);
        }
    }

    /**
     * 日志
     *
     * @param type     事件标识
     * @param dataJson 数据
     */
    private void log(String type, String dataJson) {
        // Debug tracing only; it maps each type to a label, and an unknown type gets an empty
        // label. A null type throws inside the switch and is caught here, so dispatch in
        // passDataToApp still runs, where the equals checks simply match nothing.
        try {
            LogUtil.debug(TAG, "==================================");
            String logText = "";
            switch (type) {
                case "1":
                    logText = "万达订座";
                    break;
                case "3":
                    logText = "渠道分享";
                    break;
                case "4":
                    logText = "购买商品";
                    break;
                case "5":
                    logText = "H5跳转APP";
                    break;
                case "6":
                    logText = "桥接数据给js";
                    break;
                case "7":
                    logText = "js分享信息";
                    break;
                case "8":
                    logText = "微信支付宝支付";
                    break;
                default:
                    break;
            }
            LogUtil.debug(TAG, "type：" + logText);
            LogUtil.debug(TAG, "dataJson：" + dataJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
