/*
 * Synchronous singleton HTTP client that sends every request to the one URL read from the app
 * configuration. GET appends a ready-made query string, and POST sends a JSON body, serializing an
 * object first. Each method returns the raw response string, or null when the call throws. The
 * caller turns that string into a response with the getResponseOb or getResponseListOb methods
 * inherited from BaseServerDBImpl.
 */
package com.sollario.mall.base.http;

import com.rensarix.baselibrary.http.okHttp.OkHttpManager;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.AppConfig;
import com.sollario.mall.base.config.ConfigUtils;

public class HttpUtils extends BaseServerDBImpl {

    private static HttpUtils ourInstance = new HttpUtils();

    public static HttpUtils getInstance() {
        if (ourInstance == null) {
            ourInstance = new HttpUtils();
        }
        return ourInstance;
    }

    private HttpUtils() {
    }

    private String reqUrl = null;

    /**
     * The URL is read once from ConfigUtils with AppConfig.context and cached. Config changes
     * after the first non-empty read are not picked up.
     */
    private String getReqUrl() {
        if (StringUtils.isEmpty(reqUrl)) {
            reqUrl = ConfigUtils.getInstance().getConfig(AppConfig.context).getReqUrl();
        }

        return reqUrl;
    }

    /**
     * params must not start with "?". For example, params "a=1&b=2" requests url?a=1&b=2. The
     * local reqUrl shadows the field, so the cached URL is never altered.
     */
    public String Get(String params, String headStr) {
        String reqUrl = getReqUrl();
        if (!StringUtils.isEmpty(params)) {
            reqUrl += "?" + params;
        }

        String result = null;
        try {
            result = OkHttpManager.getInstance().get(reqUrl, headStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A null objInfo sends an empty body. A serialization exception is swallowed, and null is
     * returned as for a failed call.
     */
    public String Post(Object objInfo, String headStr) {
        String result = null;
        try {
            String json = "";
            if (objInfo != null) {
                json = GsonUtils.toJson(objInfo);
            }

            // json is declared as String, so this resolves to the Post(String, String) overload
            // and not back to this method.
            result = Post(json, headStr);
        } catch (Exception e) {
        }

        return result;
    }

    public String Post(String json, String headStr) {
        String result = null;

        String reqUrl = getReqUrl();
        try {
            result = OkHttpManager.getInstance().post(reqUrl, json, headStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
