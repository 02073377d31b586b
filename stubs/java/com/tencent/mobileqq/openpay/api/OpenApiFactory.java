// Stand-in for the QQ wallet SDK (com.tencent.mobileqq.openpay.api.OpenApiFactory): QQ is never
// installed here, so nothing is paid: the API reports "not installed", sends no request, and an
// intent handed back to it answers an unpaid PayResponse.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class OpenApiFactory {

    public static IOpenApi getInstance(Context context, String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQInstalled() {
                return false;
            }

            @Override
            public boolean isMobileQQSupportApi(String api) {
                return false;
            }

            @Override
            public boolean execApi(PayApi api) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                if (listener == null) {
                    return false;
                }
                PayResponse response = new PayResponse();
                response.retCode = "-3";
                response.retMsg = "QQ is not installed, not paid";
                listener.onOpenResponse(response);
                return true;
            }
        };
    }
}
