/*
 * Receives the result of a QQ wallet payment that comes back to this activity through its intent,
 * turns it into a message code and posts it to a shared handler before closing. Both onCreate and
 * onNewIntent pass the current intent to the IOpenApi, which calls back into onOpenResponse. The
 * static handler has to be set by the payment caller beforehand, or the result is silently
 * dropped.
 */
package com.rensarix.maizuo.main.qq;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rensarix.maizuo.main.BaseActivity;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.social.QQUtil;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class QQResponseActivity extends BaseActivity implements IOpenApiListener {
    private static final String TAG = "Maizuo_QQResponseActivity";

    public static final int PayQQ_complete = 0;// 完成支付
    public static final int PayQQ_cancel = 1;// 取消支付

    public static final int PayQQ_error = -1;// 支付失败
    public static final int PayQQ = 11;// 支付
    /**
     * Static so the payment caller can receive the result without a reference to this activity; it
     * outlives any single instance.
     */
    public static Handler handler;
    IOpenApi openApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openApi = QQUtil.getIOpenApi(this);
        openApi.handleIntent(getIntent(), this);
        LogUtil.info(TAG, "onCreate");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if(openApi!=null){
            openApi.handleIntent(intent,this);
        }
    }

    @Override
    public void onOpenResponse(BaseResponse rsp)
    {
        LogUtil.info(TAG, "onOpenResponse");
        String errorMsg = "";
        Message message = new Message();
        message.what = PayQQ;
        if (rsp == null) {
            message.arg1 = PayQQ_error;
        } else if (rsp instanceof PayResponse) {
            PayResponse payResponse = (PayResponse)rsp;
            if (payResponse.isSuccess()) {
                errorMsg ="";
                message.arg1 = PayQQ_complete;
            } else if ("-1".equals(payResponse.retCode)) {
                errorMsg ="";
                message.arg1 = PayQQ_cancel;
            } else {
                errorMsg =payResponse.retMsg;
                message.arg1 = PayQQ_error;
            }

        } else {
            errorMsg += "response is not PayResponse.";
            message.arg1 = PayQQ_error;
        }
        // The text is empty on success, cancel and a null response, retMsg on other pay errors,
        // and a fixed note for non-pay responses.
        message.obj = errorMsg;
        if (handler != null) {
            handler.sendMessage(message);
        }

        // Closes in every case, so the activity never lingers on screen after the callback.
        finish();
    }

}
