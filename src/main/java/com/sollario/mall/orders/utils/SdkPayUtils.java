/*
 * Starts a payment in the third-party SDK chosen by payType and turns each SDK's own way of
 * reporting results into SdkPayCallback calls. AliPayUtils and WXUtils post their results to a
 * Handler (what 1 and 10), and the CCB platform reports through ccbCallback. UnionPay results
 * arrive as an ImmediateNotifier event after payWithUnionPay registers eventListener. Results that
 * arrive end in notifySuccess, notifyCancel or notifyFailure, which forward to the callback stored
 * by the latest pay call on the shared singleton.
 */
package com.sollario.mall.orders.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ccb.ccbnetpay.platform.Platform;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.eventNotification.ImmediateCallback;
import com.rensarix.baselibrary.base.eventNotification.ImmediateNotifier;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.utils.AppInstallUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.third.AliPayUtils;
import com.sollario.mall.base.utils.third.RespPay;
import com.sollario.mall.base.utils.third.WXUtils;
import com.unionpay.UPPayAssistEx;

import java.util.Map;

/**
 * <p>
 * Description: 调用第三方支付SDK（支付宝、微信、建行、银联）并回传支付结果
 * </p>
 */
public class SdkPayUtils {

    private final String tag = "SDKPayUtils";
    /**
     * Only one callback is held; a new pay call replaces it, so a late result from an earlier
     * payment reaches the newer callback.
     */
    private SdkPayCallback callback;
    private final static SdkPayUtils INSTANCE = new SdkPayUtils();

    private SdkPayUtils() {}

    public void setCallback(SdkPayCallback callback) {
        this.callback = callback;
    }

    /**
     * payType 11, 21 and 5, and any type accepted by PayTypeUtils.isUnionPay, start a payment. Any
     * other non-zero type stores the callback and returns without reporting a result.
     */
    public void pay(Activity activity, int payType, RespPay resp, SdkPayCallback callback) {
        setCallback(callback);
        // A zero type or missing input reports a failure with a null message.
        if (payType == 0 || resp == null || activity == null) {
            notifyFailure(null);
            return;
        }
        try {
            if (payType == 11) {
                if (StringUtils.isEmpty(resp.getPaySign())) {
                    notifyFailure("支付信息异常");
                } else {
                    AliPayUtils.getInstance().pay(activity, resp.getPaySign(), handler);
                }
            } else if (payType == 21) {
                Logger.info(tag,"go to wx pay");
                // paySign is not checked here; WXUtils receives the whole RespPay.
                WXUtils.pay(activity, handler, 2, resp);
            }else if(payType == 5){
                Logger.info(tag,"go to CCB pay");
                if (StringUtils.isEmpty(resp.getPaySign())) {
                    notifyFailure("支付信息异常");
                } else {
                    // CCB payment starts only when that package is installed; otherwise a toast is
                    // shown and the callback gets no result.
                    if(AppInstallUtils.isAppInstalled(activity, "com.chinamworld.main")) {
                        payWithCcb(activity,resp.getPaySign());
                    }else{
                        ToastUtils.showShortToast(activity,"需先安装建行手机银行APP");
                    }

                }
            }else if(PayTypeUtils.isUnionPay(payType)){
                Logger.info(tag,"go to wx UnionPay");
                if (StringUtils.isEmpty(resp.getPaySign())) {
                    notifyFailure("支付信息异常");
                } else {
                    payWithUnionPay(activity,resp.getPaySign(),payType);
                }
            }
        } catch (Exception e) {
            Logger.info(tag, "paySDK  : " + e.getMessage());
            // An exception while starting any SDK is logged and reported as a failure with no
            // message.
            notifyFailure(null);
        }
    }


