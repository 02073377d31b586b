/*
 * Keeps two on/off switches in shared preferences: custom recommendations and push. Each defaults
 * to on when it was never written. Each setter first writes and commits the preference, then
 * applies a local side effect, then reports the change to the server through syncPersonalization
 * as a type code and a permission code. The singleton builds its preference helper lazily from the
 * first context it receives. It adds every request's subscription to the compositeDisposable
 * inherited from RxBase.
 */
package com.sollario.mall.base.utils;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.eventNotification.EventNotifier;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.mvp.RxBase;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.base.utils.helpers.SharedPrefHelper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MsgSwitchUtils extends RxBase {
    private static MsgSwitchUtils instance = null;
    private SharedPrefHelper preferenceHelper;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards; the
     * constructor is public, so separate instances can also be created.
     */
    public static MsgSwitchUtils getInstance() {
        if (instance == null) {
            instance = new MsgSwitchUtils();
        }
        return instance;
    }

    public MsgSwitchUtils() {
        // Each sync request's subscription is added to this container, so disposing it cancels
        // requests that are still pending.
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Only the first context passed in is used to build the helper; contexts passed on later calls
     * are ignored.
     */
    private SharedPrefHelper getPreferenceHelper(Context context) {
        if (preferenceHelper == null) {
            preferenceHelper = new SharedPrefHelper(context);
        }
        return preferenceHelper;
    }

    /**
     * 判断自定义推荐是否开启
     *
     * @return true为开启， false为关闭
     */
    public boolean isCustomRecommendEnabled(Context context) {
        // Returns true when the key was never written, so recommendations count as on until the
        // user turns them off.
        return getPreferenceHelper(context).getBoolean("key_swithc_custom_recommond", true);
    }

    /**
     * 设置自定义推荐是否开启
     *
     * @param enabled true为开启， false为关闭
     */
    public void setCustomRecommendEnabled(Context context, boolean enabled) {
        getPreferenceHelper(context).putBoolean("key_swithc_custom_recommond", enabled);
        getPreferenceHelper(context).commit();
        // The event is queued only after the commit, so listeners that read
        // isCustomRecommendEnabled get the new value.
        EventNotifier.getInstance().queueEvent(EventType.EventType_Custom_Recommond_Changed);

        // The server codes are permission 1 for on and 2 for off; type 2 marks the custom
        // recommendation switch.
        int permission = enabled ? 1 : 2;
        syncPersonalization(2, permission);
    }

    /**
     * 判断推送是否开启
     *
     * @return true为开启， false为关闭
     */
    public boolean isPushEnabled(Context context) {
        return getPreferenceHelper(context).getBoolean("key_swithc_push", true);
    }

    /**
     * 设置推送开关
     *
     * @param enabled true为打开开关，false为关闭开关
     */
    public void setPushEnabled(Context context, boolean enabled) {
        getPreferenceHelper(context).putBoolean("key_swithc_push", enabled);
        getPreferenceHelper(context).commit();
        // Turns the cloud push channel on or off to match the stored switch; the SDK callback only
        // logs the outcome.
        PushUtils.togglePushChannel(enabled);

        int permission = enabled ? 1 : 2;
        // Type 1 marks the push switch; for example, turning push off sends type 1 with permission
        // 2.
        syncPersonalization(1, permission);
    }

    /**
     * 同步个性化设置的开关
     *
     * @param type 开关的类型：1为推送开关，2为自定义推荐开关
     * @param permission 权限的类型：1为打开开关，2为关闭开关
     */
    private void syncPersonalization(int type, int permission) {
        try {
            // The map becomes a JSON body with a "type" key and a "permission" key, both holding
            // integers.
            Map params = new HashMap();
            params.put("type", type);
            params.put("permission", permission);
            String strParams = new JSONObject(params).toString();
            // Posts the body to "mall.msg.personalization-set" and parses the reply into an
            // ApiResponse. The observer's handlers do nothing with the result, so the local
            // preference keeps its new value whatever the server answers.
            compositeDisposable.add(RxHttpUtils.getInstance().postJson(
                    strParams, "mall.msg.personalization-set", new ResponseParser<Object>() {
                        @Override
                        public Object parse(String json) throws Exception {
                            return parseResponse(json);
                        }

                        public ApiResponse<Object> parseResponse(String json) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(json, Object.class);
                        }
                    }).compose(RxSchedulers.<Object>getIoMainFlowableTransformer())
                    .subscribeWith(new ErrorObserver<Object>() {
                        public void handleResponse(ApiResponse<Object> objectApiResponse) {

                        }

                        @Override
                        public void onRawError(Throwable throwable) {

                        }

                        @Override
                        public void onCodeError(String code, String errorMessage) {

                        }

                        @Override
                        public void onNext(Object data) {
                            // parse returns the ApiResponse built by HttpUtils, so the Object
                            // delivered here is cast back to that type.
                            ApiResponse apiResponse = (ApiResponse) data;
                            handleResponse(apiResponse);
                        }

                        @Override
                        public void onComplete() {

                        }
                    })
            );
        } catch (Exception e) {
            // Logs exceptions thrown while building or subscribing to the request; errors during
            // the request itself go to the observer instead.
            Logger.error("BaseRxUtils", "Request  : " + e.getMessage());
        }
    }
}
