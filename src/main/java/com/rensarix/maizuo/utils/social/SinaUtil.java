/*
 * Wraps WeiboShareApi for the install check, sharing and SSO login, building a new wrapper with
 * the Sina app id on each call. For login, getSsoHandler supplies the SsoHandler that ssoLogin
 * requires; if it returns null, ssoLogin logs an error and returns early.
 */
package com.rensarix.maizuo.utils.social;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.rensarix.baselibrary.weibo.WeiboShareApi;
import com.rensarix.baselibrary.utils.CodecUtils;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.server.config.ServerConfig;
import com.rensarix.maizuo.utils.LogUtil;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 新浪工具类
 */
public class SinaUtil {

	/**
	 * Returns false silently for a null context, but shows a toast when the client is missing.
	 */
	public static boolean isWeiboInstalled(Context context) {

		if (context == null) {
			return false;
		}
		
		WeiboShareApi ws = new WeiboShareApi(context, ServerConfig.getSinaAppId());
		if(!ws.isWeiboAppInstalled2()) {
			Toast.makeText(context, "未安装微博客户端", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
		
	}
	
	public static void shareToWeibo(final Activity activity, String title, String text, String targetUrl, String imgUrl, Bitmap bitmap, final int what, final String handlerName) {
		
		if (activity == null) {
			return;
		}
		
		WeiboShareApi ws = new WeiboShareApi(activity, ServerConfig.getSinaAppId());
		// Shares only when the installed client supports the API. Otherwise it shows a hint toast
		// and nothing is sent.
		if(ws.getWeiboApi().isWeiboAppSupportAPI()) {
			ws.share(activity, title, text, targetUrl, imgUrl, bitmap, what, handlerName);
		} 
		else {
			Toast.makeText(activity, R.string.weibosdk_support_api_level_hint, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	public static void ssoLogin(final Activity activity, SsoHandler ssoHandler, WeiboAuthListener authListener) {
		
		// If any argument is null, it logs and returns without starting authorization.
		if (activity == null || ssoHandler == null || authListener == null) {
			LogUtil.error("xingmu_SinaUtil", "Parameter is empty"); 
			return;
		}
		
		WeiboShareApi ws = new WeiboShareApi(activity, ServerConfig.getSinaAppId());
		ws.authorize(ssoHandler, authListener);
		
	}
	
	public static SsoHandler getSsoHandler(final Activity activity, String appKey, String redirectUrl) {
		
		// Returns null for a null activity or an empty appKey or redirectUrl. Only the activity's
		// Sina app id comes from ServerConfig, while the key and redirect URL come from the
		// caller.
		if (activity == null || CodecUtils.isEmpty(appKey) || CodecUtils.isEmpty(redirectUrl)) {
			LogUtil.error("xingmu_SinaUtil", "getSsoHandler Parameter is empty");
			return null;
		}
		
		WeiboShareApi ws = new WeiboShareApi(activity, ServerConfig.getSinaAppId());
		return ws.createSsoHandler(activity, ws.createAuthInfo(activity, appKey, redirectUrl));
		
	}
	
}
