/*
 * Checks whether URLs belong to the configured domain, the configured whitelist or a fixed mall
 * host, and sends JavaScript callbacks into a WebView. The domain and whitelist checks read fresh
 * values from ConfigUtils on every call. Every check returns false for an empty URL and swallows
 * any exception as false. Both send methods post a javascript: URL that calls
 * AndroidMallBridge.callHandler, with each argument passed through escapeJsString so it can sit
 * inside a single-quoted JavaScript literal.
 */
package com.rensarix.maizuo.main.webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.config.ConfigUtils;

import java.util.Locale;
import java.util.regex.Pattern;

public class UrlUtils {

    /**
     * Created eagerly, and the constructor is private, so every caller shares this one stateless
     * instance.
     */
    private static final UrlUtils INSTANCE = new UrlUtils();

    private final String TAG = "UrlUtils";

    private UrlUtils() {

    }

    public static UrlUtils getInstance() {
        return INSTANCE;
    }

    public String getTransferUrl2(Context context) {
        return ConfigUtils.getInstance().getConfig(context).getTransferUrl();
    }

    /**
     * 获取sdyx 授权 url
     */
    public String getSdyxAuthUrl(Context context) {
        return ConfigUtils.getInstance().getConfig(context).getSdyxauthUrl();
    }

    /**
     * 是否是域名域下的url
     *
     * @param url 请求url
     */
    public boolean isInDomain(Context context, String url) {
        boolean isIndomain = false;
        if (context != null && !StringUtils.isEmpty(url)) {
            try {
                String domain = ConfigUtils.getInstance().getConfig(context).getDomain();
                Pattern p = Pattern.compile("^(https?://)?([-.0-9a-zA-Z]*\\.)?" + ((StringUtils.isEmpty(domain) ? "" : domain) + "\\.com(:\\d+)?([/?#].*)?$"), Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
                isIndomain = p.matcher(url).matches();
            } catch (Exception e) {
            }
        }
        return isIndomain;
    }

    public static boolean isSdyxMallUrl(String url) {
        boolean isSdyxMallUrl = false;
        if (!StringUtils.isEmpty(url)) {
            try {
                // Same shape as isInDomain but fixed to sdyxmall.com and case-sensitive, so
                // "SDYXMALL.COM" does not match.
                String regex = "^(https?://)?([-.0-9a-zA-Z]*\\.)?sdyxmall\\.com(:\\d+)?([/?#].*)?$";
                Pattern p = Pattern.compile(regex);
                isSdyxMallUrl = p.matcher(url).matches();
            } catch (Exception e) {
            }
        }
        return isSdyxMallUrl;
    }

    /**
     * 是否在白名单
     *
     * @param url 请求url
     * @return 如果匹配到白名单，有权限使用js传递方法 其他情况无权限使用js传递方法
     */
    public boolean isInWhiteList(Context context, String url) {
        boolean isInWhiteList = false;
        if (context != null && !StringUtils.isEmpty(url)) {
            try {
                String[] whiteList = ConfigUtils.getInstance().getConfig(context).getUrlWhiteList();
                if (whiteList != null && whiteList.length > 0) {
                    for (String item : whiteList) {
                        if (!StringUtils.isEmpty(item)) {
                            Pattern p = Pattern.compile("^(https?://)?" + Pattern.quote(item) + "(?:(?<=/)|(?=(:\\d+)?([/?#]|$)))(.*)$", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
                            if (p.matcher(url).matches()) {
                                isInWhiteList = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return isInWhiteList;
    }

    /**
     * 验证 url 合法性
      * @param url url
     */
    public boolean isValidHttpUrl(String url) {
        boolean isValid = false;
        if (!StringUtils.isEmpty(url)){
            try {
                Pattern p = Pattern.compile("^https?:\\/\\/(?!.*:\\/\\/)\\S+");
                isValid = p.matcher(url).matches();
            }catch (Exception e){

            }
        }

        return isValid;
    }

    /**
     * js回调
     *
     * @param webView     js 的 webView
     * @param handlerName 回调方法
     * @param data        数据json
     */
    public void sendJsCallback(final WebView webView, final String handlerName, final String data) {
        Logger.info(TAG, "callback  : " + handlerName);
        try {
            // loadUrl has to run on the WebView's thread, while JavascriptInterface calls arrive
            // on a different thread, so the script is queued with post. A null webView throws
            // here, and the exception is only logged.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Both the handler name and the data are escaped, so the page receives the
                    // original strings unchanged.
                    String jsUrl = "javascript:AndroidMallBridge.callHandler('" + escapeJsString(handlerName) + "', '" + escapeJsString(data) + "');";
                    webView.loadUrl(jsUrl);
                    // The same javascript: URL is also handed to VdsAgent.loadUrl after the
                    // WebView loads it.
                    VdsAgent.loadUrl((View) webView, jsUrl);
                }
            });
        } catch (Exception e) {
            Logger.info(TAG, "callback  : " + e.getMessage());
        }
    }

    /**
     * 动态调用js ，获取某种方法的值
     */
    public void sendRequestToJs(final WebView webView, final String request) {
        Logger.info(TAG, "callRequest  : " + request);
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // The handler name is fixed to "AndroidMallBridge"; the request string travels
                    // as the data argument.
                    String jsUrl = "javascript:AndroidMallBridge.callHandler('" + "AndroidMallBridge" + "', '" + escapeJsString(request) + "');";
                    webView.loadUrl(jsUrl);
                    VdsAgent.loadUrl((View) webView, jsUrl);
                }
            });
        } catch (Exception e) {
            Logger.info(TAG, "callRequest  : " + e.getMessage());
        }
    }

    /**
     * 转义为 js 单引号字符串内容
     */
    private static String escapeJsString(String value) {
        // String.valueOf turns a null argument into the text "null".
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x80 && (Character.isLetterOrDigit(c) || " _-.,:{}[]".indexOf(c) >= 0)) {
                sb.append(c);
            } else {
                // The escape is made per UTF-16 unit, so a character outside the BMP becomes two
                // escapes, which JavaScript joins back into one character.
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