    public interface SdkPayCallback {
        void onSuccess();
        void onFailure(String msg);
        void onCancel();
    }


    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that initializes
     * this class and handles messages there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // Alipay result
                    // msg.obj is expected to be the result map from AliPayUtils, whose status
                    // parseResultStatus extracts.
                    @SuppressWarnings("unchecked")
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    // 判断resultStatus 为9000则代表支付成功
                    String resultStatus = AliPayUtils.getInstance().parseResultStatus(result);
                    if (TextUtils.equals(resultStatus, "9000")) {
                        notifySuccess();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 6001 is reported as a cancel; any other status is a failure with a fixed
                        // message.
                        notifyCancel();
                    } else {
                        notifyFailure("支付失败");
                    }
                    break;
                case 10: // WeChat result
                    Logger.info(tag,"====msg===WX");
                    Logger.info(tag,"====msg===:" + msg.arg1);
                    // arg1 carries the WeChat result code: 0 means success, -2 means cancel, and
                    // anything else is a failure with no message.
                    int code = msg.arg1;
                    if (code == 0) {
                        notifySuccess();
                    } else if (code == -2) {
                        notifyCancel();
                    } else {
                        notifyFailure(null);
                    }
                    break;
            }
        }

        ;
    };

    /**
     * On success the CCB listener logs every returned entry and reports success; on failure it
     * passes the SDK's text on as the message.
     */
    com.ccb.ccbnetpay.message.CcbPayResultListener ccbCallback = new com.ccb.ccbnetpay.message.CcbPayResultListener(){
        @Override
        public void onSuccess(Map<String, String> map) {
            Logger.info(tag,"onSuccess  : " + map);
            for ( Map.Entry<String, String> entry: map.entrySet()) {
                Logger.info(tag,"key --" + entry.getKey() + "  value --" + entry.getValue());
            }
            notifySuccess();
        }

        @Override
        public void onFailed(String s) {
            Logger.info(tag,"失败 --" + s);
            notifyFailure(s);
        }
    };

    /**
     * Removes the event registration that payWithUnionPay adds; nothing else in this class removes
     * it.
     */
    public static void unregisterUnionPayListener(){
        ImmediateNotifier.getInstance().removeCallback(EventType.Scene_UnionPay_CallBack);
    }
    /**
     * Maps the UnionPay event text, ignoring case, to success, fail or cancel. Other strings and
     * null are ignored, and a param that is not a String is caught and only logged.
     */
    private ImmediateCallback eventListener = new ImmediateCallback() {
        @Override
        public void onImmediate(Object param) {
            if(param != null) {
                try {
                    String rs = (String) param;
                    Logger.info(tag, "UnionPay CallBack  : " + rs);
                    if (rs.equalsIgnoreCase("success")) {
                        notifySuccess();
                    } else if (rs.equalsIgnoreCase("fail")) {
                        notifyFailure(null);
                    } else if (rs.equalsIgnoreCase("cancel")) {
                        notifyCancel();
                    }
                }catch (Exception e){
                    Logger.info(tag, "UnionPay CallBack  : " + e.getMessage());
                }
            }
        }
    };
    private void payWithUnionPay(Activity activity, String orderInfo, int productType){
        Logger.info(tag,"UnionPay  : " + orderInfo);

        // The listener is registered before the SDK starts, so it is in place when the result
        // event arrives.
        ImmediateNotifier.getInstance().registerCallback(EventType.Scene_UnionPay_CallBack, eventListener);

        // A non-empty mode from UnionPayEnum selects startSEPay; otherwise the plain startPay is
        // used.
        String mode = UnionPayEnum.getSeType(productType);
        if(!StringUtils.isEmpty(mode)){
            UPPayAssistEx.startSEPay(activity, null, null, orderInfo, "00", mode);
        }else {
            UPPayAssistEx.startPay(activity, null, null, orderInfo, "00");
        }
    }

    private void payWithCcb(Activity activity, String orderInfo){
        // Failures while starting are logged and reported to the callback as a failure.
        try {
            // The builder binds activity, ccbCallback and the signed order string, and pay() hands
            // off to the CCB platform in APP_PAY style.
            new com.ccb.ccbnetpay.platform.CcbPayPlatform.Builder().setActivity(activity).setListener(ccbCallback).setParams(orderInfo).setPayStyle(Platform.PayStyle.APP_PAY).build().pay();

        }catch (Exception e){
            Logger.error(tag,"ccbPay  : "+ e.getMessage());
            notifyFailure(null);
        }
    }
    /**
     * Each notify method skips the call when no callback is set.
     */
    private void notifySuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void notifyCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    private void notifyFailure(String msg) {
        if (callback != null) {
            callback.onFailure(msg);
        }
    }

    public static SdkPayUtils getInstance() {
        return INSTANCE;
    }

}
