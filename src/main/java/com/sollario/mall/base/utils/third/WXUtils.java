/*
 * Wraps WeChat login, payment and sharing in static helpers, each building a new WxApi with the
 * configured app id. login and pay first check that the app or feature is available. On failure
 * they only show a toast when errorTipType is 2. Otherwise they store the caller's Handler in the
 * shared static field before sending the request. checkShareAvailable reports timeline support
 * and, when it is missing, shows a dialog for type 1 or a toast for type 2. The share methods set
 * the scene from selectShareTarget before sending.
 */
package com.sollario.mall.base.utils.third;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.wx.WxApi;
import com.sollario.mall.base.ResourceIds;
import com.sollario.mall.base.config.AppKeys;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.dialog.DialogHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WXUtils {
    /**
     * Holds the Handler of the most recent login or pay call that actually sent a request; each
     * such call overwrites it.
     */
    public static Handler handler;

	/**
	 * Creates a new wrapper on every call and returns only its underlying IWXAPI.
	 */
	public static IWXAPI getApi(Context activity) {
		return new WxApi(activity, AppKeys.getInstance().getWxAppId()).getApi();
	}

	public static WxApi createWrapper(Context activity) {
		return new WxApi(activity, AppKeys.getInstance().getWxAppId());
	}

	/**
	 * 供外部调用的登陆
	 */
	public static void login(final Activity activity, Handler handler, int errorTipType) {
		// A null activity does nothing: no tip, no request and no change to the stored handler.
		if (activity != null) {
			Logger.info("xinghe_WXUtil", "toLogin");
			WxApi wx_wrapper = createWrapper(activity);
			if (!wx_wrapper.isAppInstalled()) {
				// The not-installed check comes before the OpenID-support check, so a missing app
				// shows only the first message.
				showTip(activity, activity.getString(WxApi.errorCode), errorTipType);
			} else if (!wx_wrapper.isOpenIdSupported()) {
			    showTip(activity, activity.getString(ResourceIds.StringIds.wx_notsupport), errorTipType);
			} else {
			    WXUtils.handler = handler;
				wx_wrapper.sendAuth("WX_Login");
			}
		}
	}

    /**
     * 微信支付请求参数
     */
    public static PayReq buildPayReq(RespPay resp) {
        Logger.info("xinghe_WXUtil", "getWXPayReq");
        // A null response yields null, and pay passes that straight to sendPay.
        if (resp == null) {
            return null;
        }
        PayReq req = new PayReq();
        req.appId = resp.getAppId();
        req.partnerId = resp.getPartnerId();
        req.prepayId = resp.getPrepayId();
        req.nonceStr = resp.getNonceStr();
        req.timeStamp = resp.getTimeStamp();
        req.packageValue = resp.getPackageValue();
        // Every other field keeps its name; only getPaySign maps to a field named differently,
        // sign.
        req.sign = resp.getPaySign();
        return req;
    }

	/**
	 * 微信支付请求
	 */
	public static void pay(final Activity activity, Handler handler, int errorTipType, RespPay resp) {
		Logger.info("xinghe_WXUtil", "toPay");
		// Unlike login, pay does no installed check; it tests only isPaySupported.
		if (activity != null) {
			WxApi wx_wrapper = createWrapper(activity);
			if (!wx_wrapper.isPaySupported()) {
			    showTip(activity, activity.getString(ResourceIds.StringIds.wx_notsupport), errorTipType);
			} else {
			    WXUtils.handler = handler;
				wx_wrapper.sendPay(buildPayReq(resp));
			}
		}
	}

	/**
	 * Only type 2 shows anything here; any other value, including 1, stays silent, unlike
	 * checkShareAvailable, which shows a dialog for 1.
	 */
	private static void showTip(Activity activity, String msg, int errorTipType) {
		if (errorTipType == 2) {
			//错误提醒 TIP_BY_TOAST
			ToastUtils.showShortToast(activity, msg);
		}
	}

	/**
	 * 检查外部应用（微信）是否支持分享
	 */
	public static boolean checkShareAvailable(final Activity activity, int errorTipType) {
		Logger.info("xinghe_WXUtil", "check_WX_Share");
		if (activity != null) {
			// Stays false unless timeline sharing is supported; a null activity returns false
			// without any tip.
			boolean timelineSupported = false;
			WxApi wxApi = new WxApi(activity, AppKeys.getInstance().getWxAppId());
			if (wxApi.isTimelineSupported()) {
				timelineSupported = true;
			} else {
				Logger.info("xinghe_WXUtil", "!wx_utils.Check_WX_Share");
				if (errorTipType == 1) {// 错误提醒 TIP_BY_DIALOG
					Logger.info("xinghe_WXUtil", "errorTipType == TIP_BY_DIALOG");
					// The dialog's single button only reports the click to VdsAgent and takes no
					// other action.
					DialogHelper.showSingleButtonDialog(activity, "小星提醒", activity.getString(WxApi.errorCode), "确定",
							new DialogInterface.OnClickListener() {

								@Override
								@Instrumented
								public void onClick(DialogInterface dialog, int which) {
									VdsAgent.onClick(this, dialog, which);
								}
							});
				} else if (errorTipType == 2) {
					// 错误提醒 TIP_BY_TOAST
					Logger.info("xinghe_WXUtil", "errorTipType == TIP_BY_TOAST");
					ToastUtils.showShortToast(activity, activity.getString(WxApi.errorCode));
				}
			}
			return timelineSupported;
		}
		return false;
	}

	public static void shareImage(final Activity activity, Bitmap bitmap, String title, String desc, String thumbUrl,
                                String url, int selectShareTarget) {
		Logger.info("xinghe_WXUtil", "shareImg");
		if (activity != null) {
            WxApi wx_wrapper = new WxApi(activity, AppKeys.getInstance().getWxAppId());
            // selectShareTarget goes straight to setScene, choosing the share destination before
            // the image is sent.
            wx_wrapper.setScene(selectShareTarget);
            wx_wrapper.shareImage(bitmap, title, desc, thumbUrl, url);
		}
	}
	/**
	 * 微信分享网页
	 */
    public static void shareWeb(final Activity act, Bitmap imageBitmap, String title, String desc, String thumb,
                            String webUrl, int selectShareTarget) {
		Logger.info("xinghe_WXUtil", "shareWeb");
		// A null activity silently skips sharing, as in the other share methods.
		if (act != null) {
			Logger.info("xinghe_WXUtil", "shareWeb  : " + webUrl);
			WxApi wx_wrapper = new WxApi(act, AppKeys.getInstance().getWxAppId());
            wx_wrapper.setScene(selectShareTarget);
            wx_wrapper.shareWebpage(imageBitmap, title, desc, thumb, webUrl);
		}
	}

    /**
     * 微信分享文字
     */
    public static void shareText(final Activity act, String str, String shareTitle, String shareImageUrl, String shareLinkUrl, int
            selectShareTarget) {

        Logger.info("xinghe_WXUtil", "shareText");
        if (act != null) {
            WxApi wx_wrapper = new WxApi(act, AppKeys.getInstance().getWxAppId());
            wx_wrapper.setScene(selectShareTarget);
            wx_wrapper.shareText(str, shareTitle, shareImageUrl, shareLinkUrl);
        }
    }
}
