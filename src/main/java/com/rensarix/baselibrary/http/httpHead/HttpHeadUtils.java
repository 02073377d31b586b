/*
 * Facade that keeps the two request header values, token and client info, by delegating to the
 * HeaderToken and HeaderClientInfo singletons. init rebuilds both, and the resumeHeader overloads
 * fill in only the values whose cache is empty. The getters return what OkHttpUtils places in each
 * request.
 */
package com.rensarix.baselibrary.http.httpHead;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.PreferencesManager;

/**
 * @ClassName: HttpHeadUtils
 * @Description: 头部操作接口类
 */
public class HttpHeadUtils extends PreferencesManager {

    private static HttpHeadUtils instance;

    public static HttpHeadUtils getInstance() {
        if (instance == null) {
            instance = new HttpHeadUtils();
        }
        return instance;
    }

    public void resumeHeader(Context context, String token) {
        Logger.info("HeadUtils", "OnResumeHeader \n\n");

        try {
            // Takes the given token only when no token is cached; an empty one becomes the marker.
            HeaderToken.getInstance().checkToken(token);
            HeaderClientInfo.getInstance().resumeClientInfo(context);
        } catch (Exception ex) {
            Logger.error("HeadUtils", "OnResumeHeader:" + ex.getMessage());
        }
    }

    public void resumeHeader(Context context, String TokenID, String TokenSecret) {
        Logger.info("HeadUtils", "OnResumeHeader \n\n");

        try {
            HeaderToken.getInstance().checkToken(TokenID, TokenSecret);
            HeaderClientInfo.getInstance().resumeClientInfo(context);
        } catch (Exception ex) {
            Logger.error("HeadUtils", "OnResumeHeader:" + ex.getMessage());
        }
    }

    /**
     * Refreshes the token only; the cached client info is left as it is.
     */
    public void updateToken(String tokenID, String tokenSecret) {
        HeaderToken.getInstance().updateToken(tokenID, tokenSecret);
    }

    public String getToken() {
        String tocken = "";

        // Any exception is swallowed and an empty string returned, so building a request does not
        // fail on this header value.
        try {
            tocken = HeaderToken.getInstance().getToken();
        } catch (Exception ex) {
        }

        return tocken;
    }

    public void init(Context context, String tokenID, String tokenSecret) {
        Logger.info("HeadUtils", "init \n\n");
        // A null Context skips the token rebuild as well, not just the client info.
        if (context == null)
            return;

        try {
            HeaderToken.getInstance().initToken(tokenID, tokenSecret);
            HeaderClientInfo.getInstance().initClientInfo(context);
        } catch (Exception ex) {
            Logger.error("HeadUtils", "init:" + ex.getMessage());
        }
    }

    public String getClientInfo() {
        String clientInfo = "";

        try {
            clientInfo = HeaderClientInfo.getInstance().getClientInfoValue();
        } catch (Exception ex) {
        }

        return clientInfo;
    }

    public void initClientInfo(Context context) {
        HeaderClientInfo.getInstance().initClientInfo(context);
    }
}
