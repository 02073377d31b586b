/*
 * Wraps the QQ SDK client for payment, Qzone sharing, login and open API access, and every method
 * builds a new QQApiClient around the given activity. Two pieces of static state link this class
 * to other code. Payment stores the caller's handler in QQResponseActivity's static field before
 * it calls pay. Sharing keeps its result listener in a static field that getUiListener returns. So
 * shareToQzone must run before getUiListener returns anything but null.
 */
package com.rensarix.maizuo.utils.social;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rensarix.baselibrary.thirdparty.qq.QQApiClient;
import com.rensarix.baselibrary.utils.CodecUtils;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.qq.QQResponseActivity;
import com.rensarix.maizuo.server.config.ServerConfig;
import com.rensarix.maizuo.utils.LogUtil;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ工具类
 */
public class QQUtil {
	
	/**
	 * Holds the listener from the latest shareToQzone call. Each call replaces it, and getUiListener
	 * hands out whichever listener is current.
	 */
	private static IUiListener uiListener;
	
	/**
	 * 发起QQ支付，成功时返回null，失败时返回错误提示
	 */
	public static String getPayResultMessage(final Activity activity, Handler handler, String payInfo) {

		// The empty string is kept for result codes outside 0 to -4, so for example a result of 7
		// returns "" and not null. Callers that test for null as success will treat that case as a
		// failure.
		String message = "";
		if (activity == null || CodecUtils.isEmpty(payInfo)) {
			message = "Parameter is empty";
			LogUtil.error("xingmu_QQutil", message);
			return message;
		}
		
		// Set before pay so the handler is in place when the response activity runs. The field is
		// shared, so a second payment call replaces the first handler.
		QQResponseActivity.handler = handler;
		QQApiClient qqApiClient = new QQApiClient(activity, ServerConfig.getQzoneAppId());
		int result = qqApiClient.pay(payInfo);
		
		switch (result) {
		case 0:
			message = null;
			break;
		case -1:
			message = activity.getString(R.string.qq_data_error);
			break;
		case -2:
			message = activity.getString(R.string.qq_version_no_support);
			break;
		case -3:
			message = activity.getString(R.string.qq_no_qq);
			break;

		case -4:
			message = activity.getString(R.string.qq_system_error);
			break;

		default:
			break;
		}
		
		return message;
		
	}
	
	/**
	 * Shares through QQApiClient.shareToQzone. Results go to the handler as message "what", with
	 * type 1 and code 1 cancel, 2 error, 3 complete.
	 */
	public static void shareToQzone(final Activity activity, final Handler handler, String text, String title, String text2, String url, String imgUrl, final String handlerName, final int what) {
		
		if (activity == null) {
			return;
		}
		
		String titleStr = CodecUtils.isEmpty(title) ? "星幕电影" : title;
		// The summary prefers text, then text2, then a fixed default; for example, text "" and
		// text2 "abc" give the summary "abc".
		String summary = CodecUtils.isEmpty(text) ? (CodecUtils.isEmpty(text2) ? "电影选座,就选星幕" : text2) : text;
		String targetUrlStr = CodecUtils.isEmpty(url) ? "http://www.xingmu.example" : url;
		String imageUrl = CodecUtils.isEmpty(imgUrl) ? "http://www.xingmu.example/images/home/logo1.jpg" : imgUrl;
		
		// Replaces any earlier listener, so a listener from a previous share is no longer
		// reachable through getUiListener.
		uiListener = new IUiListener() {

			@Override
			public void onCancel() {
				LogUtil.debug("xingmu_QQutil", "chanel");
				notifyHandler(1);
				Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(UiError e) {
				LogUtil.debug("xingmu_QQutil", "onError:" + e.errorDetail);
				notifyHandler(2);
				// Shows errorMessage only when errorDetail is null, and errorDetail otherwise.
				if (e.errorDetail == null) {
					Toast.makeText(activity, e.errorMessage, Toast.LENGTH_SHORT).show();
				} 
				else {
					Toast.makeText(activity, e.errorDetail, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onComplete(Object response) {
				notifyHandler(3);
				LogUtil.debug("xingmu_QQutil", "onComplete:" + response.toString());
				Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
			}

			// Does nothing without a handler. Otherwise it sends a new Message whose bundle also
			// carries handlerName, so one handler can tell apart several share sources that use
			// the same what value.
			private void notifyHandler(int code) {
				
				LogUtil.debug("xingmu_QQutil", "code :" + code);
				LogUtil.debug("xingmu_QQutil", "handler :" + (handler == null));
				if (handler == null) {
					return;
				}
				
				Message msg = new Message();
				msg.what = what;
				Bundle data = new Bundle();
				data.putInt("type", 1);
				data.putInt("code", code);
				data.putString("handlerName", handlerName);
				msg.setData(data);
				handler.sendMessage(msg);
			
			}
		};
		
		QQApiClient qqApiClient = new QQApiClient(activity, ServerConfig.getQzoneAppId());
		qqApiClient.shareToQzone(titleStr, summary, targetUrlStr, imageUrl, uiListener);
		
	}
	
	/**
	 * Requests the get_user_info and get_simple_userinfo scopes. Unlike the other methods, it
	 * builds the client with a fixed app id string instead of ServerConfig.getQzoneAppId().
	 */
	public static void toLogin(final Activity activity, IUiListener listener) {

		if (activity == null || listener == null) {
			LogUtil.error("xingmu_QQutil", "toLogin Parameter is empty");
			return;
		}
		
		QQApiClient qqApiClient = new QQApiClient(activity, "YOUR_QQ_APP_ID");
		qqApiClient.login(activity, "get_user_info,get_simple_userinfo", listener);
		
	}
	
	/**
	 * Returns null for a null activity, and otherwise the open API of a freshly built client.
	 */
	public static IOpenApi getIOpenApi(Activity activity) {

		if (activity == null) {
			LogUtil.error("xingmu_QQutil", "getIOpenApi Parameter is empty");
			return null;
		}
		
		QQApiClient qqApiClient = new QQApiClient(activity, ServerConfig.getQzoneAppId());
		return qqApiClient.getOpenApi();
		
	}
	
	/**
	 * Null until shareToQzone has run at least once.
	 */
	public static IUiListener getUiListener() {
		return uiListener;
	}
	
}
