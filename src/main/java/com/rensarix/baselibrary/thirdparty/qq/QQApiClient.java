/*
 * Wraps the QQ SDK for login, Qzone sharing and QQ wallet payment on behalf of one activity and
 * app id. The constructor creates a Tencent instance, used for login and sharing, and an IOpenApi,
 * used for payment. A payment goes from pay through buildPayRequest, which fills the app-level
 * fields, to parsePayInfo, which reads the order fields from JSON. The request is sent only when
 * the QQ client is installed, supports pay, and the request passes checkParams.
 */
package com.rensarix.baselibrary.thirdparty.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.CodecUtils;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * QQApi
 */
public class QQApiClient {

    private Context context;
    private Activity activity = null;

    Tencent tencent = null;
    IOpenApi openApi = null;
    private String appId;

    public QQApiClient(Activity activity, String appId) {

        this.context = activity;
        this.activity = activity;
        this.appId = appId;
        tencent = Tencent.createInstance(appId, context);
        this.openApi = OpenApiFactory.getInstance(activity, appId);
    }


    /**
     * 输入信息解析
     */
    private PayApi parsePayInfo(String jsonInfo){
        PayApi obj = null;
        // Returns null for empty input or JSON that fails to parse; missing keys become empty
        // strings through optString.
        if (!CodecUtils.isEmpty(jsonInfo)){
            try {
                JSONObject resultObj = new JSONObject(jsonInfo);
                if (resultObj != null){
                    obj = new PayApi();
                    obj.bargainorId = resultObj.optString("bargainorId");
                    obj.tokenId = resultObj.optString("tokenId");
                    obj.nonce = resultObj.optString("nonce");
                    obj.pubAcc = resultObj.optString("pubAcc");
                    obj.sig = resultObj.optString("sig");
                    obj.sigType = "HMAC-SHA1";
                }
            }catch (Exception er){
                er.printStackTrace();
            }
        }

        return obj;
    }

    /**
     * 唤起QQ客户端付款
     */
    public int pay(String jsonInfo){
        // Result codes: 0 means the request was sent, -2 that QQ lacks pay support, -3 that QQ is
        // not installed, and -4 that there is no open API; -1 covers empty input, a request that
        // could not be built, and one that fails checkParams.
        int int_result = -1;
        if (!CodecUtils.isEmpty(jsonInfo)){
            if (null != openApi) {
                if (openApi.isMobileQQInstalled()) {
                    if (openApi.isMobileQQSupportApi("pay")) {
                        PayApi payInfo = buildPayRequest(this.appId, jsonInfo);
                        if (payInfo != null) {
                            if (payInfo.checkParams()) {
                                openApi.execApi(payInfo);
                                int_result = 0;
                            }
                        }
                    } else {
                        int_result = -2;
                    }
                } else {
                    int_result = -3;
                }
            } else {
                int_result = -4;
            }
        }
        return int_result;
    }

    public IOpenApi getOpenApi(){
        IOpenApi obj = null;
        try{
            obj = this.openApi;
        }catch (Exception er){

        }
        return obj;
    }

    public PayApi buildPayRequest(String app_id,String jsonInfo){
        PayApi obj = null;
        if (!CodecUtils.isEmpty(app_id) && !CodecUtils.isEmpty(jsonInfo)){
            obj = parsePayInfo(jsonInfo);
            if (obj != null) {
                obj.appId = app_id;
                // The serial number is always "1", and the callback scheme is "qwallet" plus the
                // app id, e.g. app id 123 gives qwallet123.
                obj.serialNumber = ""+1;
                obj.callbackScheme = "qwallet" + app_id;
                obj.pubAccHint = "";
                // Seconds since the epoch: integer division drops the milliseconds, e.g. 12345 ms
                // becomes 12.
                obj.timeStamp = System.currentTimeMillis() / 1000;
            }
        }
        return obj;
    }

    public void login(Activity activity, String scope, IUiListener listener){
        // Missing arguments are logged and the login is skipped.
        if(activity == null || CodecUtils.isEmpty(scope) || listener == null){
            Logger.error("QQBaseApi", "toLogin Parameter is empty");
            return;
        }

        // Uses the activity passed in, not the one held since construction.
        this.tencent.login(activity,scope, listener);
    }

    /**
     * @param title 名称
     * @param summary 简介
     * @param targetUrl 网址
     * @param imageUrl 图片
     * @param listener 分享回调
     */
    public void shareToQzone(String title, String summary, String targetUrl,
                             String imageUrl,IUiListener listener) {
        Logger.info("QQBaseApi", "shareToQzone:");
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", targetUrl);
        // The single image URL is wrapped in a list because the bundle carries imageUrl as a
        // string list.
        ArrayList imageUrls = new ArrayList();
        imageUrls.add(imageUrl);
        bundle.putStringArrayList("imageUrl", imageUrls);
        bundle.putInt("cflag", 1);
        // Without a listener, the bundle is built but nothing is shared; sharing uses the activity
        // from the constructor.
        if(listener != null){
            this.tencent.shareToQzone(this.activity, bundle, listener);
        }
    }
}
