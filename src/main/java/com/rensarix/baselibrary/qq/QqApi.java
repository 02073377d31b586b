/*
 * Wraps the Tencent SDK for one app id. The constructor creates the Tencent instance and the pay
 * open API from the given activity. login checks its inputs and then passes the request to that
 * Tencent instance.
 */
package com.rensarix.baselibrary.qq;

import android.app.Activity;
import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class QqApi {

    private Context context;

    private Activity activity = null;

    private String appId;

    /**
     * Package-private and built once per QqApi, tied to the app id given to the constructor.
     */
    Tencent tencent = null;

    IOpenApi openApi = null;

    public QqApi(Activity context, String appId){
        this.context = context;
        this.activity = context;
        this.appId = appId;
        this.tencent = Tencent.createInstance(appId, this.context);
        this.openApi = OpenApiFactory.getInstance(context, appId);
    }

    /**
     * QQ 登录方法
     *
     * @param activity 当前调用的页面
     * @param scope 授权范围
     * @param loginListener qq返回信息的回调
     */
    public void login(Activity activity, final String scope, final IUiListener loginListener){
        // Invalid input is logged and dropped, so the listener receives no callback at all in that
        // case.
        if(activity==null||StringUtils.isEmpty(scope)||loginListener==null){
            Logger.error("QQBaseApi", "toLogin Parameter is empty");
            return;
        }
        // Uses the activity passed to this method, not the one stored by the constructor.
        tencent.login(activity,scope,loginListener);
    }
}
