/*
 * Receives callbacks from the WeChat Open SDK: onCreate and onNewIntent hand each incoming intent
 * to the IWXAPI from WXUtils.getApi, which then calls back onReq or onResp on this activity. Auth
 * responses are passed on as Message objects to the shared static WXUtils.handler, chosen by their
 * state string, and share responses show a toast. Every non-null response ends with finish, so the
 * activity does not stay on screen.
 */
package com.rensarix.maizuo.main.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.third.WXUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Set in onCreate, before any later intent reaches onNewIntent.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXUtils.getApi(this);
		api.handleIntent(getIntent(), this);

		Logger.debug("WXEntryActivity", "onCreate");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest intent when this instance is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		System.out.println("openid = " + req.openId);
		Logger.debug("req", "openId:" + req.openId);
		// Only show-message requests are handled; any other type is ignored, and onReq never
		// finishes the activity.
		switch (req.getType()) {
			case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX: // 微信展示消息请求
				goToShowMsg((ShowMessageFromWX.Req) req);
				break;
			default:
				break;
		}
	}

	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
		WXMediaMessage wxMsg = showReq.message;
		// The cast requires the message's media object to be a WXAppExtendObject.
		WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

		StringBuffer msg = new StringBuffer();
		msg.append("description: ");
		msg.append(wxMsg.description);
		msg.append("\n");
		msg.append("extInfo: ");
		msg.append(obj.extInfo);
		msg.append("\n");
		msg.append("filePath: ");
		msg.append(obj.filePath);

		Logger.debug("req", "goToShowMsg");
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		// A null response closes the activity at once and notifies nothing.
		if (null == resp) {
			finish();
		} else {
			System.out.println("resp.getType() : " + resp.getType());
			if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {// 微信授权返回
				String code = ((SendAuth.Resp) resp).code;
				String state = ((SendAuth.Resp) resp).state;

				System.out.println("code received: " + (code != null));
				System.out.println("state = " + state);

				// The state sent with the auth request picks the message code: "WX_Login" posts
				// what 11, "WX_Bind" posts what 12, and any other state posts nothing. The code
				// goes in obj and may be null.
				if ("WX_Login".equals(state)) {// 登陆
					// If no handler has been set on WXUtils, the auth result is dropped.
					if (WXUtils.handler != null) {
						Message msg = new Message();
						msg.what = 11;
						msg.obj = code;
						WXUtils.handler.sendMessage(msg);
					}
				} else if ("WX_Bind".equals(state)) {//绑定
					if (WXUtils.handler != null) {
						Message msg = new Message();
						msg.what = 12;
						msg.obj = code;
						WXUtils.handler.sendMessage(msg);
					}
				}
			} else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {// 微信分享返回
				String result;

				// Codes other than OK, user cancel and auth denied all share the default toast
				// text.
				switch (resp.errCode) {
					case BaseResp.ErrCode.ERR_OK:
						result = "\u5206\u4eab\u6210\u529f";
						break;
					case BaseResp.ErrCode.ERR_USER_CANCEL:
						result = "\u5206\u4eab\u53d6\u6d88";
						break;
					case BaseResp.ErrCode.ERR_AUTH_DENIED:
						result = "\u5206\u4eab\u88ab\u62d2\u7edd";
						break;
					default:
						result = "\u5206\u4eab\u8fd4\u56de";
						break;
				}

				ToastUtils.showShortToast(this, result);

				String transaction = resp.transaction;
				if (transaction != null) {
					System.out.println("transaction:" + transaction);
				} else {
					System.out.println("transaction is null");
				}
			}

			// Runs for every non-null response, whatever its type.
			finish();
		}
	}
}
