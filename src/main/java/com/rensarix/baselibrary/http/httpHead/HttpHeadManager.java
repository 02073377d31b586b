/*
 * Single entry point for setting and reading request-header values, delegating token state to
 * HeaderTokenManager and client info to HeaderClientInfoManager. It holds one value itself, an
 * optional User-Agent override that OkHttpManager.buildRequest applies when non-empty.
 * initWithToken and refreshClientInfo always rebuild client info, while onResume only fills in
 * what is still missing.
 */
package com.rensarix.baselibrary.http.httpHead;

import android.content.Context;

import com.rensarix.baselibrary.BaseConfig;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.PrefsManager;

/**
 * desc 请求头部管理类
 */

public class HttpHeadManager extends PrefsManager {

    private static HttpHeadManager instance;

    private String extraHeader = null;

    public static HttpHeadManager getInstance() {
        if (instance == null) {
            instance = new HttpHeadManager();
        }
        return instance;
    }

    /**
     * 设置客户端基本信息
     */
    public void initClientInfo(Context context) {
        try {
            // A null context makes loadClientInfo return early, leaving any earlier client info in
            // place.
            HeaderClientInfoManager.getInstance().loadClientInfo(context);
        } catch (Exception e) {
            Logger.error("HeadUtils", "init:" + e.getMessage());
        }
    }


    /**
     * 设置客户端基本信息和Token
     */
    public void initWithToken(Context context, String tocken) {
        Logger.info("HeadUtils", "init tocken \n\n");
        if (context == null)
            return;
        try {
            // The token is set before client info is rebuilt; a null or empty token becomes the
            // logout marker, so getToken then returns "".
            HeaderTokenManager.getInstance().setTokenValue(tocken);
            HeaderClientInfoManager.getInstance().loadClientInfo(context);
        } catch (Exception e) {
            Logger.error("HeadUtils", "init:" + e.getMessage());
        }
    }

    /**
     * 设置Resume信息
     */
    public void onResume(Context context, String tocken, String extraHeader) {
        Logger.info("HeadUtils", "OnResumeHeader \n\n");
        try {
            // Runs on every resume. A null extraHeader clears the extra User-Agent. The token is applied
            // only if none is held, and client info is rebuilt only while its cached value is
            // empty.
            BaseConfig.appContext = context;
            setExtraHeader(extraHeader);
            HeaderTokenManager.getInstance().checkToken(tocken);
            HeaderClientInfoManager.getInstance().loadIfEmpty(context);
        } catch (Exception e) {
            Logger.error("HeadUtils", "OnResumeHeader:" + e.getMessage());
        }
    }


    /**
     * 保存特定场景 额外的User-Agent 请求头参数
     */
    public void setExtraHeader(String extraHeader) {
        this.extraHeader = extraHeader;
    }

    /**
     * 获取特定场景 额外的User-Agent 请求头参数
     */
    public String getExtraHeader() {
        return this.extraHeader;
    }


    /**
     * 更新Token
     */
    public void updateToken(String mToken) {
        // Unlike onResume, this replaces any held token, including the logout marker.
        HeaderTokenManager.getInstance().updateToken(mToken);
    }


    /**
     * 获取Token参数
     */
    public String getToken() {
        String token = "";
        try {
            // Returns "" when no token is held, when the logout marker is held, or when any
            // exception occurs.
            token = HeaderTokenManager.getInstance().getTokenValue();
        } catch (Exception e) {
        }
        return token;
    }

    /***
     * @return 返回头部的参数
     */
    public String getClientInfo() {
        String info = "";
        try {
            info = HeaderClientInfoManager.getInstance().getClientInfoValue();
        } catch (Exception e) {

        }
        return info;
    }

    /**
     * 更新配置信息
     */
    public void refreshClientInfo(Context context) {
        // Rebuilds unconditionally from the current preferences, so changed stored values reach
        // the next request header.
        HeaderClientInfoManager.getInstance().loadClientInfo(context);
    }

}
