/*
 * Receives payment results from the WeChat Open SDK in the same way: each intent goes to
 * IWXAPI.handleIntent, and requests are ignored. onResp posts a what-10 Message to WXUtils.handler
 * carrying the error code in arg1, logs the PayResp fields and finishes.
 */
package com.rensarix.maizuo.main.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.third.WXUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXUtils.getApi(WXPayEntryActivity.this);

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		if (WXUtils.handler != null) {
			Message msg = new Message();
			msg.what = 10;
			if (null == resp) {
				// A null response is reported as -1, so the receiver still hears that the flow
				// ended.
				msg.arg1 = -1;
			} else {
				msg.arg1 = resp.errCode;
			}
			WXUtils.handler.sendMessage(msg);
		}

		if (resp != null) {
			// Assumes every non-null response here is a PayResp; the message has already been sent
			// before this cast.
			PayResp payresp = (PayResp) resp;
			Logger.debug(TAG, "onPayFinish, payresp.prepayId = " + payresp.prepayId);
			Logger.debug(TAG, "onPayFinish, payresp.returnKey = " + payresp.returnKey);
			Logger.debug(TAG, "onPayFinish, payresp.extData = " + payresp.extData);
			Logger.debug(TAG, "onPayFinish, payresp.errCode = " + payresp.errCode);
		}

		// Finishes even when no handler was set, and the result is then lost.
		finish();
	}

}
