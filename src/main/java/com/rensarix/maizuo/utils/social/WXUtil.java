/*
 * Wraps WeChat for payment, login, adding cards, support checks and three kinds of sharing, and
 * each action builds a new WeChatShareApi with the WeChat app id. Payment flows from pay through
 * getPayReq, which chains parseWXPay and buildPayReq, to sendPayRequest. Before sending, pay
 * stores the caller's handler in the static WXUtils.handler field. isAddCardSupported and
 * checkShareSupported only report support and show prompts. addWxCard and the share methods do no
 * support check of their own.
 */
package com.rensarix.maizuo.utils.social;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.Toast;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.wechat.WeChatShareApi;
import com.rensarix.maizuo.main.R;
import com.sollario.mall.base.utils.third.WXUtils;
import com.rensarix.maizuo.ob.responseOb.WXPay;
import com.rensarix.maizuo.ob.responseOb.WxCardOb;
import com.rensarix.maizuo.server.config.ServerConfig;
import com.rensarix.maizuo.utils.DialogUtils;
import com.rensarix.maizuo.utils.JsonUtil;
import com.rensarix.maizuo.utils.StringUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONObject;

/**
 * 微信工具类
 */
public class WXUtil {

	/**
	 * 获取微信API
	 */
	public static IWXAPI getWXApi(Context context) {
		// Builds a new wrapper on each call and returns its IWXAPI.
		return new WeChatShareApi(context, ServerConfig.getWxAppId()).getWxApi();
	}
	
	/**
	 * 解析微信支付信息
	 */
	public static WXPay parseWXPay(String json) {

		Logger.info("xingmu_WXUtil", "getWxPayData");
		if (StringUtil.isEmpty(json)) {
			return null;
		}
		
		WXPay wxPay = null;
		
		try {
			// Malformed JSON throws here; the catch below turns it into a null result.
			JSONObject jsonObject = new JSONObject(json);
			if(jsonObject == null) {
				return null;
			}

			// Because package is a Java keyword, WXPay cannot have a field of that name. The value
			// is therefore copied from the raw object into packageValue, and optString yields ""
			// when the key is absent.
			wxPay = JsonUtil.fromJson(json, WXPay.class);
			if(wxPay != null) {
				wxPay.setPackageValue(jsonObject.optString("package"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			wxPay = null;
		}
		
		return wxPay;
		
	}
	
	/**
	 * 创建微信支付请求
	 */
	public static PayReq buildPayReq(WXPay wxPay) {
		
		Logger.info("xingmu_WXUtil", "getWXPayReq");
		if(wxPay == null) {
			return null;
		}
		
        // Copies the parsed fields one to one, and the signature comes from app_signature.
        PayReq req = new PayReq();
        
        req.appId			= wxPay.getAppid();
        req.partnerId		= wxPay.getPartnerid();
        req.prepayId		= wxPay.getPrepayid();
        req.nonceStr		= wxPay.getNoncestr();
        req.timeStamp		= wxPay.getTimestamp();
        req.packageValue	= wxPay.getPackageValue();
        req.sign			= wxPay.getApp_signature();
       
        return req;
		
	}
	
	/**
	 * 获取支付请求参数
	 */
	public static PayReq getPayReq(String wxData) {
		
		Logger.info("xingmu_WXUtil", "getWXPayReq");
		if(StringUtil.isEmpty(wxData)) {
			return null;
		}
		
		// An unparsable string gives a null WXPay, so buildPayReq also returns null.
		WXPay wxPay = parseWXPay(wxData);
		return buildPayReq(wxPay);
		
	}
	
	public static void pay(final Activity activity, Handler handler, int errorCode, String wxData) {
		
		Logger.info("xingmu_WXUtil", "toPay");
		if (activity == null) {
			return;
		}
		
		WeChatShareApi ws = new WeChatShareApi(activity, ServerConfig.getWxAppId());
		if(!ws.isSupportPay()) {
			// errorCode picks the prompt when pay is unsupported: 2 shows a toast, 1 shows a
			// dialog, and any other value returns silently.
			if(errorCode == 2) {
				Toast.makeText(activity, activity.getString(R.string.wx_notsupport), Toast.LENGTH_SHORT).show();
			} 
			else if(errorCode == 1) {
				DialogUtils.showSimpleDialog(activity, "小星提醒", activity.getString(R.string.wx_version_notsupport_pay), "确定");
			}
			return;
		}
		
		// Shared static state: the handler is stored before the request is sent, and each payment
		// replaces it.
		WXUtils.handler = handler;

		// getPayReq returns null for empty or unparsable wxData, and that value is passed on
		// unchanged.
		ws.sendPayRequest(getPayReq(wxData));
		
	}
	
	public static void login(final Activity activity) {
		
		if (activity == null) {
			return;
		}
		
		Logger.info("xingmu_WXUtil", "toLogin");
		WeChatShareApi ws = new WeChatShareApi(activity, ServerConfig.getWxAppId());
		if(!ws.isSupportOpenId()) {
			// The toast text is the string resource whose id is held in WeChatShareApi.errorCode.
			Toast.makeText(activity, activity.getString(WeChatShareApi.errorCode), Toast.LENGTH_LONG).show();
			return;
		}
		
		ws.sendAuthRequest("maizuo_LoginActivity");
	
	}
	
	/**
	 * Returns false without a prompt for a null activity, and with a long toast when cards are
	 * unsupported.
	 */
	public static boolean isAddCardSupported(Activity activity) {
		
		Logger.info("xingmu_WXUtil", "check_addWXCard");
		if (activity == null) {
			return false;
		}
		
		WeChatShareApi weChatShareApi = new WeChatShareApi(activity, ServerConfig.getWxAppId());
		if (!weChatShareApi.isSupportCard(activity)) {
			Toast.makeText(activity, activity.getString(WeChatShareApi.errorCode), Toast.LENGTH_LONG).show();
			return false;
		}
		
		return true;
		
	}
	
	public static void addWxCard(final Activity activity, WxCardOb cardOb) {
		
		Logger.info("xingmu_WXUtil", "addWxCard");
		if (activity == null || cardOb == null) {
			return;
		}
		
		WeChatShareApi weChatShareApi = new WeChatShareApi(activity, ServerConfig.getWxAppId());
		weChatShareApi.sendCardRequest(cardOb.getCardId(), cardOb.getCard_ext());
		
	}

	/**
	 * promptMode works like pay's errorCode: 1 shows a dialog, 2 shows a toast, and any other
	 * value gives no prompt. The result is false in all three cases.
	 */
	public static boolean checkShareSupported(Activity activity, int promptMode) {
		
		Logger.info("xingmu_WXUtil", "check_WX_Share");
		if(activity == null) {
			return false;
		}
		
		WeChatShareApi weChatShareApi = new WeChatShareApi(activity, ServerConfig.getWxAppId());
		if(!weChatShareApi.isWxInstalled()) {
			if(promptMode == 1) {
				DialogUtils.showSimpleDialog(activity, "小星提醒", activity.getString(WeChatShareApi.errorCode), "确定");
			} 
			else if(promptMode == 2) {
				Toast.makeText(activity, activity.getString(WeChatShareApi.errorCode), Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		
		return true;
		
	}
	
	public static void shareImage(final Activity activity, final Bitmap bmp, final String pathFileName, final String fileName, final String webpageUrl, final String webImgUrl, final int scene) {
		
		Logger.info("xingmu_WXUtil", "shareImg");
		if(activity == null) {
			return;
		}
		
		WeChatShareApi weChatShareApi = new WeChatShareApi(activity, ServerConfig.getWxAppId());
		// The scene is set on this fresh wrapper before sharing, so it applies to this share only
		// and does not carry over to later calls.
		weChatShareApi.setScene(scene);
		weChatShareApi.shareImage(bmp, pathFileName, fileName, webpageUrl, webImgUrl);
		
	}
	
	public static void shareWeb(final Activity activity, final Bitmap bmp, String title, String text, String targetUrl, String imgUrl, final int scene) {
		
		Logger.info("xingmu_WXUtil", "shareWeb");
		if(activity == null) {
			return;
		}
		
		WeChatShareApi weChatShareApi = new WeChatShareApi(activity, ServerConfig.getWxAppId());
		weChatShareApi.setScene(scene);
		weChatShareApi.shareWebpage(bmp, title, text, targetUrl, imgUrl);
		
	}
	
	public static void shareText(final Activity activity, String title, String text, String targetUrl, String imgUrl, final int scene) {
		
		Logger.info("xingmu_WXUtil", "shareText");
		if(activity == null) {
			return;
		}
		
		WeChatShareApi weChatShareApi = new WeChatShareApi(activity, ServerConfig.getWxAppId());
		weChatShareApi.setScene(scene);
		weChatShareApi.shareText(title, text, targetUrl, imgUrl);
		
	}
	
}
